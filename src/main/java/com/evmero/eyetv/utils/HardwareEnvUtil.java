/*
 * Collects device facts as strings: build fields, the kernel release from /proc/version, total RAM
 * from /proc/meminfo, storage sizes via StatFs, display size, locale, SIM and telephony
 * identifiers, and the wlan0 MAC address. Many getters trim their result and turn a failed lookup
 * into "" rather than an exception or null. getIccid1, getImsi1 and the locale getters instead
 * pass the platform value through unchanged. Hidden platform APIs (SystemProperties, per-slot
 * TelephonyManager methods, StorageManager.getVolumePaths) are reached through reflection, and
 * isDoubleMode is built on the two IMEI readers.
 */
package com.evmero.eyetv.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class HardwareEnvUtil {
	public static String getSerialNumber() {
		String serialnumber = null;
		try {
			// Looks up the hidden SystemProperties.get(String) by reflection and reads
			// ro.serialno; any failure (class or method absent, invocation error) is swallowed and
			// the method returns "".
			Class<?> system_properties_class = Class
					.forName("android.os.SystemProperties");
			Method get = system_properties_class.getMethod("get", String.class);
			serialnumber = (String) get.invoke(system_properties_class,
					"ro.serialno");
		} catch (Exception ignored) {
		}
		return serialnumber == null ? "" : serialnumber.trim();
	}

	public static String getBrand() {
		return android.os.Build.BRAND.trim();
	}

	public static String getModel() {
		return android.os.Build.MODEL.trim();
	}

	public static String getHardwareVersion() {
		return android.os.Build.VERSION.RELEASE.trim();
	}

	public static String getAndroidVersion() {
		// Build.VERSION.SDK holds the API level as text (for example "28"), not the release name;
		// getHardwareVersion returns the release string instead.
		return android.os.Build.VERSION.SDK.trim();
	}

	public static String getBaseVersion() {
		return android.os.Build.VERSION.INCREMENTAL.trim();
	}

	public static String getKernelVersion() {
		String kernelVersion = "";
		try {
			FileReader localFileReader = new FileReader("/proc/version");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			kernelVersion = localBufferedReader.readLine();
			// The first line of /proc/version is split on whitespace and the third token is taken,
			// so "Linux version 4.9.118 (...)" yields "4.9.118".
			String[] list = kernelVersion.split("\\s+");
			kernelVersion = list[2];
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return kernelVersion.trim();
	}

	public static String getInternalVersion() {
		String str = android.os.Build.VERSION.INCREMENTAL;
		// Build.DISPLAY is preferred when it already contains the incremental string, so it
		// carries at least as much. For example, DISPLAY "eng.build.123" containing INCREMENTAL
		// "123" returns the longer DISPLAY value.
		if (android.os.Build.DISPLAY.contains(android.os.Build.VERSION.INCREMENTAL)) {
			str = android.os.Build.DISPLAY;
		}
		return str.trim();
	}

	public static String getRomVersion() {
		return android.os.Build.ID.trim();
	}

	public static String isDoubleMode(Context context) {
		String isDoubleMode = "";
		String imei1 = getIMEI1(context);
		String imei2 = getIMEI2(context);
		// Reports "Yes" only when the slot 0 and slot 1 lookups both return non-empty text; if
		// either is empty, the answer is "No".
		if (!imei1.equals("") && !imei2.equals("")) {
			isDoubleMode = "Yes";
		} else {
			isDoubleMode = "No";
		}
		return isDoubleMode.trim();
	}

	/**
	 * This checked exception signals that a reflective per-slot lookup failed, and carries the
	 * method name that was tried so callers can fall back to another name.
	 */
	private static class GeminiMethodNotFoundException extends Exception {

		private static final long serialVersionUID = -3241033488141442594L;

		public GeminiMethodNotFoundException(String info) {
			super(info);
		}
	}

	private static String getOperatorBySlot(Context context,
			String predictedMethodName, int slotID)
			throws GeminiMethodNotFoundException {
		String inumeric = null;
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> telephonyClass;
		try {
			// Resolving the runtime class of the service object lets getMethod find per-slot
			// overloads that the concrete class declares. A null result stays null, and any
			// reflection or invocation failure becomes GeminiMethodNotFoundException.
			telephonyClass = Class
					.forName(telephony.getClass().getName());
			Method getSimID = telephonyClass.getMethod(predictedMethodName,
					int.class);
			Object ob_phone = getSimID.invoke(telephony, slotID);
			if (ob_phone != null) {
				inumeric = ob_phone.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new GeminiMethodNotFoundException(predictedMethodName);
		}
		return inumeric;
	}

	public static String getIMEI1(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The plain getDeviceId() value survives only when both reflective lookups throw. A lookup
		// that succeeds but returns null overwrites it, and the result then becomes "". The order
		// is "getDeviceIdGemini"(0), then "getDeviceId"(0).
		String result = telephonyManager.getDeviceId();
		try {
			result = getOperatorBySlot(context, "getDeviceIdGemini", 0);
		} catch (GeminiMethodNotFoundException e1) {
			e1.printStackTrace();
			try {
				result = getOperatorBySlot(context, "getDeviceId", 0);
			} catch (GeminiMethodNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (result == null)
			result = "";
		return result.trim();
	}

	public static String getIMEI2(Context context) {
		// Uses the same two-name fallback for slot 1, but has no non-reflective default, so if
		// both names fail the result is "".
		String result = "";
		try {
			result = getOperatorBySlot(context, "getDeviceIdGemini", 1);
		} catch (GeminiMethodNotFoundException e1) {
			e1.printStackTrace();
			try {
				result = getOperatorBySlot(context, "getDeviceId", 1);
			} catch (GeminiMethodNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (result == null)
			result = "";
		return result.trim();
	}

	public static String getRunMemory(Context context) {
		String result = null;
		String line = null;
		long runMEmory = 0;
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			bufferedReader = new BufferedReader(fileReader, 8);
			line = bufferedReader.readLine();
			if (line != null)
				result = line;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// The first line of /proc/meminfo has the form "MemTotal:  1234567 kB". The text between
		// ':' and the first 'k' is parsed, which yields "1234567" (kilobytes).
		int begin = result.indexOf(':');
		int end = result.indexOf('k');
		runMEmory = Integer.parseInt(result.substring(begin + 1, end).trim());
		result = runMEmory + "";
		return result.trim();
	}

	public static String getInternalSpace() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();

		// Computes total size, not free space, in GiB using float arithmetic. For example,
		// 4096-byte blocks × 2,621,440 blocks = 10 GiB, which prints as "10.0".
		float mInternalSpace = (blockSize * blockCount) / 1024f / 1024 / 1024;
		String internalSpace = "" + mInternalSpace;
		int point = internalSpace.indexOf(".");
		if (point > -1) {
			// Keeps one character after the decimal point, which truncates rather than rounds:
			// "10.73" becomes "10.7".
			int pointSize = point + 2;
			internalSpace = internalSpace.substring(0, pointSize);
		}

		return internalSpace.trim();
	}

	public static String getExternalSpace(Context context) {
		String ExternalSpace = "";
		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method method = StorageManager.class
					.getMethod("getVolumePaths");
			method.setAccessible(true);
			String[] stringArray = (String[]) method
					.invoke(mStorageManager);

			// Each volume path is opened, but only the entry at index 1 is sized. With fewer than
			// two volumes, or a failed StatFs at index 1, the result stays "".
			for (int i = 0; i < stringArray.length; i++) {
				String mPath = stringArray[i];

				StatFs mStatFs = getStatFs(mPath);
				if (i == 1 && mStatFs != null) {
					long blockSize = mStatFs.getBlockSize();
					long blockCount = mStatFs.getBlockCount();
					float totalSpace = (blockSize * blockCount) / 1024f / 1024 / 1024;
					ExternalSpace = "" + totalSpace;
					int point = ExternalSpace.indexOf(".");
					if (point > -1) {
						int pointSize = point + 2;
						ExternalSpace = ExternalSpace.substring(0,
								pointSize);
					}
				}

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return ExternalSpace.trim();
	}

	/**
	 * Wraps StatFs construction so that an invalid or unreadable path returns null instead of
	 * throwing.
	 */
	private static StatFs getStatFs(String path) {
		StatFs stat = null;
		try {
			stat = new StatFs(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stat;
	}

	public static String getWidthHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Formats the default display's size as width*height, for example "1920*1080".
		return (manager.getDefaultDisplay().getWidth() + "*" + manager
				.getDefaultDisplay().getHeight()).trim();
	}

	public static String getCPU() {
		return android.os.Build.CPU_ABI.trim();
	}

	public static String getIccid1(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike most getters here, the platform value is returned untrimmed and may be null.
		return telephonyManager.getSimSerialNumber();
	}

	public static String getIccid2() {
		return "";
	}

	public static String getImsi1(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	public static String getImsi2() {
		return "";
	}

	public static String getLocaleLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	public static String getLocaleCountry(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getCountry();

	}

	public static String getWifiMac() {
		try {
			// Uppercases the sysfs address text and keeps its first 17 characters, the
			// colon-separated "AA:BB:CC:DD:EE:FF" form, which drops the trailing newline. A read
			// error is logged and "" is returned.
			return HardwareEnvUtil.loadFileAsString("/sys/class/net/wlan0/address")
					.toUpperCase(Locale.ENGLISH).substring(0, 17);

		} catch (IOException e) {
			Log.d(LogUtils.TAG, "getWifiMac: " + e.getMessage());
		}

		return "";
	}

	/**
	 * Reads the whole file in 1024-char chunks and logs the content at debug level before
	 * returning it.
	 */
	private static String loadFileAsString(String fileName) throws IOException {
		StringBuffer mBuffer = new StringBuffer(1000);
		BufferedReader mBufReader = new BufferedReader(new FileReader(fileName));
		char[] mCbuf = new char[1024];
		int len;
		while ((len = mBufReader.read(mCbuf)) != -1) {
			mBuffer.append(String.valueOf(mCbuf, 0, len));
		}
		mBufReader.close();
		Log.d(LogUtils.TAG, "loadFileAsString: fileData.toString() = " + mBuffer.toString());

		return mBuffer.toString();
	}
}
