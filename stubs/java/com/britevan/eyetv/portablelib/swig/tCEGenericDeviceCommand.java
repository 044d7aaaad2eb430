// Stands in for the tuner engine's SWIG enum tCEGenericDeviceCommand (device commands that callbacks report); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class tCEGenericDeviceCommand {

    public static final tCEGenericDeviceCommand kCEGenericDeviceCommandTuneToChannel = new tCEGenericDeviceCommand("kCEGenericDeviceCommandTuneToChannel", 1);
    public static final tCEGenericDeviceCommand kCEGenericDeviceCommandSetProperty = new tCEGenericDeviceCommand("kCEGenericDeviceCommandSetProperty");
    public static final tCEGenericDeviceCommand kCEGenericDeviceCommandGetProperty = new tCEGenericDeviceCommand("kCEGenericDeviceCommandGetProperty");
    public static final tCEGenericDeviceCommand kCEGenericDeviceCommandExecuteJSONCommand = new tCEGenericDeviceCommand("kCEGenericDeviceCommandExecuteJSONCommand");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static tCEGenericDeviceCommand swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + tCEGenericDeviceCommand.class + " with value " + swigValue);
    }

    private tCEGenericDeviceCommand(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private tCEGenericDeviceCommand(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static tCEGenericDeviceCommand[] swigValues = {kCEGenericDeviceCommandTuneToChannel, kCEGenericDeviceCommandSetProperty, kCEGenericDeviceCommandGetProperty, kCEGenericDeviceCommandExecuteJSONCommand};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
