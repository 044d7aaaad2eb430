/*
 * Robolectric tests that run the app on a shadowed USB host and check which tuners it finds and
 * which one it picks. Each test attaches or detaches one stub stick and answers the permission
 * request through UsbHost. It moves the simulated clock forward with AppDriver, then checks three
 * things: the discovered list in Globals, the current device, and the device the home activity
 * holds. The stored last-device setting steers the choice made at start, so it is reset around
 * every test. Timing rests on fixed idle steps: 4900 ms after a pause the stick is still listed,
 * and 200 ms later the list is empty.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDeviceSianoSPI;
import com.evmero.eyetv.devices.EyeTVDeviceSianoSms1180;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Devices: the USB stick asked permission for and added, the SPI tuner, the current device, minimize and restore. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbHost.class)
public class DevicesTest {

	/**
	 * The same object is attached and later detached, so both calls refer to one stick.
	 */
	private final UsbDevice mStick = UsbHost.sianoStick();

	/** The settings outlive the test's application. */
	@Before
	@After
	public void forgetLastDevice() {
		// Writing type 0 with an empty name clears whatever an earlier test stored, because the
		// setting is not rebuilt with each test's application.
		Settings.Device.LastDevice.setValue(0, "");
	}

	/**
	 * The setting is written before the attach and the start, so start-up sees both when it picks
	 * a device. The permission request is left for the caller to answer.
	 */
	private Activity startWithStick(int lastType, String lastName) throws Exception {
		Settings.Device.LastDevice.setValue(lastType, lastName);
		UsbHost.attach(mStick);
		return AppDriver.startToHome();
	}

	private static EyeTVDevice stick() {
		// Returns the first Sms1180 stick in the discovered list, or null; the tests use null to
		// prove the stick was never added or has been removed.
		for (EyeTVDevice d : Globals.getDiscoveredDevices()) if (d instanceof EyeTVDeviceSianoSms1180) return d;
		return null;
	}

	private static EyeTVDevice shownDevice(Activity a) {
		// Reads the activity's private field by reflection, so the device the screen holds can be
		// compared with the one in Globals.
		return ReflectionHelpers.getField(a, "mEyeTVDevice");
	}

	@Test
	public void startedWithStickHasSpiAndStickFirstFoundCurrent() throws Exception {
		// Nothing is remembered, so after the grant both the SPI tuner and the stick are listed,
		// yet the SPI tuner ends up current.
		Activity home = startWithStick(0, "");
		assertTrue(UsbHost.answer(true));
		AppDriver.idle(500);
		assertEquals(2, Globals.getDiscoveredDevicesCount());
		assertTrue(stick() != null);
		assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceSianoSPI);
		// Initialization runs asynchronously, so await polls for state 3 instead of asserting it
		// at once.
		assertTrue(AppDriver.await(() -> Globals.getCurrentDevice().getInitializationState() == 3));
		// The stored type now reads 9 instead of the 0 written at start, so picking a device
		// writes the setting back.
		assertEquals(9, Settings.Device.LastDevice.getDeviceType());
		assertSame(Globals.getCurrentDevice(), shownDevice(home));
	}

	@Test
	public void grantedStickUsedLastBecomesCurrentAndDetachRemovesIt() throws Exception {
		// The stick is remembered but not yet granted, so only one device is listed and none is
		// current; the choice waits for the grant.
		Activity home = startWithStick(7, EyeTVDeviceSianoSms1180.NAME);
		assertEquals(1, Globals.getDiscoveredDevicesCount());
		assertNull(Globals.getCurrentDevice());
		assertTrue(UsbHost.answer(true));
		AppDriver.idle(500);
		assertSame(stick(), Globals.getCurrentDevice());
		assertTrue(AppDriver.await(() -> stick().getInitializationState() == 3));
		assertSame(stick(), shownDevice(home));

		// After the detach the stick is gone from the list, from Globals and from the screen, and
		// no other device replaces it as current.
		UsbHost.detach(mStick);
		AppDriver.idle(100);
		assertNull(stick());
		assertNull(Globals.getCurrentDevice());
		assertNull(shownDevice(home));
	}

	@Test
	public void deniedPermissionAddsNone() throws Exception {
		startWithStick(7, EyeTVDeviceSianoSms1180.NAME);
		assertTrue(UsbHost.answer(false));
		AppDriver.idle(500);
		assertNull(stick());
		assertNull(Globals.getCurrentDevice());
	}

	@Test
	public void minimizeAfterFiveSecondsDropsStickAndResumeAddsItBack() throws Exception {
		Activity home = startWithStick(7, EyeTVDeviceSianoSms1180.NAME);
		UsbHost.answer(true);
		AppDriver.idle(500);
		assertSame(stick(), Globals.getCurrentDevice());

		AppDriver.shown.pause();
		AppDriver.idle(4900);
		assertTrue(stick() != null);
		AppDriver.idle(200);
		assertEquals(0, Globals.getDiscoveredDevicesCount());
		assertNull(Globals.getCurrentDevice());

		AppDriver.shown.resume();
		AppDriver.idle(500);
		assertFalse(UsbHost.answer(true));
		assertSame(stick(), Globals.getCurrentDevice());
		assertSame(stick(), shownDevice(home));
		assertEquals(2, Globals.getDiscoveredDevicesCount());
	}

	@Test
	public void minimizeKeepsSpiCurrentAndResumeAddsItOnce() throws Exception {
		Activity home = AppDriver.startToHome();
		EyeTVDevice spi = Globals.getCurrentDevice();
		assertTrue(spi instanceof EyeTVDeviceSianoSPI);
		AppDriver.shown.pause();
		AppDriver.idle(5100);
		assertEquals(0, Globals.getDiscoveredDevicesCount());
		assertSame(spi, Globals.getCurrentDevice());
		AppDriver.shown.resume();
		AppDriver.idle(100);
		assertEquals(1, Globals.getDiscoveredDevicesCount());
		assertSame(spi, shownDevice(home));
	}

	@Test
	public void stickOnPhoneWithoutUsbHostIsUnsupportedUntilUnplugged() throws Exception {
		UsbHost.attach(mStick);
		// The feature is switched off after the attach but before the start, so start-up finds the
		// stick on a device without USB host support.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
		Activity home = AppDriver.startToHome();
		// No permission request is pending; the unsupported-device dialog shows instead, and the
		// stick is never added.
		assertFalse(UsbHost.answer(true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.msg_usb_device_not_supported), shadowOf(dialog).getMessage());
		assertNull(stick());

		UsbHost.detach(mStick);
		AppDriver.idle(100);
		// Unplugging the stick clears the unsupported flag.
		assertFalse(Globals.isUnsupportedDevice());
	}
}
