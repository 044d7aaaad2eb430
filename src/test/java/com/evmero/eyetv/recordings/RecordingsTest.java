/*
 * Drives the local Recorded Videos list under Robolectric with native graphics. home starts the
 * app and then resets the static recording state, the settings and the recording folder. record
 * writes folders shaped like finished recordings, and openRecordings taps the home tile. click
 * lays out a list at 1000×1000 so its rows exist, then taps the first row that shows the text.
 * popup reads the latest popup. NasRecordingsTest reuses these helpers, and the last test swaps
 * storage volumes and sends media broadcasts to move the recording path.
 */
package com.evmero.eyetv.recordings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.AppDriver;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.settings.Settings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Recorded Videos from the home screen: the local recordings, their popups and playback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingsTest {

	/** The app's statics outlive a test in Robolectric: start each as a new process would. */
	static Activity home() throws Exception {
		Activity home = AppDriver.startToHome();
		// A fresh Recordings object, so nothing listed by an earlier test remains.
		EyeTVApp.Recordings = new Recordings();
		// Recordings left in the folder by earlier tests are deleted.
		com.evmero.eyetv.utils.FileUtil.DeleteFolder(Config.getRecordingPath(), false);
		// Order 0 puts the later start first: in the sort test Beta, which starts at
		// 1609502400000, is listed before Alpha at 1577880000000.
		Settings.Global.RecordingsSortOrder.setValue(0);
		Settings.Global.RecordingsLocalStorage.setValue(true);
		return home;
	}

	/** A recording folder as the engine leaves it when a recording ends. */
	static File record(String channel, long startMs, double seconds) throws Exception {
		// The folder name is the channel followed by a dot and the engine's recording suffix.
		File folder = new File(Config.getRecordingPath(), channel + "." + pglue.RECORDING_FILE_SUFFIX);
		folder.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(folder, "info.json"))) {
			// The JSON is built by hand with the channel as the title, so a channel containing a
			// quote would break it; start is in milliseconds and duration in seconds.
			o.write(("{\"title\":\"" + channel + "\",\"channel\":\"" + channel + "\",\"start\":" + startMs
					+ ",\"duration\":" + seconds + ",\"has_video\":true}").getBytes("UTF-8"));
		}
		return folder;
	}

	/** The home screen's Recorded Videos tile, tapped. */
	static Activity openRecordings(Activity home) throws Exception {
		click(home.findViewById(R.id.recycler_main), "Recorded Videos");
		return AppDriver.follow(home);
	}

	/** Taps the first row of a list showing the text. */
	static void click(View list, String text) {
		AppDriver.idle(100);
		RecyclerView rv = (RecyclerView) list;
		// An exact 1000×1000 measure and layout makes the RecyclerView bind its rows; only rows
		// that fit are searched.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1000, 1000);
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (texts(rv.getChildAt(i)).contains(text)) {
				rv.getChildAt(i).performClick();
				AppDriver.idle(100);
				return;
			}
		}
		// The message lists every text in the list so a miss is easy to read.
		fail("no row " + text + " in " + texts(rv));
	}

	static java.util.List<String> texts(View v) {
		java.util.List<String> out = new java.util.ArrayList<>();
		// Depth first, so nested TextViews are included in view order.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The content of the popup shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void recordingIsListedWithTitleAndDuration() throws Exception {
		Activity home = home();
		record("Alpha", 1577880000000L, 90);
		Activity list = openRecordings(home);
		assertTrue(AppDriver.texts(list).contains("Alpha"));
		// 90 seconds are shown as 00:01:30.
		assertTrue(AppDriver.texts(list).contains("00:01:30"));
		assertTrue(AppDriver.texts(list).contains("Recordings (1)"));
	}

	@Test
	public void sortOrderChangesListAndIsSaved() throws Exception {
		Activity home = home();
		record("Alpha", 1577880000000L, 90);
		record("Beta", 1609502400000L, 30);
		Activity list = openRecordings(home);
		View rv = list.findViewById(R.id.rv_recordings_list);
		assertEquals("Beta", texts(rv).get(0));
		click(rv, "Alpha");
		popup().findViewById(R.id.btn_popup_sort_recordings).performClick();
		// Picking Title A-Z re-sorts the list and stores order 2.
		click(popup().findViewById(R.id.rv_dialog), "Title A-Z");
		assertEquals("Alpha", texts(rv).get(0));
		assertEquals(2, Settings.Global.RecordingsSortOrder.getValue());
	}

	@Test
	public void deleteRemovesRecording() throws Exception {
		Activity home = home();
		File folder = record("Alpha", 1577880000000L, 90);
		Activity list = openRecordings(home);
		click(list.findViewById(R.id.rv_recordings_list), "Alpha");
		popup().findViewById(R.id.btn_popup_delete_recording).performClick();
		popup().findViewById(R.id.btn_popup_ok).performClick();
		AppDriver.idle(100);
		assertFalse(folder.exists());
		assertTrue(AppDriver.texts(list).contains("Recordings (0)"));
	}

	@Test
	public void renameGivesRecordingItsNewName() throws Exception {
		Activity home = home();
		File folder = record("Alpha", 1577880000000L, 90);
		Activity list = openRecordings(home);
		click(list.findViewById(R.id.rv_recordings_list), "Alpha");
		popup().findViewById(R.id.btn_popup_rename_recording).performClick();
		((EditText) popup().findViewById(R.id.et_dialog)).setText("Evening news");
		popup().findViewById(R.id.btn_popup_ok).performClick();
		// Renaming moves the folder, keeping the suffix on the new name.
		assertFalse(folder.exists());
		assertEquals(new File(folder.getParent(), "Evening news." + pglue.RECORDING_FILE_SUFFIX).getPath(),
				EyeTVApp.Recordings.getRecordings().get(0).getFilePath());
		assertTrue(AppDriver.texts(list).contains("Recordings (1)"));
	}

	@Test
	public void sdCardMountMovesRecordingPathAndRemovalMovesItBack() throws Exception {
		home();
		Application app = RuntimeEnvironment.getApplication();
		String phone = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recordings";
		File sd = new File(app.getCacheDir(), "sdcard");
		StorageManager storage = app.getSystemService(StorageManager.class);
		// A primary phone volume and a removable SD volume under the cache folder, both mounted.
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Phone",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card", Process.myUserHandle(),
				Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
		// The system's file: data is left off: Robolectric registers the manifest's filter without it.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		AppDriver.idle(100);
		// The SD's app-specific files folder becomes the recording path.
		assertEquals(sd + "/Android/data/" + app.getPackageName() + "/files/Recordings/", Config.getRecordingPath());
		record("Gamma", 1577880000000L, 60);
		// Broadcast again once Gamma is written under the SD path, so the list reloads and finds
		// it.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		NasRecordingsTest.waitFor(() -> EyeTVApp.Recordings.getRecordings() != null && EyeTVApp.Recordings.getRecordings().size() == 1);

		// With every volume gone, the removal broadcast puts the path back in the phone's Movies
		// folder.
		shadowOf(storage).resetStorageVolumeList();
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED));
		AppDriver.idle(100);
		assertEquals(phone, Config.getRecordingPath());
	}
}
