/*
 * Robolectric tests that open Settings from the fifth home tile, tap menu entries by their shown
 * name and work the Functions page's popups. Popups are reached through the application shadow's
 * latest popup window, so each step reads the popup opened last. restart runs after every test and
 * also midway through functionsChoicesStickAcrossRestart. It resets statics by reflection, so
 * choices seen afterwards must come from stored settings, not memory.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.SettingActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Settings screen from the home screen's tile: its menu, the About and Functions pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static Activity openSettings() throws Exception {
		Activity home = AppDriver.startToHome();
		RecyclerView tiles = home.findViewById(R.id.recycler_main);
		// Position 4 is the fifth of the five tiles StartTest counts; follow returns the Settings
		// activity the tap starts.
		tiles.findViewHolderForAdapterPosition(4).itemView.performClick();
		return AppDriver.follow(home);
	}

	/** Taps the menu entry of that name. */
	static void menu(Activity s, String name) {
		RecyclerView menu = s.findViewById(R.id.rv_list);
		// Compares each row's name text; if no row matches, the test fails with the entry's name.
		for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
			View row = menu.findViewHolderForAdapterPosition(i).itemView;
			if (((TextView) row.findViewById(R.id.item_recycler_setting_name)).getText().toString().equals(name)) {
				row.performClick();
				AppDriver.idle(100);
				return;
			}
		}
		throw new AssertionError("no menu entry " + name);
	}

	static PopupWindow latest() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View popup() {
		// Fails if the latest popup is already dismissed, so callers never act on a closed window.
		assertTrue(latest().isShowing());
		return latest().getContentView();
	}

	static String timeShiftShown(Activity s) {
		return ((TextView) s.findViewById(R.id.ll_setting_functions_time_shift).findViewById(R.id.tv_item_simple_text)).getText().toString();
	}

	static String resolutionShown(Activity s) {
		return ((TextView) s.findViewById(R.id.ll_setting_functions_resolution).findViewById(R.id.tv_item_simple_text)).getText().toString();
	}

	@Test
	public void tileOpensMenuAndEachEntryItsPage() throws Exception {
		Activity s = openSettings();
		assertTrue(s instanceof SettingActivity);
		String[][] pages = { { "Channel", "Scan channels" }, { "Online EPG", "Account" }, { "Device", "Wi-Fi set-up" },
				{ "Functions", "Time shift" }, { "About", "Version 1.0 (1)" } };
		for (String[] p : pages) {
			menu(s, p[0]);
			List<String> texts = AppDriver.texts(s);
			// q == p compares references, so exactly one marker must show: after tapping Device,
			// Wi-Fi set-up is present and Time shift, Account and the others are absent.
			for (String[] q : pages) assertEquals(p[0] + ": " + texts, q == p, texts.contains(q[1]));
			// The menu stays beside every page.
			assertTrue(texts.contains("Channel"));
		}
	}

	@Test
	public void functionsChoicesStickAcrossRestart() throws Exception {
		Activity s = openSettings();
		menu(s, "Functions");
		s.findViewById(R.id.ll_setting_functions_resolution).performClick();
		popup().findViewById(R.id.ll_popup_setting_resolution_sd).performClick();
		// Choosing a resolution closes its popup at once, with no OK needed.
		assertFalse(latest().isShowing());
		assertEquals("SD", resolutionShown(s));

		s.findViewById(R.id.ll_setting_functions_time_shift).performClick();
		View p = popup();
		int shown = ((ProgressBar) p.findViewById(R.id.progress_bar_time_shift)).getProgress();
		// Two steps down: an odd and an even size must both come back as chosen.
		p.findViewById(R.id.ic_time_shift_reduce).performClick();
		p.findViewById(R.id.ic_time_shift_reduce).performClick();
		// Each tap lowers the minutes by one: with 10 shown, two taps give 8 min.
		assertEquals((shown - 2) + " min", ((TextView) p.findViewById(R.id.tv_time_shift_text)).getText().toString());
		p.findViewById(R.id.btn_popup_ok).performClick();
		assertEquals((shown - 2) + " min", timeShiftShown(s));

		// restart overwrote the in-memory values, so the SD and lowered minutes seen after
		// reopening must be read back from storage.
		restart();
		s = openSettings();
		menu(s, "Functions");
		assertEquals((shown - 2) + " min", timeShiftShown(s));
		assertEquals("SD", resolutionShown(s));
		s.findViewById(R.id.ll_setting_functions_resolution).performClick();
		View r = popup();
		// The popup's radio buttons must agree with the stored choice.
		assertTrue(((RadioButton) r.findViewById(R.id.ll_popup_setting_resolution_sd).findViewById(R.id.radio_item_select)).isChecked());
		assertFalse(((RadioButton) r.findViewById(R.id.ll_popup_setting_resolution_hd).findViewById(R.id.radio_item_select)).isChecked());
	}

	@Test
	public void closingPopupsWithoutChoiceChangesNothing() throws Exception {
		Activity s = openSettings();
		menu(s, "Functions");
		// Read before any popup and compared at the end.
		String profile = Settings.Global.TranscodingProfile.getValue();
		int size = Settings.Global.TimeshiftBufferSize.getValue();
		String before = timeShiftShown(s);

		s.findViewById(R.id.ll_setting_functions_resolution).performClick();
		popup();
		// Back: the window system dismisses the popup (Robolectric adds popups to no window).
		latest().dismiss();

		s.findViewById(R.id.ll_setting_functions_time_shift).performClick();
		View t = popup();
		t.findViewById(R.id.ic_time_shift_reduce).performClick();
		// Cancel after a change must discard it.
		t.findViewById(R.id.btn_popup_cancel).performClick();
		assertFalse(latest().isShowing());

		assertEquals(profile, Settings.Global.TranscodingProfile.getValue());
		assertEquals(size, Settings.Global.TimeshiftBufferSize.getValue());
		assertEquals(before, timeShiftShown(s));
	}

	/** The app's process ends and starts again: what it held in memory goes, its files stay. */
	@After
	public void restart() throws Exception {
		set(Globals.class, null, "mInitialized", false);
		set(Settings.Global.TranscodingProfile.getClass(), Settings.Global.TranscodingProfile, "mValue", "hd_h264_720p");
		set(Settings.Global.TimeshiftBufferSize.getClass(), Settings.Global.TimeshiftBufferSize, "mValue", 3215360);
		// Settings opens on its Channel page again, undoing the position onlineEpgPage sets.
		SettingActivity.Fragment.SETTING_CURRENT_POSITION = SettingActivity.Fragment.SETTING_CHANNEL;
	}

	/**
	 * o is null for a static field.
	 */
	static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
