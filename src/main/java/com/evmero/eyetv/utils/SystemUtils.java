/*
 * Probes the device and platform: CPU core count, maximum clock and NEON support from kernel
 * files, hardware features and permissions through the PackageManager, and specific devices by
 * matching Build fields. File and package queries catch their exceptions and fall back to 0, false
 * or "Browser". Device checks compare manufacturer and model strings, some combined with an API
 * level or OS release. getDeviceString formats the Build fields for display.
 */
package com.evmero.eyetv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.List;
import java.util.regex.Pattern;

public class SystemUtils {
	private final static String TAG = "SystemUtils";
	
	public static int getNumCPUCores() {
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Matches only "cpu" plus a single digit, so entries such as cpufreq are ignored
				// and at most ten cores can be counted.
				if (Pattern.matches("cpu[0-9]", pathname.getName()))
					return true;
				return false;
			}
		}

		try {
			File dir = new File("/sys/devices/system/cpu/");
			// listFiles returns null if the directory cannot be read; the resulting exception is
			// caught and 0 is returned.
			File[] files = dir.listFiles(new CpuFilter());
			Log.d(TAG, "CPU Count: " + files.length);
			return files.length;
		} catch (Exception e) {
			Log.e(TAG, "CPU Count: Failed.");
		}
		return 0;
	}
	
	public static int getCPUSpeedMHz() {
		int cpuSpeed = 0;
		try {
			// The kernel reports this value in kHz, so a line "1800000" gives 1800 MHz; a missing,
			// empty or unparsable value yields 0.
			BufferedReader reader = new BufferedReader (new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String value = reader.readLine();
			if (value != null && value.length() > 0) {
				int maxFreq = Integer.parseInt(value);
				cpuSpeed = maxFreq / 1000;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cpuSpeed;
	}
	
	public static boolean isNeonSupported() {
		boolean found = false;
		String line;
		try {
			BufferedReader reader = new BufferedReader (new FileReader("/proc/cpuinfo"));
			while (null != (line = reader.readLine())) {
				// Only the "Features" line lists CPU flags; the loop stops at the first match, and
				// a read failure leaves the result false.
				if (line.startsWith("Features") && line.contains("neon")) {
					found = true;
					break;
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}
	
	@SuppressLint("NewApi")
	public static void printSupportedCodecs() {
    }

	public static boolean isUsbOtgSupported() {
		final PackageManager packageManager =  EyeTVApp.getAppContext().getPackageManager();
		// USB host support is the platform feature an OTG connection relies on.
		return packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
	}

	public static boolean isKindleFire() {
		return (Build.MANUFACTURER.equals("Amazon") && 
				( Build.MODEL.equals("Kindle Fire") 
				|| Build.MODEL.startsWith("KF")
				)
			   );
	}
	
	public static boolean isCyanogenModMotorolaDefy() {
		if (TextUtils.NoNullString(Build.MANUFACTURER).equalsIgnoreCase("motorola")) {
			if (TextUtils.NoNullString(Build.MODEL).equalsIgnoreCase("mb525") || 
				TextUtils.NoNullString(Build.MODEL).equalsIgnoreCase("mb526"))
				return ApiLevel.isEqualOrAbove(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
		}
		return false;
	}
	
	public static boolean isEvmeroMXEnjoyTVBOX() {
		if (TextUtils.NoNullString(Build.MANUFACTURER).equalsIgnoreCase("evmero")) {
			if (TextUtils.NoNullString(Build.MODEL).equalsIgnoreCase("mx enjoy tv box")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSamsungGalaxyS4WithUsbBug() {
		final String firmware = TextUtils.NoNullString(Build.MODEL).toUpperCase();
		// The model string is upper-cased first so the substring checks ignore case; a match
		// returns true only on OS release "4.2.2".
		if (firmware.contains("GT-I9505") || firmware.contains("SGH-I337") ||
			firmware.contains("SGH-M919") || firmware.contains("SCH-I545") ||
			firmware.contains("SPH-L720") || firmware.contains("SCH-R970"))
			return Build.VERSION.RELEASE.equals("4.2.2");
		return false;
	}
	
	public static void printSystemInfo() {
	}
	

	public static String getDeviceString(Boolean includeBrand) {
		// With MANUFACTURER "Acme", MODEL "X1" and BRAND "Acme" this gives "Acme - X1"; a BRAND of
		// "Beta" appends " (Beta)"; the " - " is dropped if either field is empty; false returns
		// only "X1".
		return includeBrand ? String.format("%s%s%s%s", Build.MANUFACTURER, (Build.MANUFACTURER.equals("") || Build.MODEL.equals("")) ? "" : " - ", Build.MODEL, Build.MANUFACTURER.equals(Build.BRAND)?"":String.format(" (%s)", Build.BRAND)) : Build.MODEL;
	}
	
	public static boolean isPermissionGranted(String permission) {
		Context context = EyeTVApp.getAppContext();
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null)
				return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}
		return false;
	}
	
	public static String getDefaultBrowserName() {
		String browserName = "Browser";
		try {
			PackageManager packageManager = EyeTVApp.getAppContext().getPackageManager();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse("http://www.google.com/"));
			// MATCH_DEFAULT_ONLY limits results to activities that can handle a plain web URL as a
			// default choice; the label of the first match is used.
			List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.get(0) != null)  {
				browserName = packageManager.getApplicationLabel(list.get(0).activityInfo.applicationInfo).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return browserName;
	}
}
