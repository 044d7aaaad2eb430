/*
 * Provides debug logging gated by a feature flag, plus two telemetry reports sent as HTTPS POSTs
 * at most once a week. sendMeronLogs and sendSpiLogs each check their Feature.Tracking switch and
 * a stored last-transmit time, then build a query string of URL-encoded device and app details and
 * pass it to postLog. Each stored time moves forward only after postLog reports success, so a
 * failed report is attempted again on the next call.
 */
package com.evmero.eyetv.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.net.callback.ISuccess;
import com.evmero.eyetv.core.net.retrofit.RestClient;
import com.evmero.eyetv.settings.Settings;

import java.net.URLEncoder;

public class LogUtils {
	/**
	 * The flag is copied once when the class initializes, so later changes to Feature.outPutLog
	 * don't affect logging unless DEBUG itself is reassigned.
	 */
	public static Boolean DEBUG = Feature.outPutLog;
	/**
	 * This default tag is used by d(msg) and by HardwareEnvUtil.
	 */
	public static String TAG = "NetStream";

	private static void LogCat(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			LogCat(tag, msg);
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	/**
	 * Always logs at error level, regardless of DEBUG.
	 */
	public static void LogExec(String tag, String msg, Exception ex) {
		Log.e(tag, msg, ex);
	}

	public static void sendMeronLogs() {
		if (!Feature.Tracking.Meron) {
			return;
		}
		// transmit at most once a week
		if (Settings.Meron.LastTransmitTimeMacs.getValue() + DateUtils.ONE_WEEK > System
				.currentTimeMillis()) {
			return;
		}
		// The timestamp advances only when every stored MAC was sent, so one failure makes the next
		// call resend all of them. With no MACs stored it never advances.
		boolean sendSuccessful = true;
		if (Settings.Meron.Macs.getCount() > 0) {
			for (int ii = 0; ii < Settings.Meron.Macs.getCount(); ++ii) {
				boolean res = sendMeronLog(Settings.Meron.Macs.getValue(ii));
				if (!res) {
					sendSuccessful = false;
				}
			}
			if (sendSuccessful) {
				Settings.Meron.LastTransmitTimeMacs
						.setValue(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Every parameter is URL-encoded as UTF-8 so spaces and '&' survive in the query. Any
	 * exception, such as a missing app context or an encoding error, is logged and reported as a
	 * failure.
	 */
	private static boolean sendMeronLog(String mac) {
		boolean sendSuccessful = false;
		try {
			Context context = EyeTVApp.getAppContext();
			String uri = "https://services.tvvendor.example/merons?mm="
					+ URLEncoder.encode(mac, "utf-8");
			uri += "&an="
					+ URLEncoder.encode(
							context.getString(R.string.app_name), "utf-8");
			uri += "&av="
					+ URLEncoder.encode(ActivityUtils.getAppVersion(), "utf-8");
			uri += "&os=" + URLEncoder.encode("Android", "utf-8");
			uri += "&ov=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
			uri += "&md=" + URLEncoder.encode(String.format("%s %s",
					Build.MANUFACTURER, Build.MODEL), "utf-8");

			sendSuccessful = postLog(uri);
		} catch (Exception e) {
			LogExec(TAG, null, e);
		}
		return sendSuccessful;
	}

	public static void sendSpiLogs() {
		if (!Feature.Tracking.SPI) {
			return;
		}

		// transmit at most once a week
		if (Settings.Meron.LastTransmitTimeAppUuid.getValue()
				+ DateUtils.ONE_WEEK > System
				.currentTimeMillis()) {
			return;
		}

		// Unlike the per-MAC report, this sends a single record, so its success alone moves the
		// stored time forward.
		boolean sendSuccessful = sendSpiLog();
		if (sendSuccessful) {
			Settings.Meron.LastTransmitTimeAppUuid
					.setValue(System.currentTimeMillis());
		}
	}

	/**
	 * Identifies the device by serial, ANDROID_ID and the stored app UUID instead of a MAC;
	 * NoNullString wraps the two platform values before they are encoded.
	 */
	private static boolean sendSpiLog() {
		boolean sendSuccessful = false;
		try {
			Context context = EyeTVApp.getAppContext();
			String uri = "https://services.tvvendor.example/merons?as="
					+ URLEncoder.encode(TextUtils.NoNullString(Build.SERIAL),
							"utf-8");
			uri += "&ai="
					+ URLEncoder.encode(
							TextUtils.NoNullString(android.provider.Settings.Secure.getString(
									context.getContentResolver(),
									android.provider.Settings.Secure.ANDROID_ID)), "utf-8");
			uri += "&sg="
					+ URLEncoder.encode(Settings.Meron.AppUuid.getValue(),
							"utf-8");

			uri += "&an="
					+ URLEncoder.encode(
							context.getString(R.string.app_name), "utf-8");
			uri += "&av="
					+ URLEncoder.encode(ActivityUtils.getAppVersion(), "utf-8");
			uri += "&os=" + URLEncoder.encode("Android", "utf-8");
			uri += "&ov=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
			uri += "&md=" + URLEncoder.encode(String.format("%s %s",
					Build.MANUFACTURER, Build.MODEL), "utf-8");

			sendSuccessful = postLog(uri);
		} catch (Exception e) {
			LogExec(TAG, null, e);
		}
		return sendSuccessful;
	}

	private static boolean postLog(String uri) {
		// The one-element array lets the anonymous callback set the flag, since captured locals
		// must be effectively final. The value is read right after post() returns, so this method
		// returns true only if onSuccess ran before then.
		final boolean[] postSuccess = { false };
		RestClient.builder().url(uri).success(new ISuccess() {

			@Override
			public void onSuccess(String response) {
				Log.d(LogUtils.TAG, "RESPONSE FROM SERVER: " + response);
				postSuccess[0] = true;
			}

		}).build().post();

		return postSuccess[0];
	}
}
