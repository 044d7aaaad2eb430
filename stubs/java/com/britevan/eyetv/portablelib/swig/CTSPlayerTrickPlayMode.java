// Stands in for the tuner engine's SWIG enum CTSPlayerTrickPlayMode (player trick play modes); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class CTSPlayerTrickPlayMode {

    public static final CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_None = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_None", 0);
    public static final CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_Skip = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_Skip");
    public static final CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_Scan = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_Scan");
    public static final CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_Scrub = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_Scrub");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static CTSPlayerTrickPlayMode swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + CTSPlayerTrickPlayMode.class + " with value " + swigValue);
    }

    private CTSPlayerTrickPlayMode(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private CTSPlayerTrickPlayMode(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static CTSPlayerTrickPlayMode[] swigValues = {kCTSPlayerTrickPlayMode_None, kCTSPlayerTrickPlayMode_Skip, kCTSPlayerTrickPlayMode_Scan, kCTSPlayerTrickPlayMode_Scrub};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
