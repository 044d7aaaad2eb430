package com.evmero.eyetv;

import android.app.Activity;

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
@Config(qualifiers = "w960dp-h540dp-land")
public class Start {
	@Test
	public void start() throws Exception {
		// -Dstart.boxes=true: the network tuners on the test network, with the phone's Wi-Fi up
		boolean boxes = Boolean.getBoolean("start.boxes");
		Process air = null;
		if (boxes) {
			InetAddress phone = AppDriver.phoneAddress();
			new SatIpBox(phone, "SAT>IP Box", "Acme", "SAT4");
			BonjourBox.netstream(phone, "Netstream");
			BonjourBox.tivizen(phone, "Tivizen");
			air = NetStreamAirBox.start();
			AppDriver.wifi(true);
		}
		Activity home = AppDriver.startToHome();
		if (boxes) {
			AppDriver.waitFor(() -> Globals.getDiscoveredDevicesCount() >= 5, 15000);
			System.out.println("Devices found:");
			for (EyeTVDevice d : Globals.getDiscoveredDevices()) {
				System.out.println("  " + d.getDeviceName() + " (" + d.getClass().getSimpleName() + ") " + EyeTVDeviceNetwork.getAddress(d));
			}
			air.destroy();
		}
		System.out.println("Screen: " + home.getClass().getName());
		for (String t : AppDriver.texts(home)) System.out.println("  " + t);
		AppDriver.shot(home, "target/start.png");
		System.out.println("Picture: target/start.png");
	}
}
