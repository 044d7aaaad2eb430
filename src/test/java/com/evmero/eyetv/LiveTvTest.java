/*
 * Robolectric tests that drive live TV from the home screen through the channel list to the play
 * screen. scan runs the current device's autoscan and saves the result where the scan screen
 * would, then reloads it into Globals. The helpers click recycler rows, follow each new activity
 * and press remote keys. They let work on other threads reach the main thread by alternating real
 * sleeps with idling the looper. Tests check channel names, the device's cached signal-lock
 * property, recording and player state, and the newest popup window.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.GenericDeviceSWI;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.guide.GuideTest;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.recordings.Recording;
import com.evmero.eyetv.recordings.Recordings;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.EyeTVMainActivity;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.EPGUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Live TV from the home screen: the channel list, then the play screen on the scanned channels. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

	/** The current device scans the frequencies (kHz); the list is stored in the slot as the scan screen stores it. */
	public static ChannelList scan(int slot, int... khz) throws Exception {
		// The latch lets the test thread block until OnAutoscanFinished fills the list on the
		// scan's own thread.
		final CountDownLatch done = new CountDownLatch(1);
		final ChannelList list = new ChannelList();
		EyeTVDevice device = Globals.getCurrentDevice();
		// The other callbacks do nothing, and ShouldAbortAutoscan returns false, so every scan
		// runs to its end.
		device.setAutoscanListener(new EyeTVDevice.AutoscanListener() {
			public void OnAutoscanStarted() {}
			public void OnAutoscanFinished(Channel[] channels) { for (Channel c : channels) list.addChannel(c); done.countDown(); }
			public void OnAutoscanProgress(int current, int overall) {}
			public void OnAutoscanFoundChannels(String[] names) {}
			public void OnAutoscanError(int errorCode) {}
			public boolean ShouldAbortAutoscan() { return false; }
		});
		IntVector f = new IntVector();
		for (int k : khz) f.add(k);
		// The scan uses the "US" country and the DVB-T system with the given frequencies and an
		// empty second vector. Scanning 474000, 482000 and 490000 yields the channels "ATSC 474
		// MHz", "ATSC 482 MHz" and "ATSC 490 MHz".
		device.startAutoscanAsync("US", tCESystemType.kCESystemType_DVBT, f, new IntVector());
		// Only OnAutoscanFinished counts down the latch, so a scan that ends through
		// OnAutoscanError fails this 10 s wait.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The listener is cleared so that a later scan cannot add channels to this list.
		device.setAutoscanListener(null);
		// The caption "List 0", "List 1" and so on is what the list screen shows when several
		// lists exist.
		list.setCaption("List " + slot);
		Settings.Channels.ChannelList[slot].setValue(list);
		Settings.Channels.save();
		// Screens opened after the reload see the new list. A list screen already open keeps its
		// old rows, which the shrunken-list test relies on.
		Globals.loadChannelListFromSettings();
		return list;
	}

	static void click(RecyclerView rv, int position) {
		// Robolectric does not lay out views on its own; measuring and laying out at 1920x1080
		// creates view holders. Without that, findViewHolderForAdapterPosition returns null and
		// the click throws.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1920, 1080);
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** Home, Live TV tile: the channel list screen. */
	static Activity liveTv(Activity home) throws Exception {
		// Tile 0 of the home grid opens the channel list.
		click(home.<RecyclerView>findViewById(R.id.recycler_main), 0);
		Activity list = AppDriver.follow(home);
		settle();
		return list;
	}

	/** The play screen on the channel at row, tuned and past its start-up. */
	static PlayViewActivity play(Activity list, int row) throws Exception {
		click(list.<RecyclerView>findViewById(R.id.rv_channel_list), row);
		Activity play = AppDriver.follow(list);
		// 1600 ms clears the 1.5 s delay before tuning.
		AppDriver.idle(1600); // the tune waits 1.5 s
		// the engine locks on its own thread, then the picture comes
		EyeTVDevice d = Globals.getCurrentDevice();
		// The wait ends on whichever comes first: the device is gone, the activity is finishing
		// (it goes home), or the screenshot is hidden because frames arrived.
		AppDriver.await(() -> d == null || play.isFinishing() || PlayViewActivity.mFragmentMiddle.mScreenshot.getVisibility() == View.INVISIBLE);
		settle();
		// The cast assumes a play screen; the tests where the screen goes home follow the activity
		// themselves instead of calling this helper.
		return (PlayViewActivity) play;
	}

	static PlayViewActivity startOn(int row) throws Exception {
		Activity home = AppDriver.startToHome();
		// Three channels make rows 0, 1 and 2 play 474, 482 and 490 MHz.
		scan(0, 474000, 482000, 490000);
		return play(liveTv(home), row);
	}

	/** Work on other threads (rows loading, the engine) gets real time to reach the main thread. */
	static void settle() throws InterruptedException {
		// 30 rounds of 30 ms real sleep and 50 ms of simulated idle: about 0.9 s real time and 1.5
		// s of clock.
		for (int i = 0; i < 30; i++) { Thread.sleep(30); AppDriver.idle(50); }
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppDriver.idle(100);
	}

	static PopupWindow popup() {
		// This is the newest popup the application has seen, which may be an old one, so tests
		// check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A remote's key with no view focused: the activity gets it; the delayed tune follows. */
	static void key(Activity a, int code) throws InterruptedException {
		// The handlers are called directly, so no view focus is involved; the 600 ms idle lets the
		// delayed tune run.
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		AppDriver.idle(600);
		settle();
	}

	/** The settings outlive the test's application: the next start picks the SPI tuner again, not a box a test chose. */
	@After
	public void forgetLastDevice() {
		Settings.Device.LastDevice.setValue(0, "");
	}

	@Test
	public void pickingChannelOpensPlayScreenTunedAndLive() throws Exception {
		Activity home = AppDriver.startToHome();
		scan(0, 474000, 482000, 490000);
		Activity list = liveTv(home);
		// A row reads as the channel number, three spaces and the name; the list screen also shows
		// the current device's name.
		assertTrue(AppDriver.texts(list).containsAll(java.util.Arrays.asList("1   ATSC 474 MHz", "3   ATSC 490 MHz", Globals.getCurrentDevice().getDeviceName())));
		PlayViewActivity play = play(list, 1);
		EyeTVDevice device = Globals.getCurrentDevice();
		assertEquals("ATSC 482 MHz", play.getCurrentChannel().getName());
		// The signal-lock property reads 1 after tuning, where the refused takeover below reads 0.
		assertEquals(1, device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked));
		// live: the picture replaces the screenshot and the progress once frames come
		assertEquals(View.INVISIBLE, PlayViewActivity.mFragmentMiddle.mScreenshot.getVisibility());
		assertEquals(View.INVISIBLE, play.findViewById(R.id.progress).getVisibility());
		assertTrue(AppDriver.texts(play).contains("ATSC 482 MHz"));
	}

	@Test
	public void severalListsAskForTheListFirst() throws Exception {
		Activity home = AppDriver.startToHome();
		scan(0, 474000);
		// Two slots give two lists, so the screen shows their captions first. Clicking row 1 opens
		// List 1, whose second channel appears as "2   ATSC 530 MHz".
		scan(1, 522000, 530000);
		Activity list = liveTv(home);
		assertTrue(AppDriver.texts(list).containsAll(java.util.Arrays.asList("List 0", "List 1")));
		click(list.<RecyclerView>findViewById(R.id.rv_channel_list), 1);
		settle();
		assertTrue(AppDriver.texts(list).contains("2   ATSC 530 MHz"));
		PlayViewActivity play = play(list, 1);
		assertEquals("ATSC 530 MHz", play.getCurrentChannel().getName());
	}

	@Test
	public void channelKeysWrapAtTheEnds() throws Exception {
		PlayViewActivity play = startOn(0);
		AppDriver.idle(8000); // the controls fade; left and right then switch channels
		// From the first channel, left wraps to the last one (490 MHz); from there, right wraps
		// back to the first (474 MHz).
		key(play, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("ATSC 490 MHz", play.getCurrentChannel().getName());
		AppDriver.idle(8000);
		key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("ATSC 474 MHz", play.getCurrentChannel().getName());
		assertEquals(1, Globals.getCurrentDevice().getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked));
	}

	@Test
	public void recordStartsAndStopsARecordingThatTheListHolds() throws Exception {
		PlayViewActivity play = startOn(2);
		// Row 2 plays 490 MHz, which is the channel name the recording must carry.
		tap(play, R.id.ll_record);
		assertEquals(Recordings.RecordingState.RecordingRecord, EyeTVApp.Recordings.getRecordingState());
		AppDriver.idle(5000);
		assertEquals(View.VISIBLE, play.findViewById(R.id.ll_record_time).getVisibility());
		// back during a recording asks first and stays
		play.onBackPressed();
		assertFalse(play.isFinishing());
		assertTrue(popup().isShowing());
		popup().dismiss();
		tap(play, R.id.ll_record);
		assertEquals(Recordings.RecordingState.RecordingNone, EyeTVApp.Recordings.getRecordingState());
		// The list is refreshed before it is read; it should hold exactly the one recording just
		// made.
		EyeTVApp.Recordings.updateRecordings(false);
		List<Recording> recordings = EyeTVApp.Recordings.getRecordings();
		assertEquals(1, recordings.size());
		assertTrue("ATSC 490 MHz".equals(recordings.get(0).getChannelName()));
	}

	@Test
	public void menuAndTimeShiftControlsAnswer() throws Exception {
		PlayViewActivity play = startOn(0);
		EyeTVDevice device = Globals.getCurrentDevice();
		tap(play, R.id.ll_menu);
		// The zoom type goes from 0 to 1 after one tap on the screen-size entry.
		assertEquals(0, device.playerGetZoomType());
		popup().getContentView().findViewById(R.id.ll_popup_screen_size).performClick();
		assertEquals(1, device.playerGetZoomType());
		tap(play, R.id.ll_menu);
		popup().getContentView().findViewById(R.id.ll_popup_subtitle).performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.subtitle_view).getVisibility());
		// Time shift replaces the bottom controls with the playback controls, whose start/pause
		// button toggles the player's pause.
		tap(play, R.id.ll_time_shift);
		assertEquals(View.VISIBLE, play.findViewById(R.id.ll_play_view_play_control).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.ll_play_view_bottom_control).getVisibility());
		tap(play, R.id.play_control_start_pause);
		assertTrue(device.playerIsPaused());
		tap(play, R.id.play_control_start_pause);
		assertFalse(device.playerIsPaused());
	}

	@Test
	public void menuResolutionSwitchFollowsTheProfileInUse() throws Exception {
		Activity home = AppDriver.startToHome();
		GuideTest.boxWithChannels(); // a box that transcodes
		EyeTVDevice box = Globals.getCurrentDevice();
		// The SD profile is set before play starts. The first resolution tap switches to
		// "hd_h264_720p" and checks the switch; the second returns to SD.
		Settings.Global.TranscodingProfile.setValue("sd_h264_576p");
		PlayViewActivity play = play(liveTv(home), 0);
		tap(play, R.id.ll_menu);
		popup().getContentView().findViewById(R.id.ll_popup_resolution).performClick();
		assertTrue(AppDriver.await(() -> "hd_h264_720p".equals(box.getTranscodingProfile(play.getCurrentChannel().getStoredChannel()))));
		settle();
		tap(play, R.id.ll_menu);
		assertTrue(((SwitchCompat) popup().getContentView().findViewById(R.id.switch_btn_resolution)).isChecked());
		popup().getContentView().findViewById(R.id.ll_popup_resolution).performClick();
		assertTrue(AppDriver.await(() -> "sd_h264_576p".equals(box.getTranscodingProfile(play.getCurrentChannel().getStoredChannel()))));
	}

	@Test
	public void aBoxAnotherClientHoldsIsTakenOverOnlyOnOk() throws Exception {
		GenericDeviceSWI.holdBox("127.0.0.1", "Living room TV");
		Activity home = AppDriver.startToHome();
		GuideTest.boxWithChannels();
		EyeTVDevice box = Globals.getCurrentDevice();
		Activity list = liveTv(home);
		click(list.<RecyclerView>findViewById(R.id.rv_channel_list), 0);
		PlayViewActivity play = (PlayViewActivity) AppDriver.follow(list);
		assertTrue(AppDriver.await(() -> popup() != null && popup().isShowing()));
		TextView message = popup().getContentView().findViewById(R.id.tv_grab_tuner);
		assertTrue(message.getText().toString().contains("Living room TV"));
		// Cancel leaves the box untuned: the lock property reads 0 and the screenshot stays
		// visible.
		popup().getContentView().findViewById(R.id.btn_popup_cancel).performClick();
		settle();
		assertEquals(0, box.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked));
		assertEquals(View.VISIBLE, PlayViewActivity.mFragmentMiddle.mScreenshot.getVisibility());
		play.onBackPressed();
		// The old play screen is taken through pause, stop and destroy, so the second click opens
		// a fresh one.
		AppDriver.shown.pause().stop().destroy();
		click(list.<RecyclerView>findViewById(R.id.rv_channel_list), 0);
		AppDriver.follow(list);
		assertTrue(AppDriver.await(() -> popup().isShowing()));
		// OK takes the box over: the picture comes, the lock reads 1, and the box counts as in use
		// by this app.
		popup().getContentView().findViewById(R.id.btn_popup_ok).performClick();
		assertTrue(AppDriver.await(() -> PlayViewActivity.mFragmentMiddle.mScreenshot.getVisibility() == View.INVISIBLE));
		assertEquals(1, box.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked));
		assertTrue(box.getInUseInformations().isDeviceInUseByUs());
	}

	@Test
	public void infoShowsNowAndNext() throws Exception {
		PlayViewActivity play = startOn(0);
		tap(play, R.id.ll_info);
		View info = popup().getContentView();
		Channel channel = play.getCurrentChannel();
		EPGEntry now = channel.getEpgCurrent(), next = channel.getEpgNext();
		long t = EPGUtils.getCurrentTimeSec();
		assertTrue(now.getStartTimeUTC() <= t && t < now.getEndTimeUTC());
		// The current entry must cover the present time, and the next one must start exactly where
		// it ends.
		assertEquals(now.getEndTimeUTC(), next.getStartTimeUTC());
		assertEquals(now.getTitle(), ((android.widget.TextView) info.findViewById(R.id.popup_channel_epg_name)).getText().toString());
		// The time line shows start and end times joined by " - ", then "  |  " and the start
		// date.
		assertEquals(EPGUtils.getTime(now.getStartTimeUTC()) + " - " + EPGUtils.getTime(now.getEndTimeUTC()) + "  |  " + EPGUtils.getStartDate(now.getStartTimeUTC()),
				((android.widget.TextView) info.findViewById(R.id.popup_channel_epg_time)).getText().toString());
	}

	@Test
	public void withNoDeviceThePlayScreenGoesHome() throws Exception {
		Activity home = AppDriver.startToHome();
		scan(0, 474000);
		Activity list = liveTv(home);
		// With no current device the play screen still opens, then at once leads back to the main
		// activity.
		Globals.removeDiscoveredDevice(Globals.getCurrentDevice(), false); // the stick is pulled
		click(list.<RecyclerView>findViewById(R.id.rv_channel_list), 0);
		Activity play = AppDriver.follow(list);
		assertTrue(play instanceof PlayViewActivity);
		assertTrue(AppDriver.follow(play) instanceof EyeTVMainActivity);
	}

	@Test
	public void aRowOfAListThatShrankGoesHome() throws Exception {
		Activity home = AppDriver.startToHome();
		scan(0, 474000, 482000, 490000);
		Activity list = liveTv(home);
		// The stored list now has one channel, so row 2 of the stale screen points past its end
		// and the play screen goes home.
		scan(0, 474000); // a new scan keeps one channel while the screen still shows three
		click(list.<RecyclerView>findViewById(R.id.rv_channel_list), 2);
		Activity play = AppDriver.follow(list);
		assertTrue(play instanceof PlayViewActivity);
		assertTrue(AppDriver.follow(play) instanceof EyeTVMainActivity);
	}
}
