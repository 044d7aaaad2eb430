/*
 * Provides one shared, lazily created store over the private preferences file named by
 * EYETV_SHARED. It holds only the Wi-Fi set-up SSID, which reads back as an empty string until it
 * is set.
 */
package com.evmero.eyetv.sharedprefrence;

import android.content.Context;

import com.evmero.eyetv.core.app.EyeTV;

public class EyeTVSharedPrefrence extends SharePreference {

    private static final String EYETV_SHARED = "eyetv_shared";

    private static class Holder {
        /**
         * Built on the first getInstance call, and only once because of JVM class initialization;
         * the application context must already exist by then.
         */
        private static EyeTVSharedPrefrence INSTANCE = new EyeTVSharedPrefrence(EyeTV.getApplicationContext());
    }

    private EyeTVSharedPrefrence(Context context) {
        super(context, EYETV_SHARED, Context.MODE_PRIVATE);
    }

    public static EyeTVSharedPrefrence getInstance() {
        return Holder.INSTANCE;
    }

    private static final String WIFI_SETUP_SSID = "wifi_setup_ssid";

    public void setWifiSetupSSID(String ssid) {
        setSharedPreferenceValue(WIFI_SETUP_SSID, ssid);
    }

    public String getWifiSetupSSID() {
        return getSharedPreferenceValue(WIFI_SETUP_SSID, "");
    }

}
