package com.evmero.eyetv.portablelib.genericdevice.properties;

import android.util.Log;

import com.britevan.eyetv.portablelib.swig.pglue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device property as the engine reports it in JSON: {"ID": <four-character code>, "Value": ...}.
 */
public class GenericDeviceProperty
{
    private static final String TAG = "GenericDeviceProperty";

    protected int mId = 0;
    protected String mJson = null;

    /**
     * The subclass follows the value: in-use information, a number or boolean, a string; any other
     * value (arrays, objects) stays a plain property. A string that does not parse gives null.
     */
    public static GenericDeviceProperty createFromJson(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            Object value = object.opt("Value");
            GenericDeviceProperty property;
            if (convertIdToInt(object.optString("ID")) == pglue.kCEGenericDevicePropertyInUseInformation)
            {
                property = new GenericDevicePropertyInUseInformation();
            }
            else if (value instanceof Number || value instanceof Boolean)
            {
                property = new GenericDevicePropertyScalar();
            }
            else if (value instanceof String)
            {
                property = new GenericDevicePropertyString();
            }
            else
            {
                property = new GenericDeviceProperty();
            }
            property.mJson = json;
            property.parseJsonObject(object);
            return property;
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * The four characters of the code make the four bytes of the id, first character highest:
     * "name" gives 0x6e616d65. Other lengths give 0.
     */
    public static int convertIdToInt(String id)
    {
        if (id == null || id.length() != 4)
        {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < 4; i++)
        {
            result = (result << 8) | (id.charAt(i) & 0xff);
        }
        return result;
    }

    protected void parseJsonObject(JSONObject a_object)
    {
        mId = convertIdToInt(a_object.optString("ID"));
    }

    /**
     * The whole property JSON, with "ID" and "Value".
     */
    public String getJsonValue()
    {
        return mJson;
    }
}
