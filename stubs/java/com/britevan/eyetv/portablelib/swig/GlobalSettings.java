// Stands in for the tuner engine's global settings handed to GeneralSWI.initialize; the native library is not available.
package com.britevan.eyetv.portablelib.swig;

/**
 * Each setter overwrites a plain Java field without any check. Strings start empty, numbers start
 * at zero, and the two sub-settings start as new objects. Unlike the engine's SWIG wrapper, no
 * setter passes its value on to native code.
 */
public class GlobalSettings {
    String mAppLabelAndVersion = "";
    String mConfigurationFolderPath = "";
    String mDumpOutputFolderPath = "";
    String mResourcesFolderPath = "";
    String mDeviceName = "";
    String mDeviceUUID = "";
    String mLibFolderPath = "";
    String mOpenGLConfiguration = "";
    int mOpenGLScreenshotFormat;
    int mOpenGLScreenshotType;
    int mOpenGLScreenshotBytesPerPixel;
    int mNativeOutputSampleRate;
    int mNativeOutputFramesPerBuffer;
    int mNativeOutputLatency;
    int mSupportMPEGHorizontal;
    int mSupportMPEGVertical;
    int mSupportH264Horizontal;
    int mSupportH264Vertical;
    int mSupportH264HardwareMinimumVertical;
    boolean mSupportH264;
    boolean mUseSampleRateConversion;
    DyleSettings mDyle = new DyleSettings();
    TombeaSettings mTombea = new TombeaSettings();

    public void setAppLabelAndVersion(String value) {
        mAppLabelAndVersion = value;
    }

    public void setConfigurationFolderPath(String value) {
        mConfigurationFolderPath = value;
    }

    public void setDumpOutputFolderPath(String value) {
        mDumpOutputFolderPath = value;
    }

    public void setResourcesFolderPath(String value) {
        mResourcesFolderPath = value;
    }

    public void setDeviceName(String value) {
        mDeviceName = value;
    }

    public void setDeviceUUID(String value) {
        mDeviceUUID = value;
    }

    public void setLibFolderPath(String value) {
        mLibFolderPath = value;
    }

    // The OpenGL set-up of the SoC as JSON.
    public void setOpenGLConfiguration(String value) {
        mOpenGLConfiguration = value;
    }

    public void setOpenGLScreenshotFormat(int value) {
        mOpenGLScreenshotFormat = value;
    }

    public void setOpenGLScreenshotType(int value) {
        mOpenGLScreenshotType = value;
    }

    public void setOpenGLScreenshotBytesPerPixel(int value) {
        mOpenGLScreenshotBytesPerPixel = value;
    }

    public void setNativeOutputSampleRate(int value) {
        mNativeOutputSampleRate = value;
    }

    public void setNativeOutputFramesPerBuffer(int value) {
        mNativeOutputFramesPerBuffer = value;
    }

    public void setNativeOutputLatency(int value) {
        mNativeOutputLatency = value;
    }

    public void setSupportMPEGHorizontal(int value) {
        mSupportMPEGHorizontal = value;
    }

    public void setSupportMPEGVertical(int value) {
        mSupportMPEGVertical = value;
    }

    public void setSupportH264Horizontal(int value) {
        mSupportH264Horizontal = value;
    }

    public void setSupportH264Vertical(int value) {
        mSupportH264Vertical = value;
    }

    public void setSupportH264HardwareMinimumVertical(int value) {
        mSupportH264HardwareMinimumVertical = value;
    }

    public void setSupportH264(boolean value) {
        mSupportH264 = value;
    }

    public void setUseSampleRateConversion(boolean value) {
        mUseSampleRateConversion = value;
    }

    public void setDyle(DyleSettings value) {
        mDyle = value;
    }

    public void setTombea(TombeaSettings value) {
        mTombea = value;
    }
}
