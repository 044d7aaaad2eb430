// Stands in for the tuner engine's SWIG enum eStreamScannerTransponderModulation (transponder modulations of the stream scanner); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class eStreamScannerTransponderModulation {

    public static final eStreamScannerTransponderModulation kStreamScannerTransponderModulation_Auto = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_Auto", 0);
    public static final eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM16 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM16");
    public static final eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM32 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM32");
    public static final eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM64 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM64");
    public static final eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM128 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM128");
    public static final eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM256 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM256");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static eStreamScannerTransponderModulation swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + eStreamScannerTransponderModulation.class + " with value " + swigValue);
    }

    private eStreamScannerTransponderModulation(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private eStreamScannerTransponderModulation(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static eStreamScannerTransponderModulation[] swigValues = {kStreamScannerTransponderModulation_Auto, kStreamScannerTransponderModulation_QAM16, kStreamScannerTransponderModulation_QAM32, kStreamScannerTransponderModulation_QAM64, kStreamScannerTransponderModulation_QAM128, kStreamScannerTransponderModulation_QAM256};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
