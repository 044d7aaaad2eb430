package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.DonutProgress;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.fragment.upgrade.CheckUpgradeFragment;
import com.evmero.eyetv.ui.fragment.upgrade.DownloadFileFragment;
import com.evmero.eyetv.ui.fragment.upgrade.UpgradeCompleteFragment;
import com.evmero.eyetv.ui.fragment.upgrade.UpgradeFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.BonjourBox;
import standins.FirmwareServer;
import standins.NetStreamAirBox;

/** Firmware: the NetStream Air box's upgrade from the Settings Device page, and a tuner's update offer. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

	/**
	 * The box runs as a separate OS process. tearDown kills it forcibly and waits for it to exit
	 * before resetting the app's state.
	 */
	private Process air;
	private FirmwareServer server;

	@After
	public void tearDown() throws Exception {
		if (air != null) air.destroyForcibly().waitFor();
		if (server != null) server.stop();
		Globals.stopIPDeviceDiscovery();
		Globals.removeAllDevices(false);
		Globals.setIgnoreFirmwareUpdateForThisSession(false);
		Globals.isStartWifiSetup = false;
		Settings.Device.LastDevice.setValue(0, "");
	}

	/**
	 * The Wi-Fi box (in this mode, on this firmware) and the catalogue (offering that version) run;
	 * from the start the user opens Settings, Device, Firmware upgrade; the box is found and Check
	 * tapped: the answer's popup shows.
	 */
	private Activity check(String mode, String firmware, String offered, boolean corrupt) throws Exception {
		// The catalogue offers the version given for "NSA"; with corrupt set, the download fails
		// its MD5 check, as the corrupt-download test shows.
		server = new FirmwareServer("NSA", offered, corrupt);
		// The box reports its firmware with its mode appended: started in mode A on
		// "NSA_1600000000_11", it answers "NSA_1600000000_11_A".
		air = NetStreamAirBox.start("rtl8812au", mode, firmware);
		AppDriver.wifi(true);
		Activity s = SettingsTest.openSettings();
		SettingsTest.menu(s, "Device");
		s.findViewById(R.id.tv_setting_device_upgrade).performClick();
		Activity up = AppDriver.follow(s);
		// The check screen can appear only after discovery finds the box, so this allows up to 15
		// s.
		assertTrue(AppDriver.waitFor(() -> top(up) instanceof CheckUpgradeFragment, 15000));
		top(up).getView().findViewById(R.id.btn_check).performClick();
		assertTrue(AppDriver.waitFor(() -> SettingsTest.latest() != null && SettingsTest.latest().isShowing(), 5000));
		return up;
	}

	static Fragment top(Activity a) {
		// The fragment currently in the delegate container; tests compare its class to tell which
		// upgrade step is on screen.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(com.evmero.eyetv.core.R.id.delegate_container);
	}

	/** The popup's message; OK taps it. */
	static String answer(PopupWindow p) {
		// The message is read before OK is tapped, because the tap moves the flow on.
		String message = ((TextView) p.getContentView().findViewById(R.id.tv_popup_message)).getText().toString();
		p.getContentView().findViewById(R.id.btn_popup_ok).performClick();
		return message;
	}

	static String boxVersion() throws Exception {
		// The box serves its version file over plain HTTP at its fixed address, and the whole body
		// is taken as the version string.
		try (InputStream in = new URL("http://" + NetStreamAirBox.ADDRESS + "/getfile/bkr_version").openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void olderBoxIsDownloadedSwitchedToModeBAndUpgraded() throws Exception {
		// The box is on build 11 and the catalogue offers 12, so an upgrade is offered.
		Activity up = check("A", "NSA_1600000000_11", "1700000000_12", false);
		assertEquals("New Version is available,\ndo you want to upgrade now?", answer(SettingsTest.latest()));
		// Downloaded, MD5 checked and unzipped; the box in mode A is rebooted into mode B.
		assertTrue(AppDriver.waitFor(() -> top(up) instanceof UpgradeFragment, 15000));
		// The version is unchanged but the suffix is now B, so the box was switched to mode B
		// before anything was uploaded.
		assertEquals("NSA_1600000000_11_B", boxVersion());
		top(up).getView().findViewById(R.id.btn_next_wifi).performClick();
		assertTrue(AppDriver.waitFor(() -> top(up) instanceof UpgradeCompleteFragment, 15000));
		assertEquals(100, ((DonutProgress) top(up).getView().findViewById(R.id.progressBar)).getProgress());
		assertEquals("NSA_1700000000_12_B", boxVersion());
		// The downloaded folder is deleted once the upgrade completes.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Netstream Air").exists());
	}

	@Test
	public void boxOnTheCataloguesVersionIsUpToDate() throws Exception {
		// With equal versions the answer is the latest-version message, and tapping OK finishes
		// the activity.
		Activity up = check("A", "NSA_1700000000_12", "1700000000_12", false);
		assertEquals("Is the latest version", answer(SettingsTest.latest()));
		assertTrue(up.isFinishing());
	}

	@Test
	public void corruptedDownloadFailsItsMd5CheckAndUploadsNothing() throws Exception {
		Activity up = check("A", "NSA_1600000000_11", "1700000000_12", true);
		answer(SettingsTest.latest());
		File folder = new File(Environment.getExternalStorageDirectory(), "Netstream Air");
		assertTrue(AppDriver.waitFor(() -> top(up) instanceof DownloadFileFragment && !folder.exists(), 15000));
		// A condition that is never true makes this a plain 1 s wait; its result is ignored on
		// purpose.
		AppDriver.waitFor(() -> false, 1000); // nothing follows the failure
		assertTrue(top(up) instanceof DownloadFileFragment);
		// The box still reports the old build in mode A, so neither the mode switch nor the upload
		// happened.
		assertEquals("NSA_1600000000_11_A", boxVersion());
	}

	@Test
	public void tunerReportingRequiredUpdateGetsOfferAndUpload() throws Exception {
		// Remembering type 3 under the box's name makes start-up pick that box, and its update
		// offer follows.
		Settings.Device.LastDevice.setValue(3, "Living Room");
		BonjourBox box = BonjourBox.netstream(AppDriver.phoneAddress(), "Living Room");
		try {
			AppDriver.wifi(true);
			AppDriver.startToHome();
			assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Living Room can be updated to firmware 1.1.0.", shadowMessage(offer));
			// Accepting the offer leads to a second dialog that reports the update as done.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(AppDriver.waitFor(() -> shadowMessage(ShadowAlertDialog.getLatestAlertDialog()).equals("Living Room has been updated."), 10000));
		} finally {
			box.stop();
		}
	}

	static String shadowMessage(AlertDialog d) {
		return ((TextView) d.findViewById(R.id.message)).getText().toString();
	}
}
