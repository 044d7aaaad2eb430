package com.evmero.eyetv.utils;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation.InUseInformation;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient;

/**
 * Device property texts for the settings and scan screens, and the tuner-usage log.
 */
public class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	/**
	 * Labels of the four DiSEqC switch positions, index 0 to 3.
	 */
	public static final String[] DISEQC_POSITION_PREFIX = { "A", "B", "C", "D" };

	/**
	 * The tuner types the device has, comma separated, e.g. "DVB-T, DVB-C". A device that only
	 * has an ATSC tuner gives "ATSC".
	 */
	public static String propertyGetTunerTypesString(EyeTVDevice device) {
		StringBuilder types = new StringBuilder();
		appendTunerType(types, device, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT, "DVB-T");
		appendTunerType(types, device, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC, "DVB-C");
		appendTunerType(types, device, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS, "DVB-S");
		appendTunerType(types, device, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeATSC, "ATSC");
		appendTunerType(types, device, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeCMMB, "CMMB");
		return types.toString();
	}

	private static void appendTunerType(StringBuilder types, EyeTVDevice device, tCEGEnericDeviceTunerType type, String name) {
		if (device != null && device.hasTunerType(type.swigValue())) {
			if (types.length() > 0)
				types.append(", ");
			types.append(name);
		}
	}

	/**
	 * The battery level in percent, e.g. "80%". The engine gives it from 0 to 1000, as the signal
	 * quality.
	 */
	public static String propertyGetBatteryLevelString(EyeTVDevice device) {
		return device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyBatteryLevel) / 10 + "%";
	}

	/**
	 * Logs who uses the tuner: the new state (current) or the one before it.
	 */
	public static void printUsageInformation(InUseInformation info, boolean current) {
		LogUtils.d(TAG, (current ? "current" : "previous") + " usage: clients = " + info.getClientsCount()
				+ ", in use by us = " + info.isDeviceInUseByUs() + ", can be stolen = " + info.canBeStolen());
		for (int i = 0; i < info.getClientsCount(); i++) {
			InUseInformationClient client = info.getClient(i);
			LogUtils.d(TAG, "  client " + i + ": in use = " + client.getInUse() + ", by us = " + client.getInUseByUs());
		}
	}
}
