// Stands in for the tuner engine's library object (GeneralSWI, "PortableLib"): settings, platform checks and lookup tables; it decodes and renders nothing.
package com.britevan.eyetv.portablelib.swig;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class GeneralSWI {
    private static final String TAG = "GeneralSWI";

    // Unicable (EN 50494) LNBs: manufacturer, product, user band frequencies in kHz.
    private static final String[][] UNICABLE_PRODUCTS = {
            {"EN 50494", "8 user bands"},
    };
    private static final int[][] UNICABLE_BAND_FREQUENCIES_KHZ = {
            {1284000, 1400000, 1516000, 1632000, 1748000, 1864000, 1980000, 2096000},
    };

    // The settings of the initialised library; the devices read paths and names from them.
    static GlobalSettings sSettings = new GlobalSettings();

    private String mCalibrationVariables = "";

    public static GeneralSWI createInstance() {
        return new GeneralSWI();
    }

    public void initialize(GlobalSettings settings) {
        sSettings = settings;
        Log.i(TAG, "initialize: " + settings.mAppLabelAndVersion + " on " + settings.mDeviceName);
    }

    // Nothing is decoded, so there is nothing to calibrate; "!" would mean failure.
    public String calibrateVideo(int videoDecoderType, boolean useIQSCaCorrection, Object surface, String path, int useFastSearch, int showProgress) {
        return mCalibrationVariables;
    }

    public String getCalibrationVariables() {
        return mCalibrationVariables;
    }

    public void setCalibrationVariables(String variables) {
        mCalibrationVariables = variables;
    }

    public boolean isHardwareDecodingAvailable() {
        return false;
    }

    public boolean isHardwareDecodingTheDefaultChoice() {
        return false;
    }

    public boolean isNEONAvailable() {
        String arch = System.getProperty("os.arch", "");
        return arch.startsWith("aarch64") || arch.startsWith("arm64");
    }

    // Maximum frequency of the first CPU, 0 when the system does not tell.
    public int getCPUSpeedMHz() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Integer.parseInt(reader.readLine().trim()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getCPUCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    // The logo table has no entries; an empty name means no logo.
    public String getBroadcasterIDIcon(String channelName, String providerName, int broadcasterId, String country) {
        return "";
    }

    public String getUnicableManufacturer(int manufacturer) {
        return manufacturer < UNICABLE_PRODUCTS.length ? UNICABLE_PRODUCTS[manufacturer][0] : "";
    }

    // Each manufacturer of the table has one product.
    public String getUnicableProduct(int manufacturer, int product) {
        return (manufacturer < UNICABLE_PRODUCTS.length && product == 0) ? UNICABLE_PRODUCTS[manufacturer][1] : "";
    }

    public int getUnicableBandFrequencyKHz(int manufacturer, int product, int band) {
        if (manufacturer < UNICABLE_PRODUCTS.length && product == 0 && band < UNICABLE_BAND_FREQUENCIES_KHZ[manufacturer].length) {
            return UNICABLE_BAND_FREQUENCIES_KHZ[manufacturer][band];
        }
        return 0;
    }

    public void onApplicationMinimized() {
        Log.i(TAG, "application minimized");
    }

    public void onApplicationRestored() {
        Log.i(TAG, "application restored");
    }

    public void amStartStopService(StartStopService service) {
        Log.i(TAG, String.format("audience measurement: %s %s %s", service.mStartOrStop != 0 ? "start" : "stop", service.mNetworkType, service.mChannelName));
    }

    // A blank (black) picture.
    public void resetBitmap(Bitmap bitmap) {
        bitmap.eraseColor(Color.BLACK);
    }

    // No transport stream packets are received, so none is broken.
    public int getGlobalBrokenPacketCount() {
        return 0;
    }
}
