package com.evmero.eyetv.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Objects that SettingsHelper.collectionToJSONArray can store in a settings file.
 */
public interface SerializableToJSON {

	public JSONObject saveToJSON() throws JSONException;

}
