// Stands in for the tuner engine's SWIG enum tCEGEnericDeviceTunerType (tuner types, bit flags so that one int can hold several); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class tCEGEnericDeviceTunerType {

    public static final tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDVBT = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDVBT", 1);
    public static final tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDVBC = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDVBC", 2);
    public static final tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDVBS = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDVBS", 4);
    public static final tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeATSC = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeATSC", 8);
    public static final tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeCMMB = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeCMMB", 16);

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static tCEGEnericDeviceTunerType swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + tCEGEnericDeviceTunerType.class + " with value " + swigValue);
    }

    private tCEGEnericDeviceTunerType(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private tCEGEnericDeviceTunerType(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static tCEGEnericDeviceTunerType[] swigValues = {kCEGEnericDeviceTunerTypeDVBT, kCEGEnericDeviceTunerTypeDVBC, kCEGEnericDeviceTunerTypeDVBS, kCEGEnericDeviceTunerTypeATSC, kCEGEnericDeviceTunerTypeCMMB};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
