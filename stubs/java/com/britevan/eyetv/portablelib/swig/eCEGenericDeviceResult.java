// Stands in for the tuner engine's SWIG enum eCEGenericDeviceResult (device command results); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class eCEGenericDeviceResult {

    public static final eCEGenericDeviceResult kCEGenericDeviceResultOK = new eCEGenericDeviceResult("kCEGenericDeviceResultOK", 0);
    public static final eCEGenericDeviceResult kCEGenericDeviceResultFailed = new eCEGenericDeviceResult("kCEGenericDeviceResultFailed");
    public static final eCEGenericDeviceResult kCEGenericDeviceResultNotOwning = new eCEGenericDeviceResult("kCEGenericDeviceResultNotOwning");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static eCEGenericDeviceResult swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + eCEGenericDeviceResult.class + " with value " + swigValue);
    }

    private eCEGenericDeviceResult(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private eCEGenericDeviceResult(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static eCEGenericDeviceResult[] swigValues = {kCEGenericDeviceResultOK, kCEGenericDeviceResultFailed, kCEGenericDeviceResultNotOwning};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
