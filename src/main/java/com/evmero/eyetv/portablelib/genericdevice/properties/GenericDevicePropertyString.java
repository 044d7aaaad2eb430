/*
 * Holds a device property whose value is a string, read from the "Value" key after the base class
 * has parsed the shared fields.
 */
package com.evmero.eyetv.portablelib.genericdevice.properties;

import org.json.JSONObject;

public class GenericDevicePropertyString extends GenericDeviceProperty
{
    protected String mValue = "";
    
    protected void parseJsonObject(JSONObject a_object)
    {
        super.parseJsonObject(a_object);
        
        // optString falls back to an empty string when "Value" is absent or JSON null, so a
        // missing key leaves "" rather than null.
        mValue = a_object.optString("Value", "");
    }
    
    public String getValue()
    {
        return mValue;
    }
}
