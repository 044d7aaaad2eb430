package com.evmero.eyetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stands in for the phone's USB host side (used with @Config(shadows = UsbHost.class)): a Siano
 * tuner stick plugged in and out with the system's attach/detach broadcasts, and the system's
 * permission dialog, which keeps the app's request until the user answers it.
 */
@Implements(UsbManager.class)
public class UsbHost extends ShadowUsbManager {

	private static final List<Object[]> sRequests = new ArrayList<>();

	/** A Siano SMS1180 stick: vendor 0x187F, one interface with a bulk in and a bulk out endpoint. */
	public static UsbDevice sianoStick() {
		UsbInterface tuner = new UsbInterface(0, 0, "SMS1180", 255, 255, 255);
		tuner.setEndpoints(new Parcelable[] { new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "", 0x80, 250);
		configuration.setInterfaces(new Parcelable[] { tuner });
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x187F, 0x0202, 0, 0, 0, "Siano Mobile Silicon", "SMS1180", "1.0",
				new UsbConfiguration[] { configuration }, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
	}

	/** Plugs the device into a phone with USB host support; no permission yet. */
	public static void attach(UsbDevice device) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
		sRequests.clear();
		host().addOrUpdateUsbDevice(device, false);
		context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
	}

	public static void detach(UsbDevice device) {
		host().removeUsbDevice(device);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
	}

	/** The user's answer to each pending permission dialog; false when the app asked for none. */
	public static boolean answer(boolean allow) throws Exception {
		boolean asked = !sRequests.isEmpty();
		for (Object[] request : new ArrayList<>(sRequests)) {
			UsbDevice device = (UsbDevice) request[0];
			if (allow) host().grantPermission(device);
			((PendingIntent) request[1]).send(RuntimeEnvironment.getApplication(), 0, new Intent()
					.putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, allow));
		}
		sRequests.clear();
		return asked;
	}

	private static UsbHost host() {
		return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
	}

	@Implementation
	protected void requestPermission(UsbDevice device, PendingIntent pi) {
		sRequests.add(new Object[] { device, pi });
	}
}
