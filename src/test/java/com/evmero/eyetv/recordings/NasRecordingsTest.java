package com.evmero.eyetv.recordings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evmero.eyetv.AppDriver;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDeviceNetstream;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.service.NasPVRService;
import com.evmero.eyetv.ui.activity.PlayViewActivity;

import standins.NasShare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recorded Videos on the box's NAS share (Samba), chosen in the list's storage menu. */
@RunWith(RobolectricTestRunner.class)
public class NasRecordingsTest {
	/**
	 * Started once in startShare and stopped in stopShare, so every test sees the same share.
	 */
	static NasShare share;

	@BeforeClass
	public static void startShare() throws Exception {
		share = new NasShare(new File("target/nas"), "root", "PASSWORD_PLACEHOLDER");
	}

	@AfterClass
	public static void stopShare() throws Exception {
		share.stop();
	}

	/** The list on the NAS of the box found at 127.0.0.1, one .ts file of bytes on it. */
	static Activity nasList(String name, int bytes) throws Exception {
		// The share outlives each test, so the folder is emptied first and the list holds exactly
		// the one file.
		for (File f : share.record.listFiles()) f.delete();
		// The file is bytes long and every byte is zero.
		try (FileOutputStream o = new FileOutputStream(new File(share.record, name))) { o.write(new byte[bytes]); }
		Activity home = RecordingsTest.home();
		Globals.addDiscoveredDevice(new EyeTVDeviceNetstream("NetStream", "127.0.0.1", 80), true, false, true);
		final Activity list = RecordingsTest.openRecordings(home);
		// The menu key opens the storage popup, and choosing the box's row switches the list to
		// its NAS.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		RecordingsTest.click(RecordingsTest.popup().findViewById(R.id.rv_dialog), "NetStream");
		waitFor(() -> AppDriver.texts(list).contains(name));
		return list;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of a 50 ms sleep plus a 50 ms idle, about 10 s, then one last check
		// that fails the test if the condition is still false.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			AppDriver.idle(50);
		}
		assertTrue(done.call());
	}

	@Test
	public void nasRecordingIsListedAndDeleted() throws Exception {
		final Activity list = nasList("News.ts", 1880);
		assertTrue(AppDriver.texts(list).contains("Recordings (1)"));
		RecordingsTest.click(list.findViewById(R.id.rv_recordings_list), "News.ts");
		RecordingsTest.popup().findViewById(R.id.btn_popup_delete_recording).performClick();
		RecordingsTest.popup().findViewById(R.id.btn_popup_ok).performClick();
		// Deletion is confirmed on disk, not only in the list.
		waitFor(() -> !new File(share.record, "News.ts").exists());
	}

	@Test
	public void nasRecordingPlaysThroughProxy() throws Exception {
		// The PVR service is created before playback, since playback goes through its proxy.
		Robolectric.buildService(NasPVRService.class).create();
		Activity list = nasList("Film.ts", 1000000);
		RecordingsTest.click(list.findViewById(R.id.rv_recordings_list), "Film.ts");
		RecordingsTest.popup().findViewById(R.id.btn_popup_play_recordings).performClick();
		PlayViewActivity play = (PlayViewActivity) AppDriver.follow(list);
		AppDriver.idle(2000);
		EyeTVDevice.PlaybackTimes times = new EyeTVDevice.PlaybackTimes();
		play.getCurrentDevice().playerGetPlaybackTimes(times);
		// For this 1,000,000-byte file, the player's reported maximum must equal 2000 × 90.
		assertEquals(2000 * 90, times.maximum90);
	}

	@Test
	public void nasRecordingIsRenamed() throws Exception {
		final Activity list = nasList("Old.ts", 188);
		RecordingsTest.click(list.findViewById(R.id.rv_recordings_list), "Old.ts");
		RecordingsTest.popup().findViewById(R.id.btn_popup_rename_recording).performClick();
		((EditText) RecordingsTest.popup().findViewById(R.id.et_dialog)).setText("New");
		RecordingsTest.popup().findViewById(R.id.btn_popup_ok).performClick();
		waitFor(() -> AppDriver.texts(list).contains("New.ts"));
		assertTrue(new File(share.record, "New.ts").exists());
	}
}
