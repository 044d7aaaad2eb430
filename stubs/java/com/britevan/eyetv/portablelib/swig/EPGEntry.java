// Stands in for the tuner engine's EIT store entry (EPGEntry); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class EPGEntry {
    private final String mTitle;
    private final String mLongDescription;
    private final long mStartTimeUTC;
    private final long mEndTimeUTC;

    EPGEntry(String title, String longDescription, long startTimeUTC, long endTimeUTC) {
        mTitle = title;
        mLongDescription = longDescription;
        mStartTimeUTC = startTimeUTC;
        mEndTimeUTC = endTimeUTC;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLongDescription() {
        return mLongDescription;
    }

    // Seconds since the epoch.
    public long getStartTimeUTC() {
        return mStartTimeUTC;
    }

    public long getEndTimeUTC() {
        return mEndTimeUTC;
    }
}
