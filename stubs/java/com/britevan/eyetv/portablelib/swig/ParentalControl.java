// Stands in for the tuner engine's parental control state of the played content (ParentalControl); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class ParentalControl {
    private final boolean mContentRestricted;

    ParentalControl(boolean contentRestricted) {
        mContentRestricted = contentRestricted;
    }

    public boolean getContentRestricted() {
        return mContentRestricted;
    }
}
