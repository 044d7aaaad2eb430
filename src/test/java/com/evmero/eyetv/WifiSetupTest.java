/*
 * Drives the app's network set-up screens under Robolectric against a box process that each test
 * starts itself, with one test starting none. Each test opens the set-up from the Settings Device
 * page through openSetup. It then waits with reaches for the fragment in the delegate container to
 * change as the box answers, and presses buttons with tap. The box process and the Settings
 * controller are kept in fields so tearDown can end the box. tearDown also stops discovery, drops
 * every found device and resets the static Settings page position, all of which outlast a single
 * test.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.ui.activity.SettingActivity;
import com.evmero.eyetv.ui.activity.WifiSetupActivity;
import com.evmero.eyetv.ui.fragment.wifisetup.DetectDeviceFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.AModeEthFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.BModeEthFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.eth.BModeEthSettingSuccessFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.AModeWifiFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BModeWifiFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BModeWifiSettingFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BModeWifiSettingSuccessFragment;
import com.evmero.eyetv.ui.fragment.wifisetup.wifi.BWifiSetupFragment;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standins.NetStreamAirBox;

/** Wi-Fi and Ethernet set-up of the NetStream Air box, from Settings › Device › Wi-Fi set-up. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

	/**
	 * Stays null when a test starts no box before the set-up opens; tearDown destroys it and
	 * waits, so the next test never sees a box still running.
	 */
	private Process air;
	/**
	 * Settings' controller, kept so the no-box test can bring Settings back to the front after it
	 * leaves the set-up.
	 */
	private ActivityController<? extends Activity> settings;

	@After
	public void tearDown() throws InterruptedException {
		if (air != null) {
			air.destroy();
			air.waitFor();
		}
		// Discovery, the device list and the Settings page position are static and survive between
		// tests in one JVM, so each is reset here. Without this, the next openSetup would start
		// from a different page or with devices already found.
		Globals.stopIPDeviceDiscovery();
		Globals.removeAllDevices(false);
		SettingActivity.Fragment.SETTING_CURRENT_POSITION = SettingActivity.Fragment.SETTING_CHANNEL;
	}

	/** With the phone's Wi-Fi on the box's network: Settings, Device page, Wi-Fi set-up. */
	private Activity openSetup() throws Exception {
		// The phone's Wi-Fi is switched on before Settings opens, while the set-up is still
		// closed.
		AppDriver.wifi(true);
		Activity s = SettingsTest.openSettings();
		// Captured now, while it still points at Settings, before following into the set-up.
		settings = AppDriver.shown;
		SettingsTest.menu(s, "Device");
		s.findViewById(R.id.tv_setting_device_wifi_step).performClick();
		// Settings is paused by hand, as the platform would pause it when the set-up comes to the
		// front; follow then takes the activity that the click launched.
		settings.pause();
		Activity a = AppDriver.follow(s);
		assertTrue(a instanceof WifiSetupActivity);
		return a;
	}

	/**
	 * The set-up shows each step as a fragment in this container, so its class tells which step is
	 * on screen.
	 */
	static Fragment page(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(com.evmero.eyetv.core.R.id.delegate_container);
	}

	/**
	 * True once the shown step is an instance of page within ms milliseconds, false if the wait
	 * runs out.
	 */
	static boolean reaches(Activity a, Class<?> page, long ms) throws InterruptedException {
		return AppDriver.waitFor(() -> page.isInstance(page(a)), ms);
	}

	/**
	 * The 100 ms idle lets work posted by the click run before the next check.
	 */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppDriver.idle(100);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void bModeWifiBoxListsNetworksTakesTheChosenOneWithPasswordAndReboots() throws Exception {
		// A Wi-Fi box in mode B, so the set-up is expected to land on BModeWifiFragment.
		air = NetStreamAirBox.start("rtl8812au", "B");
		Activity a = openSetup();
		// The 40 s limit covers the box being found by discovery.
		assertTrue(reaches(a, BModeWifiFragment.class, 40000));
		tap(a, R.id.btn_wifi_setup);
		assertTrue(reaches(a, BModeWifiSettingFragment.class, 1000));
		RecyclerView list = a.findViewById(R.id.rv_wifi_list);
		// The network list fills asynchronously; the box offers three networks.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
		View attic = null;
		// Each row is checked: Cafe is the one row without the lock. The Attic row is kept for the
		// tap that follows.
		for (int i = 0; i < 3; i++) {
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			if (text(row, R.id.item_recycler_text).equals("Attic")) attic = row;
			// the lock shows on the secured networks only
			assertEquals(text(row, R.id.item_recycler_text).equals("Cafe"), row.findViewById(R.id.img_eny).getVisibility() != View.VISIBLE);
		}
		// Tapping a network opens the password popup titled with its SSID.
		attic.performClick();
		View p = SettingsTest.popup();
		assertEquals("Attic", text(p, R.id.tv_ssid));
		((EditText) p.findViewById(R.id.et_dialog)).setText("attic-pass");
		p.findViewById(R.id.btn_popup_ok).performClick();
		tap(a, R.id.btn_connect_network);
		// The wait ends only when a popup other than the password one shows, which is the reboot
		// prompt.
		assertTrue(AppDriver.waitFor(() -> SettingsTest.latest().isShowing() && SettingsTest.latest().getContentView() != p, 5000));
		SettingsTest.popup().findViewById(R.id.btn_popup_ok).performClick(); // reboot now
		assertTrue(reaches(a, BModeWifiSettingSuccessFragment.class, 5000));
		assertEquals("Attic", text(a.getWindow().getDecorView(), R.id.tv_ssid));
		tap(a, R.id.btn_finish);
		View done = SettingsTest.popup();
		assertEquals("The box now joins Attic.", text(done, R.id.tv_popup_message));
		done.findViewById(R.id.btn_popup_ok).performClick();
		assertTrue(a.isFinishing());
		// the box took the network and its password: after the reboot it is on it
		try (Scanner quality = new Scanner(new URL("http://" + NetStreamAirBox.ADDRESS + "/getfile/quality").openStream())) {
			assertEquals("Attic", quality.nextLine());
		}
	}

	@Test
	public void aModeWifiBoxShowsItsNetworkAndRebootsIntoSetUpMode() throws Exception {
		air = NetStreamAirBox.start("rtl8812au", "A");
		Activity a = openSetup();
		assertTrue(reaches(a, AModeWifiFragment.class, 40000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(a).contains("Connect this phone to the Wi-Fi network HomeNet"), 5000));
		tap(a, R.id.btn_wifi_setup);
		SettingsTest.popup().findViewById(R.id.btn_popup_ok).performClick();
		assertTrue(reaches(a, BWifiSetupFragment.class, 5000));
		tap(a, R.id.btn_next);
		assertTrue(reaches(a, BModeWifiSettingFragment.class, 40000));
	}

	@Test
	public void ethernetBoxInSetUpModeRebootsOntoTheWiredNetwork() throws Exception {
		// An Ethernet box in mode B, so the set-up shows the Ethernet page that offers a reboot.
		air = NetStreamAirBox.start("eth", "B");
		Activity a = openSetup();
		assertTrue(reaches(a, BModeEthFragment.class, 40000));
		tap(a, R.id.btn_reboot_device);
		assertTrue(reaches(a, BModeEthSettingSuccessFragment.class, 5000));
		tap(a, R.id.btn_next);
		// After the reboot the box comes back in mode A and is found again, which again may take
		// up to 40 s.
		assertTrue(reaches(a, AModeEthFragment.class, 40000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(a).contains("00:11:22:33:44:55"), 5000));
		assertTrue(AppDriver.texts(a).contains(NetStreamAirBox.NAME));
		assertTrue(AppDriver.texts(a).contains(NetStreamAirBox.ADDRESS));
		tap(a, R.id.btn_finish);
		assertTrue(a.isFinishing());
	}

	@Test
	public void withNoBoxTheSearchSaysNoDeviceThenDiscoveryRunsAgain() throws Exception {
		// No box is running yet, so the search has nothing to find and air stays null until later.
		Activity a = openSetup();
		assertTrue(page(a) instanceof DetectDeviceFragment);
		View donut = a.findViewById(R.id.progressBar);
		// The Wi-Fi button only appears once the search has given up.
		assertTrue(AppDriver.waitFor(() -> a.findViewById(R.id.btn_wifi).getVisibility() == View.VISIBLE, 40000));
		// The progress ring's message has no getter, so its field is read by reflection.
		assertEquals("No device found", ReflectionHelpers.getField(donut, "innerBottomText"));
		assertTrue(AppDriver.texts(a).contains("LAN"));
		// The box comes up while the set-up is shown: no discovery finds it till the user is back.
		air = NetStreamAirBox.start();
		// Three seconds with no SATIP device counted shows that discovery is not running while the
		// set-up is open.
		Thread.sleep(3000);
		assertEquals(0, DiscoveryTest.count(EyeTVDeviceSATIP.class));
		// Leaving the set-up: its activity is paused and Settings is resumed by hand, as the
		// platform would do, and only then is the box expected to be found within 15 s.
		a.onBackPressed();
		AppDriver.shown.pause();
		settings.resume();
		assertTrue(AppDriver.waitFor(() -> DiscoveryTest.found(EyeTVDeviceSATIP.class, NetStreamAirBox.NAME) != null, 15000));
	}
}
