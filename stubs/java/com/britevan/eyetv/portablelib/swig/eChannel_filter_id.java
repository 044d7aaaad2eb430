// Stands in for the tuner engine's SWIG enum eChannel_filter_id (channel filter ids of a scan); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class eChannel_filter_id {

    public static final eChannel_filter_id kChannel_filter_hd_h264 = new eChannel_filter_id("kChannel_filter_hd_h264", 1);

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static eChannel_filter_id swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + eChannel_filter_id.class + " with value " + swigValue);
    }

    private eChannel_filter_id(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private eChannel_filter_id(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static eChannel_filter_id[] swigValues = {kChannel_filter_hd_h264};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
