/*
 * Keeps a number or boolean Value as an int, 0 when Value is missing or cannot be read as a
 * number; a fractional number is cut toward zero, so 2.7 gives 2.
 */
package com.evmero.eyetv.portablelib.genericdevice.properties;

import org.json.JSONObject;

public class GenericDevicePropertyScalar extends GenericDeviceProperty
{
    protected int mValue = 0;

    protected void parseJsonObject(JSONObject a_object)
    {
        super.parseJsonObject(a_object);

        // A boolean value counts as 1 or 0.
        Object value = a_object.opt("Value");
        mValue = (value instanceof Boolean) ? (((Boolean) value) ? 1 : 0) : a_object.optInt("Value", 0);
    }

    public int getValue()
    {
        return mValue;
    }
}
