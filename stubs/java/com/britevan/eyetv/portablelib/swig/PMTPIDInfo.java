// Stands in for the tuner engine's PMT elementary stream entry (PMTPIDInfo); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class PMTPIDInfo {
    private long mLanguageCode = 0;
    private TSPESType mStreamType = TSPESType.tsPESType_Unknown;

    // ISO 639 code packed as three bytes, e.g. 'e','n','g' = 0x656e67.
    public long getLanguageCode() {
        return mLanguageCode;
    }

    public TSPESType getStreamType() {
        return mStreamType;
    }
}
