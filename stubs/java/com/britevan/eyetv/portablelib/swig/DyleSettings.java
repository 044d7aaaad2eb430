// Stands in for the tuner engine's Dyle (mobile TV DRM and audience measurement) settings; the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class DyleSettings {
    boolean mFeatureExpway;
    boolean mFeatureDrm;
    boolean mFeatureDrmBackup;

    public void setFeatureExpway(boolean value) {
        mFeatureExpway = value;
    }

    public void setFeatureDrm(boolean value) {
        mFeatureDrm = value;
    }

    public void setFeatureDrmBackup(boolean value) {
        mFeatureDrmBackup = value;
    }
}
