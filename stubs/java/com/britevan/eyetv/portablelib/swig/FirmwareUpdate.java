// Stands in for the tuner engine's firmware update check result (FirmwareUpdate); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class FirmwareUpdate {
    private final boolean mRequired;
    private final String mNewVersion;

    FirmwareUpdate(boolean required, String newVersion) {
        mRequired = required;
        mNewVersion = newVersion;
    }

    public boolean getRequired() {
        return mRequired;
    }

    public String getNewVersion() {
        return mNewVersion;
    }
}
