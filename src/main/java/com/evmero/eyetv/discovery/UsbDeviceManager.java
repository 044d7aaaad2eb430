package com.evmero.eyetv.discovery;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.EyeTVDeviceSianoSms1180;
import com.evmero.eyetv.devices.base.EyeTVDevice;

/**
 * Maps attached USB devices to the tuners the app drives: a Siano stick (vendor id 0x187F) is an
 * EyeTVDeviceSianoSms1180.
 */
public class UsbDeviceManager
{
	private static final String TAG = "UsbDeviceManager";

	public static final int SIANO_VENDOR_ID = 0x187F;

	/**
	 * An attach delivered to an activity (its USB_DEVICE_ATTACHED intent filter) goes the same
	 * way as one from EyeTVApp's receiver.
	 */
	public static void checkIntent(Intent intent)
	{
		if (intent != null && UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction()))
		{
			UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (usbDevice != null)
			{
				Log.i(TAG, "checkIntent() attached " + usbDevice.getDeviceName());
				Globals.addDiscoveredUsbDevice(usbDevice);
			}
		}
	}

	/**
	 * Null for a device that is no tuner of this app, or whose detection is off.
	 */
	public static EyeTVDevice getEyeTVDeviceFromUsbDevice(UsbDevice usbDevice)
	{
		if (usbDevice != null && Feature.Device.DetectUsbSiano && usbDevice.getVendorId() == SIANO_VENDOR_ID)
		{
			return new EyeTVDeviceSianoSms1180(usbDevice);
		}
		return null;
	}
}
