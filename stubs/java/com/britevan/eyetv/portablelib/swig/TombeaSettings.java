// Stands in for the tuner engine's settings for the Tombea network boxes (transcoding, HTTP streaming); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class TombeaSettings {
    boolean mFeatureEnableTranscoding;
    boolean mFeaturePreferHttpStreaming;

    public void setFeatureEnableTranscoding(boolean value) {
        mFeatureEnableTranscoding = value;
    }

    public void setFeaturePreferHttpStreaming(boolean value) {
        mFeaturePreferHttpStreaming = value;
    }
}
