// Stands in for the tuner engine's SWIG enum PlayerMode (player modes); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class PlayerMode {

    public static final PlayerMode PLAYERMODE_WATCH = new PlayerMode("PLAYERMODE_WATCH", 0);
    public static final PlayerMode PLAYERMODE_PLAYBACK = new PlayerMode("PLAYERMODE_PLAYBACK");
    public static final PlayerMode PLAYERMODE_EPG = new PlayerMode("PLAYERMODE_EPG");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    public static PlayerMode swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + PlayerMode.class + " with value " + swigValue);
    }

    private PlayerMode(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private PlayerMode(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private static PlayerMode[] swigValues = {PLAYERMODE_WATCH, PLAYERMODE_PLAYBACK, PLAYERMODE_EPG};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
