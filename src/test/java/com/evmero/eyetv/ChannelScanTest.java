/*
 * Drives the app through its own screens as a user would from the start, with AppDriver building
 * each screen the app starts and running the main looper. Each test reaches the Settings Channel
 * page through channelPage or openScan, taps views by their shown text, waits for the scan
 * screen's Done label, then checks the channel list held in Globals or the one stored in Settings.
 * The helpers find views by exact shown text, tap the nearest clickable view, and read only a
 * popup that is still showing.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.utils.FilesUtil;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.EyeTVDeviceSianoSPI;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.EyeTVMainActivity;
import com.evmero.eyetv.ui.fragment.settings.SettingChannelFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standins.SatelliteUpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Channel scans and sorting from the Settings Channel page, as a user reaches them from the start. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScanTest {

	@Test
	public void dvbtScanSavesChannelListThatRestartLoads() throws Exception {
		// Passing null keeps the built-in tuner current, so the scan runs on it.
		Activity scan = openScan(null);
		click(scan, "Start scan");
		// The scan counts as finished once a view reading exactly Done shows; waitFor fails the
		// test if it does not within its 200 rounds.
		waitFor(() -> find(root(scan), "Done") != null);
		List<String> found = names(Globals.getChannelList(0));
		assertTrue(found.size() > 10);
		// A restart loads the stored lists again.
		ChannelList saved = Globals.getChannelList(0);
		Settings.Channels.load();
		Globals.loadChannelListFromSettings();
		// A new list object with the same names proves the names came back from storage, not from
		// the list kept in memory.
		assertNotSame(saved, Globals.getChannelList(0));
		assertEquals(found, names(Globals.getChannelList(0)));
		click(scan, "Done");
		Activity home = AppDriver.follow(scan);
		assertTrue(home instanceof EyeTVMainActivity);
		click(home, "Live TV");
		Activity live = AppDriver.follow(home);
		// The live screen's texts must come to include the first scanned channel's name; await
		// gives up after about five seconds.
		assertTrue(AppDriver.await(() -> AppDriver.texts(live).toString().contains(found.get(0))));
	}

	@Test
	public void dvbcScanTakesFrequenciesFromRawFile() throws Exception {
		Activity scan = openScan(new EyeTVDeviceSATIP("Cable box", "127.0.0.2", 554, "Other", "DVB-C", "uuid:c", "C1", "DVBC-1"));
		click(scan, "Start scan");
		waitFor(() -> find(root(scan), "Done") != null);
		// Names are compared in list order, so this checks both the five channels found and their
		// order.
		assertEquals("[DVB-C 346 MHz, DVB-C 354 MHz, DVB-C 370 MHz, DVB-C 394 MHz, DVB-C 450 MHz]", names(Globals.getChannelList(0)).toString());
	}

	@Test
	public void stoppedScanSavesNothing() throws Exception {
		Activity scan = openScan(null);
		// The stored value object itself is captured so assertSame can show that no new list was
		// stored, not merely an equal one.
		Object before = Settings.Channels.ChannelList[0].getValue();
		click(scan, "Start scan");
		click(scan, "Stop scan");
		// find matches whole texts only, so Start scan, Stop scan and Scan channels do not satisfy
		// this wait.
		waitFor(() -> find(root(scan), "Scan") != null);
		assertSame(before, Settings.Channels.ChannelList[0].getValue());
	}

	@Test
	public void dvbsUnicableScanPassesUserBandAndFrequencyToDevice() throws Exception {
		EyeTVDevice box = new EyeTVDeviceSATIP("Sat box", "127.0.0.3", 554, "Britevan Systems GmbH", "Netstream 4Sat", "uuid:s", "S1", "DVBS2-2");
		Activity settings = channelPage(box);
		// Waits until the box reports an initialization state above 1 before the scan button is
		// tapped.
		waitFor(() -> box.getInitializationState() > 1);
		click(settings, "Scan channels");
		waitFor(() -> popup() != null && find(popup(), "Download") != null);
		View config = popup();
		// Rows are tapped by resource id name here; each pick opens a new popup, so popup() is
		// read again after each tap while config and unicable keep the popups they were given.
		clickRow(config, "ll_lnb");
		click(popup(), "Unicable");
		View unicable = popup();
		click(unicable, "Manufacturer");
		click(popup(), "EN 50494");
		click(unicable, "Product");
		click(popup(), "8 user bands");
		click(unicable, "Tuner1");
		click(popup(), "Input 2: 1400 MHz");
		// The LNB setting cached on the device must hold the chosen input as user band index 1 for
		// Input 2 and its 1400 MHz as 1400000 kHz.
		String lnb = box.getCachedProperty(pglue.kCEGenericDevicePropertyLNBConfiguration).getJsonExportString();
		assertTrue(lnb, lnb.contains("\"" + pglue.Param_Tombea_LNB_Configuration_Unicable_UserBandIndex + "\":1")
				&& lnb.contains("\"" + pglue.Param_Tombea_LNB_Configuration_Unicable_FrequencyKhz + "\":1400000"));
		clickRow(config, "ll_Satellite_a");
		click(popup(), "19.2°E Astra 1KR/1L/1M/1N");
		// Scan in the config popup starts the scan screen from the Settings activity, so follow
		// builds it from there.
		click(config, "Scan");
		Activity scan = AppDriver.follow(settings);
		waitFor(() -> find(root(scan), "Done") != null);
		assertEquals("DVB-S 10744 MHz", Globals.getChannelList(0).getChannels().get(0).getName());
	}

	@Test
	public void satelliteUpdateReplacesListOnlyWhenServerIsNewer() throws Exception {
		EyeTVDevice box = new EyeTVDeviceSATIP("Sat box", "127.0.0.4", 554, "Britevan Systems GmbH", "Netstream 4Sat", "uuid:u", "S2", "DVBS2-1");
		Activity settings = channelPage(box);
		// Set up before the first check, so the app's external files folder resolves inside this
		// run's storage.
		deviceStorage();
		// Each server offers one satellite; the second server differs in its first argument, 4
		// instead of 5, and its entry is expected to be ignored.
		SatelliteUpdateServer server = new SatelliteUpdateServer(5, new String[][] { { "Newer Sat", "100", "11000000:H:27500" } });
		try {
			checkSatellites(settings);
		} finally {
			// Stopped even when the check fails, so the server does not outlive the test.
			server.stop();
		}
		// Read from Globals after the popup showed, so the offered satellite must already be in
		// the list by then.
		assertTrue(Globals.getSatelliteFrequencies().createPopupList().contains("10.0°E Newer Sat"));
		server = new SatelliteUpdateServer(4, new String[][] { { "Older Sat", "90", "11000000:H:27500" } });
		try {
			checkSatellites(settings);
		} finally {
			server.stop();
		}
		List<String> sats = Globals.getSatelliteFrequencies().createPopupList();
		// The earlier entry must stay and the second server's entry must not appear.
		assertTrue(sats.toString(), sats.contains("10.0°E Newer Sat") && !sats.contains("9.0°E Older Sat"));
	}

	@Test
	public void sortIsSaved() throws Exception {
		Activity scan = openScan(null);
		click(scan, "Start scan");
		waitFor(() -> find(root(scan), "Done") != null);
		List<String> before = names(Globals.getChannelList(0));
		click(scan, "Done");
		Activity home = AppDriver.follow(scan);
		click(home, "Settings");
		ActivityController<? extends Activity> page = build(home);
		click(page.get(), "Sort channels");
		// The first channel's name is found in the sort popup, and the search then climbs to its
		// whole row, which takes the tap and the key.
		View row = find(popup(), before.get(0));
		while (row.getId() != R.id.item_recycler_ll) row = (View) row.getParent();
		// The tap marks the row; the key press below moves it.
		row.performClick();
		// The user presses down on the marked row.
		row.requestFocus();
		row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// 300 ms of looper time lets the move finish before the screen is left.
		AppDriver.idle(300);
		// Leaving the Settings screen stores the lists.
		page.pause().stop().destroy();
		// Reloading from storage makes the check read what was saved, not the lists in memory.
		Settings.Channels.load();
		List<String> after = names(Settings.Channels.ChannelList[0].getValue());
		// Moving the first channel down one place swaps the first two names.
		assertEquals(before.get(1), after.get(0));
		assertEquals(before.get(0), after.get(1));
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * A device's storage: this run's paths (Robolectric keeps static state across tests), and the
	 * app's external files folder at sdcard/Android/data/<package>/files, where Robolectric puts it
	 * elsewhere.
	 */
	private static void deviceStorage() throws Exception {
		// Sets this run's paths before SDCARD_DIR is read below.
		Config.initInternals();
		// SDCARD_DIR is private, so it is read by reflection; a static field takes null as its
		// target.
		Field sdcard = FilesUtil.class.getDeclaredField("SDCARD_DIR");
		sdcard.setAccessible(true);
		File files = new File((String) sdcard.get(null), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
		files.getParentFile().mkdirs();
		// The link is made only when the folder is absent, since createSymbolicLink fails on an
		// existing path and this can run more than once in one run.
		if (!files.exists()) Files.createSymbolicLink(files.toPath(), new File(Config.getAppPath()).toPath());
	}

	private static void checkSatellites(Activity settings) throws Exception {
		// Cleared before each opening; the update test relies on this to have the page check the
		// satellite list again, while DeviceSettingsTest sets it true.
		SettingChannelFragment.HAS_CHECK_SATELLITE = false;
		click(settings, "Scan channels");
		waitFor(() -> popup() != null && find(popup(), "Download") != null);
		// Dismissing leaves no popup showing, so the next check waits for a new popup rather than
		// finding this one.
		popupWindow().dismiss();
	}

	/** Home, then Settings (its Channel page shows first), with the given box found and chosen, or the built-in tuner. */
	private static Activity channelPage(EyeTVDevice box) throws Exception {
		Activity home = AppDriver.startToHome();
		if (box != null) Globals.addDiscoveredDevice(box, true, false, true);
		// Acts only with no box: each built-in tuner found is made current, so with several the
		// last one wins; with a box the loop changes nothing.
		for (EyeTVDevice d : Globals.getDiscoveredDevices()) if (box == null && d instanceof EyeTVDeviceSianoSPI) Globals.setCurrentDevice(d, true);
		return openSettings(home);
	}

	private static Activity openSettings(Activity home) throws Exception {
		click(home, "Settings");
		return AppDriver.follow(home);
	}

	private static Activity openScan(EyeTVDevice box) throws Exception {
		Activity settings = channelPage(box);
		click(settings, "Scan channels");
		return AppDriver.follow(settings);
	}

	/** As AppDriver.follow, keeping the controller to leave the screen. */
	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> build(Activity from) throws Exception {
		// Reads only the activity's own started intents, unlike AppDriver.follow, and assumes the
		// last tap started one.
		Intent next = shadowOf(from).getNextStartedActivity();
		// setup runs create, start and resume; returning the controller lets sortIsSaved pause,
		// stop and destroy the screen.
		ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
		AppDriver.idle(100);
		return c;
	}

	private static List<String> names(ChannelList list) {
		List<String> out = new ArrayList<>();
		// Names in list order, so comparisons check order as well as content.
		for (Channel c : list.getChannels()) out.add(c.getName());
		return out;
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 200 rounds of 50 ms sleep plus 50 ms of looper time, about ten seconds of real
		// time, before the assertion below fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			AppDriver.idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static PopupWindow popupWindow() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A dismissed popup counts as none, so callers never search a closed popup's views.
		return p != null && p.isShowing() ? p : null;
	}

	private static View popup() {
		PopupWindow p = popupWindow();
		return p == null ? null : p.getContentView();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static View find(View v, String text) {
		// Matches the whole text only on views shown with all their ancestors visible, and returns
		// the first match in depth-first order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	private static void click(Activity a, String text) {
		click(root(a), text);
	}

	/** Taps the view showing the text, or the row holding it. */
	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		// Each tap is followed by 100 ms of looper time so posted work and new popups are in place
		// before the next find.
		AppDriver.idle(100);
	}

	private static void clickRow(View root, String idName) {
		// Resolves the id at run time from its name in the app's package.
		int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
		root.findViewById(id).performClick();
		AppDriver.idle(100);
	}
}
