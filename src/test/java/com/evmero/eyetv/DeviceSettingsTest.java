/*
 * Exercises the Settings Device page with a box created on the phone's own test address and Wi-Fi
 * reported up before each test. Each test reaches the page from the start, opens the current
 * device's set-up popup and taps through its entries; restart() clears what the app kept in
 * memory, so a second start has to recover state from stored settings or from the box. tap and
 * click return the newest popup's content view, which the next tap searches.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.EyeTVDeviceSianoSPI;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.FirmwareUpgradeActivity;
import com.evmero.eyetv.ui.activity.SettingActivity;
import com.evmero.eyetv.ui.activity.WifiSetupActivity;
import com.evmero.eyetv.ui.fragment.settings.SettingChannelFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standins.SatIpBox;

/** Settings, Device page: choose, inspect, rename and set up a tuner, with a Netstream 4Sat SAT>IP box on the network. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	/**
	 * Created for each test and stopped in tearDown.
	 */
	private SatIpBox box;

	@Before
	public void boxOnNetwork() throws Exception {
		// Created on the phone's own address, so the app finds it on the test network.
		box = new SatIpBox(AppDriver.phoneAddress(), "Sat Box", "Britevan Systems GmbH", "Netstream 4Sat");
		AppDriver.wifi(true);
	}

	@After
	public void tearDown() throws Exception {
		// The box is stopped first, then the app's memory is cleared, then the stored last device
		// and the Wi-Fi setup flag, so the next test starts with neither.
		box.stop();
		restart();
		Settings.Device.LastDevice.setValue(0, "");
		Globals.isStartWifiSetup = false;
	}

	/** The app's process ends: receivers, discovery, devices and what it held in memory go, its files stay. */
	static void restart() throws Exception {
		// applicationMinimize is called by reflection on the running application.
		ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "applicationMinimize");
		Globals.removeAllDevices(false);
		// With mInitialized false, the next start sets Globals up again instead of keeping the old
		// state.
		SettingsTest.set(Globals.class, null, "mInitialized", false);
		// The last device's type and name held in memory are cleared, so only what is stored
		// counts on the next start.
		SettingsTest.set(Settings.Device.LastDevice.getClass(), Settings.Device.LastDevice, "mDeviceType", 0);
		SettingsTest.set(Settings.Device.LastDevice.getClass(), Settings.Device.LastDevice, "mDeviceName", "");
		// Settings then opens on its Channel page again, as on a fresh start.
		SettingActivity.Fragment.SETTING_CURRENT_POSITION = SettingActivity.Fragment.SETTING_CHANNEL;
	}

	/** From the start to the Settings Device page, once the box is found. */
	static Activity devicePage() throws Exception {
		Activity s = SettingsTest.openSettings();
		// Waits up to 8 s of real time for the box to be discovered under its name.
		assertTrue(AppDriver.waitFor(() -> DiscoveryTest.found(EyeTVDeviceSATIP.class, "Sat Box") != null, 8000));
		SettingsTest.menu(s, "Device");
		return s;
	}

	/** The Device page with the box current, as the last device used. */
	static Activity boxPage() throws Exception {
		// Stored before the start, so the box should become current once found; the assertion
		// below checks that it did.
		Settings.Device.LastDevice.setValue(5, "Sat Box");
		Activity s = devicePage();
		assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceSATIP);
		return s;
	}

	/** Taps the view showing the text, or the row holding it, and returns the popup shown then. */
	static View click(View root, String text) {
		View v = ChannelScanTest.find(root, text);
		assertNotNull(text, v);
		while (!v.isClickable()) v = (View) v.getParent();
		return tap(v);
	}

	static View tap(View v) {
		v.performClick();
		AppDriver.idle(100);
		// Whatever popup is latest after the tap is returned, and the next click searches it.
		return SettingsTest.latest().getContentView();
	}

	/** Taps the page's device entry: the set-up popup of the current device. */
	static View setup(Activity s) {
		s.findViewById(R.id.tv_setting_device_step).performClick();
		AppDriver.idle(100);
		return SettingsTest.popup();
	}

	static String shownName(Activity s) {
		return ((TextView) s.findViewById(R.id.tv_setting_device_step)).getText().toString();
	}

	static List<String> texts(View v) {
		List<String> out = new java.util.ArrayList<>();
		// Unlike AppDriver.texts, this keeps empty texts and texts of hidden views.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static Netstream4SatSettings boxSettings() {
		// The cast holds only while the box is the current device.
		return ((EyeTVDeviceSATIP) Globals.getCurrentDevice()).getNetstream4SatSettings();
	}

	/** The box's network popup, opened again once the box's answer to the first opening is in. */
	static View networkPopup(Activity s) throws Exception {
		click(setup(s), "Network Setup");
		// Closing the first popup makes the popup of the second opening the latest one.
		SettingsTest.latest().dismiss();
		// await gives up after about five seconds.
		assertTrue(AppDriver.await(() -> boxSettings().isSettingsInitialized(EyeTVDeviceSATIP.SatSettings.NetworkSettings)));
		return click(setup(s), "Network Setup");
	}

	static String field(View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenBoxBecomesCurrentAndStaysCurrentAfterRestart() throws Exception {
		Activity s = devicePage();
		EyeTVDevice spi = Globals.getCurrentDevice();
		assertTrue(spi instanceof EyeTVDeviceSianoSPI);
		assertEquals(spi.getDeviceName(), shownName(s));
		s.findViewById(R.id.tv_setting_device_select).performClick();
		AppDriver.idle(100);
		View list = SettingsTest.popup();
		assertNotNull(ChannelScanTest.find(list, spi.getDeviceName()));
		click(list, "Sat Box");
		assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceSATIP);
		assertEquals("Sat Box", shownName(s));

		restart();
		s = devicePage();
		assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceSATIP);
		assertEquals("Sat Box", shownName(s));
		assertTrue(DiscoveryTest.found(EyeTVDeviceSianoSPI.class, spi.getDeviceName()) != null);
	}

	@Test
	public void infoShowsBoxPropertiesAndRenameShowsNewNameInList() throws Exception {
		Activity s = boxPage();
		// The info entry is tapped inside the set-up popup and every text of the popup it opens is
		// collected.
		List<String> info = texts(tap(setup(s).findViewById(R.id.ll_popup_setting_device_info)));
		// The box's IP address is the phone's own, since the box was created there.
		String ip = AppDriver.phoneAddress().getHostAddress();
		for (String t : new String[] { "Model", "Netstream 4Sat", "Tuner type", "DVB-S", "IP address", ip, "MAC address" }) {
			assertTrue(t + " in " + info, info.contains(t));
		}

		// Tapping the box's name in the set-up popup opens the rename popup.
		View rename = click(setup(s), "Sat Box");
		assertEquals("Sat Box", field(rename, R.id.et_dialog));
		((TextView) rename.findViewById(R.id.et_dialog)).setText(" Attic ");
		rename.findViewById(R.id.btn_popup_ok).performClick();
		// Surrounding spaces are dropped, so " Attic " must become Attic; await waits up to about
		// five seconds for the rename to take effect.
		assertTrue(AppDriver.await(() -> Globals.getCurrentDevice().getDeviceName().equals("Attic")));
		s.findViewById(R.id.tv_setting_device_select).performClick();
		AppDriver.idle(100);
		// The device list popup must then show the new name.
		assertNotNull(ChannelScanTest.find(SettingsTest.popup(), "Attic"));
	}

	@Test
	public void staticNetworkSentToBoxIsReadBackAndNoAddressIsRefused() throws Exception {
		Activity s = boxPage();
		View net = networkPopup(s);
		// The popup first shows DHCP on and the box's current address.
		assertTrue(((CompoundButton) net.findViewById(R.id.switch_device_dhcp)).isChecked());
		assertEquals(AppDriver.phoneAddress().getHostAddress(), field(net, R.id.edit_device_ip_address));

		((CompoundButton) net.findViewById(R.id.switch_device_dhcp)).setChecked(false);
		((TextView) net.findViewById(R.id.edit_device_ip_address)).setText("10.77.0");
		((TextView) net.findViewById(R.id.edit_device_router)).setText("10.77.0.1");
		// An address with three octets only must be refused with a toast.
		net.findViewById(R.id.btn_popup_ok).performClick();
		assertEquals("Invalid network settings", ShadowToast.getTextOfLatestToast());

		// The popup stays open after a refusal so the entry can be corrected.
		assertTrue(net.isAttachedToWindow());
		((TextView) net.findViewById(R.id.edit_device_ip_address)).setText("10.77.0.50");
		// A full address is accepted.
		net.findViewById(R.id.btn_popup_ok).performClick();
		assertEquals("Network settings changed", ShadowToast.getTextOfLatestToast());

		// After restart the popup is filled again from the box, so these values show the box kept
		// them; the mask was never typed.
		restart();
		net = networkPopup(boxPage());
		assertFalse(((CompoundButton) net.findViewById(R.id.switch_device_dhcp)).isChecked());
		assertEquals("10.77.0.50", field(net, R.id.edit_device_ip_address));
		assertEquals("10.77.0.1", field(net, R.id.edit_device_router));
		assertEquals("255.255.255.0", field(net, R.id.edit_device_mask));
	}

	@Test
	public void unicableManufacturerAndProductAreKeptOnTheBox() throws Exception {
		// Tuner1 gets Input 2; the choice should end up as a file on the box.
		click(click(unicableWithProduct(), "Tuner1"), "Input 2: 1400 MHz");
		String file = Netstream4SatSettings.UNICABLE_MANUFACTURER_STORAGE;
		// Waits up to 3 s for the box to hold the manufacturer file.
		assertTrue(AppDriver.waitFor(() -> box.file(file) != null, 3000));

		restart();
		View config = click(setup(boxPage()), "Tuner / LAB Installation");
		// The manufacturer must be read back from the box before the Unicable popup is opened.
		assertTrue(AppDriver.await(() -> boxSettings().mUnicableManufacturer != null));
		View unicable = click(tap(config.findViewById(R.id.ll_lnb)), "Unicable");
		List<String> shown = texts(unicable);
		// Both choices must show again after restart.
		assertTrue(shown.toString(), shown.contains("EN 50494") && shown.contains("8 user bands"));
	}

	@Test
	public void unicableTuner2TakesABand() throws Exception {
		click(click(unicableWithProduct(), "Tuner2"), "Input 3: 1516 MHz");
		// Tuner2 is the second entry; Input 3 gives band 2, matching Input 2 giving user band
		// index 1 in ChannelScanTest.
		assertTrue(boxSettings().mUnicableInputs[1].configured);
		assertEquals(2, boxSettings().mUnicableInputs[1].band);
	}

	/** The box's Unicable popup, with a manufacturer and a product chosen. */
	private View unicableWithProduct() throws Exception {
		// Set true here, where ChannelScanTest clears it to have the satellite check run.
		SettingChannelFragment.HAS_CHECK_SATELLITE = true;
		View config = click(setup(boxPage()), "Tuner / LAB Installation");
		View unicable = click(tap(config.findViewById(R.id.ll_lnb)), "Unicable");
		click(click(unicable, "Manufacturer"), "EN 50494");
		click(click(unicable, "Product"), "8 user bands");
		return unicable;
	}

	@Test
	public void wifiSetupAndFirmwareUpgradeOpenTheirScreens() throws Exception {
		Activity s = boxPage();
		s.findViewById(R.id.tv_setting_device_wifi_step).performClick();
		// Only the started intent is checked; the screens themselves are not built.
		assertEquals(WifiSetupActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.tv_setting_device_upgrade).performClick();
		assertEquals(FirmwareUpgradeActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
