// Stands in for the tuner engine's stored channel (StoredChannelSWI); the engine keeps a channel as its JSON form.
package com.britevan.eyetv.portablelib.swig;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;

/**
 * The JSON form: name, provider, broadcaster_id, number_major, number_minor, index, radio,
 * service_id, transponder_id, original_network_id, unique_id (unsigned 64 bit, as a string), h264,
 * hd, pids ("pid-streamtype,..."), tune_params {Type (tCESystemType), FrequencyKhz, SymbolrateKs,
 * Modulation}.
 */
public class StoredChannelSWI {
    private static final String TAG = "StoredChannelSWI";

    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public StoredChannelSWI(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(StoredChannelSWI obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    // A string that does not parse gives a channel without any values.
    public static StoredChannelSWI DeserializeFromJSON(String json) {
        JSONObject channel;
        try {
            channel = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "DeserializeFromJSON: " + e);
            channel = new JSONObject();
        }
        return new StoredChannelSWI(NativeHeap.add(channel), true);
    }

    JSONObject json() {
        return NativeHeap.get(swigCPtr);
    }

    public String SerializeToJSON() {
        return json().toString();
    }

    public String GetChannelName() {
        return json().optString("name");
    }

    public String GetProviderName() {
        return json().optString("provider");
    }

    public int GetBroadcasterID() {
        return json().optInt("broadcaster_id");
    }

    public int GetChannelNumberMajor() {
        return json().optInt("number_major");
    }

    public int GetChannelNumberMinor() {
        return json().optInt("number_minor");
    }

    public int GetChannelIndex() {
        return json().optInt("index");
    }

    public void SetChannelIndex(int index) {
        try {
            json().put("index", index);
        } catch (JSONException e) {
            Log.e(TAG, "SetChannelIndex: " + e);
        }
    }

    public boolean isRadioChannel() {
        return json().optBoolean("radio");
    }

    public boolean isTvChannel_H264() {
        return !isRadioChannel() && json().optBoolean("h264");
    }

    public boolean isTvChannel_Hdtv() {
        return !isRadioChannel() && json().optBoolean("hd");
    }

    public BigInteger GetChannelUniqueID() {
        return new BigInteger(json().optString("unique_id", "0"));
    }

    public int GetServiceID() {
        return json().optInt("service_id");
    }

    public int GetTransponderID() {
        return json().optInt("transponder_id");
    }

    public int GetOriginalNetworkID() {
        return json().optInt("original_network_id");
    }

    // Nothing is rendered, so a channel never holds a screenshot.
    public void cleanScreenShot() {
    }

    // Width << 16 | height of the screenshot, 0 without one.
    public int getScreenshotSize() {
        return 0;
    }

    public boolean updateScreenshotBitmap(Bitmap bitmap) {
        return false;
    }
}
