package com.evmero.eyetv;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The users' start (see README): the app from its launcher to the home screen, its texts and a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class Start {
	@Test
	public void start() throws Exception {
		Activity home = AppDriver.startToHome();
		if (Boolean.getBoolean("start.nas")) {
			// The box's NAS share (target/nas/pub/record/) and the box at this machine's address.
			new nas.NasShare(new java.io.File("target/nas"), "root", "PASSWORD_PLACEHOLDER");
			com.evmero.eyetv.app.Globals.addDiscoveredDevice(new com.evmero.eyetv.devices.EyeTVDeviceNetstream("NetStream", "127.0.0.1", 80), true, false, true);
			org.robolectric.Robolectric.buildService(com.evmero.eyetv.service.NasPVRService.class).create();
		}
		System.out.println("Screen: " + home.getClass().getName());
		for (String t : AppDriver.texts(home)) System.out.println("  " + t);
		AppDriver.shot(home, "target/start.png");
		System.out.println("Picture: target/start.png");
	}
}
