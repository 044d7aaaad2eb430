package com.evmero.eyetv;

import android.app.Activity;

import com.britevan.eyetv.portablelib.swig.GenericDeviceSWI;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standins.BonjourBox;
import standins.NetStreamAirBox;
import standins.SatIpBox;

/** The users' start (see README): the app from its launcher to the home screen, its texts and a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land", shadows = UsbHost.class)
public class Start {
	@Test
	public void start() throws Exception {
		// -Dstart.usb=true: a Siano stick is plugged in, and the user allows the app to use it.
		boolean usb = Boolean.getBoolean("start.usb");
		if (usb) UsbHost.attach(UsbHost.sianoStick());
		// -Dstart.epg=true: the online EPG vendor's services (stubs/hosts/standins/EpgVendor) run with the app.
		if (Boolean.getBoolean("start.epg") && new standins.EpgVendor(443) != null) System.out.println("Online EPG services: " + standins.EpgVendor.BASE);
		// -Dstart.boxes=true: the network tuners on the test network, with the phone's Wi-Fi up
		boolean boxes = Boolean.getBoolean("start.boxes");
		Process air = null;
		if (boxes) {
			InetAddress phone = AppDriver.phoneAddress();
			// -Dstart.heldBy=NAME: another client, NAME, holds the boxes; Live TV asks before taking one over.
			String heldBy = System.getProperty("start.heldBy");
			if (heldBy != null) for (String address : new String[] { phone.getHostAddress(), NetStreamAirBox.ADDRESS }) GenericDeviceSWI.holdBox(address, heldBy);
			new SatIpBox(phone, "SAT>IP Box", "Britevan Systems GmbH", "Netstream 4Sat");
			BonjourBox.netstream(phone, "Netstream");
			BonjourBox.tivizen(phone, "Tivizen");
			air = NetStreamAirBox.start();
			new standins.Recorder();
			AppDriver.wifi(true);
		}
		Activity home = AppDriver.startToHome();
		if (Boolean.getBoolean("start.nas")) {
			// The box's NAS share (target/nas/pub/record/) and the box at this machine's address.
			new standins.NasShare(new java.io.File("target/nas"), "root", "PASSWORD_PLACEHOLDER");
			com.evmero.eyetv.app.Globals.addDiscoveredDevice(new com.evmero.eyetv.devices.EyeTVDeviceNetstream("NetStream", "127.0.0.1", 80), true, false, true);
			org.robolectric.Robolectric.buildService(com.evmero.eyetv.service.NasPVRService.class).create();
		}
		if (usb && UsbHost.answer(true)) AppDriver.await(() -> Globals.getDiscoveredDevicesCount() > 1);
		if (boxes) AppDriver.waitFor(() -> Globals.getDiscoveredDevicesCount() >= (usb ? 6 : 5), 15000);
		for (EyeTVDevice d : Globals.getDiscoveredDevices())
			System.out.println("Device: " + d.getDeviceName() + " (" + d.getClass().getSimpleName() + ") " + EyeTVDeviceNetwork.getAddress(d)
					+ (d == Globals.getCurrentDevice() ? " (current)" : ""));
		if (air != null) air.destroy();
		System.out.println("Screen: " + home.getClass().getName());
		for (String t : AppDriver.texts(home)) System.out.println("  " + t);
		AppDriver.shot(home, "target/start.png");
		System.out.println("Picture: target/start.png");
	}
}
