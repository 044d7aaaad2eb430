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
		// -Dstart.epg=true: the online EPG vendor's services (stubs/hosts/servers/EpgVendor) run with the app.
		if (Boolean.getBoolean("start.epg") && new servers.EpgVendor(443) != null) System.out.println("Online EPG services: " + servers.EpgVendor.BASE);
		Activity home = AppDriver.startToHome();
		System.out.println("Screen: " + home.getClass().getName());
		for (String t : AppDriver.texts(home)) System.out.println("  " + t);
		AppDriver.shot(home, "target/start.png");
		System.out.println("Picture: target/start.png");
	}
}
