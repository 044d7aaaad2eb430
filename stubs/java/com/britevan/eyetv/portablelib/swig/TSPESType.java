// Stands in for the tuner engine's SWIG enum TSPESType (elementary stream types of a transport stream); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class TSPESType {

    public static final TSPESType tsPESType_Unknown = new TSPESType("tsPESType_Unknown", 0);
    public static final TSPESType tsPESType_Unsupported = new TSPESType("tsPESType_Unsupported");
    public static final TSPESType tsPESType_H264 = new TSPESType("tsPESType_H264");
    public static final TSPESType tsPESType_Subtitles = new TSPESType("tsPESType_Subtitles");
    public static final TSPESType tsPESType_ARIBText = new TSPESType("tsPESType_ARIBText");
    public static final TSPESType tsPESType_Audio = new TSPESType("tsPESType_Audio");
    public static final TSPESType tsPESType_Audio4 = new TSPESType("tsPESType_Audio4");
    public static final TSPESType tsPESType_AAC = new TSPESType("tsPESType_AAC");
    public static final TSPESType tsPESType_AAC_lowres = new TSPESType("tsPESType_AAC_lowres");
    public static final TSPESType tsPESType_AC3 = new TSPESType("tsPESType_AC3");
    public static final TSPESType tsPESType_AC3Plus = new TSPESType("tsPESType_AC3Plus");
    public static final TSPESType tsPESType_DRAAudio = new TSPESType("tsPESType_DRAAudio");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static TSPESType swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + TSPESType.class + " with value " + swigValue);
    }

    private TSPESType(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private TSPESType(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static TSPESType[] swigValues = {tsPESType_Unknown, tsPESType_Unsupported, tsPESType_H264, tsPESType_Subtitles, tsPESType_ARIBText, tsPESType_Audio, tsPESType_Audio4, tsPESType_AAC, tsPESType_AAC_lowres, tsPESType_AC3, tsPESType_AC3Plus, tsPESType_DRAAudio};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
