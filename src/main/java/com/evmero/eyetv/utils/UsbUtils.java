/*
 * Returns the first interface, in index order, that has more than one endpoint, or null when none
 * has. The device must be non-null.
 */
package com.evmero.eyetv.utils;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.util.Log;

public class UsbUtils {

	protected static final String TAG = "UsbUtils";

	public static UsbInterface findUsbInterface(UsbDevice device) {
		Log.d(TAG, "findUsbInterface " + device);
		UsbInterface control = null;
		int count = device.getInterfaceCount();
		for (int i = 0; i < count; i++) {
			UsbInterface intf = device.getInterface(i);
			if (intf.getEndpointCount() > 1) {
				control = intf;
				break;
			}
		}
		return control;
	}

}
