// Stands in for the tuner engine's cached device property (PropertySWI); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class PropertySWI {
    private final String mJson;

    // null when the device has no such property.
    PropertySWI(String json) {
        mJson = json;
    }

    public boolean isValid() {
        return mJson != null;
    }

    // {"ID": <four-character code>, "Value": ...}
    public String getJsonExportString() {
        return mJson;
    }
}
