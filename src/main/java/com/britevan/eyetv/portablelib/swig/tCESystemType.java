/*
 * Models a fixed set of system-type constants as objects that pair a name with an int value used
 * on the native side. The first constant takes its value from the native getter, and each later
 * one, in declaration order, takes the previous value plus one through the shared swigNext
 * counter. swigToEnum maps an int back to its constant, and toString returns the constant's name.
 */
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class tCESystemType {

    public static final tCESystemType kCESystemType_Unknown = new tCESystemType("kCESystemType_Unknown", pglueJNI.kCESystemType_Unknown_get());
    public static final tCESystemType kCESystemType_DVBT = new tCESystemType("kCESystemType_DVBT");
    public static final tCESystemType kCESystemType_ISDBT = new tCESystemType("kCESystemType_ISDBT");
    public static final tCESystemType kCESystemType_ATSC = new tCESystemType("kCESystemType_ATSC");
    public static final tCESystemType kCESystemType_DVBS = new tCESystemType("kCESystemType_DVBS");
    public static final tCESystemType kCESystemType_CMMB = new tCESystemType("kCESystemType_CMMB");
    public static final tCESystemType kCESystemType_DVBC = new tCESystemType("kCESystemType_DVBC");
    public static final tCESystemType kCESystemType_DAB = new tCESystemType("kCESystemType_DAB");
    public static final tCESystemType kCESystemType_QAM = new tCESystemType("kCESystemType_QAM");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    // Looks up the constant for an int. When the values run consecutively from 0, the value
    // doubles as an array index: if Unknown is 0, then 3 lands directly on swigValues[3], ATSC.
    // Otherwise it falls back to a linear scan and throws IllegalArgumentException when nothing
    // matches.
    public static tCESystemType swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + tCESystemType.class + " with value " + swigValue);
    }

    private tCESystemType(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    // Moves the counter so that constants declared after this one continue numbering from
    // swigValue + 1.
    private tCESystemType(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private tCESystemType(String swigName, tCESystemType swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue + 1;
    }

    private static tCESystemType[] swigValues = {kCESystemType_Unknown, kCESystemType_DVBT, kCESystemType_ISDBT, kCESystemType_ATSC, kCESystemType_DVBS, kCESystemType_CMMB, kCESystemType_DVBC, kCESystemType_DAB, kCESystemType_QAM};
    // Static initializers run in textual order, so this reset to 0 happens after all constants
    // have taken their values and does not change them.
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
