/*
 * Drives the Schedule Recordings screen under Robolectric against a network box from
 * GuideTest.boxWithChannels and a recorder process that holds the box's timers. RxJava's
 * computation scheduler is swapped for a TestScheduler before anything starts, so poll can move
 * the lists' refreshes forward by hand. Forms are filled through tab, tapRow, tapPopupRow and
 * pick, which click views and then idle. recorder.timers() shows what the box holds for the
 * assertions. tearDown stops the recorder, restores RxJava and clears devices and stored channels.
 */
package com.evmero.eyetv.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmero.eyetv.AppDriver;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.factory.data.schedule.ScheduleHelper;
import com.evmero.eyetv.factory.data.schedule.ScheduleRepository;
import com.evmero.eyetv.guide.GuideTest;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.DateUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standins.Recorder;

/** Schedule Recordings, reached from the home screen's tile, with a network box, its channels and its recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ScheduleTest {

	/** The clock of the lists' ten-second polls. */
	private final TestScheduler clock = new TestScheduler();
	/**
	 * A fresh recorder for each test; tearDown stops it, and one test stops it early.
	 */
	private Recorder recorder;
	private ChannelList channels;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		// Installed before the app starts, so any scheduler it takes from the computation handler
		// is this clock.
		RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
		recorder = new Recorder();
		home = AppDriver.startToHome();
		channels = GuideTest.boxWithChannels();
	}

	@After
	public void tearDown() {
		recorder.stop();
		RxJavaPlugins.reset();
		Globals.removeAllDevices(false);
		for (int i = 0; i < Settings.Channels.ChannelList.length; i++) Settings.Channels.ChannelList[i].setValue(null);
		Globals.loadChannelListFromSettings();
	}

	Activity open() throws Exception {
		RecyclerView tiles = home.findViewById(R.id.recycler_main);
		// The Schedule Recordings tile is at adapter position 1.
		tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
		return AppDriver.follow(home);
	}

	/** Ten-second polls go by until the condition holds. */
	void poll(BooleanSupplier condition) throws Exception {
		// Up to 20 rounds, each a 50 ms sleep, a 10 s clock advance and a 100 ms idle, so up to
		// 200 simulated seconds of refreshes.
		for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			clock.advanceTimeBy(10, TimeUnit.SECONDS);
			AppDriver.idle(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void tab(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.bottom_bar)).getChildAt(i).performClick();
		AppDriver.idle(100);
	}

	/** The list of tab page 0 (schedules), 1 (recordings in progress) or 2 (the add form). */
	static RecyclerView list(Activity a, int page) {
		// The delegate container's children are the tab pages in order, and each holds its own
		// list.
		return ((ViewGroup) a.findViewById(R.id.bottom_bar_delegate_container)).getChildAt(page).findViewById(R.id.rc_schedule_recording);
	}

	static void tapRow(RecyclerView list, int row) {
		list.findViewHolderForAdapterPosition(row).itemView.performClick();
		AppDriver.idle(100);
	}

	static String value(Activity a, int row) {
		// The value shown on a row of the add form.
		return ((TextView) list(a, 2).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_tv_value)).getText().toString();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void tapButton(int id) {
		popup().getContentView().findViewById(id).performClick();
		AppDriver.idle(100);
	}

	/** The shown popup's list laid out and its row tapped. */
	static void tapPopupRow(int row) {
		RecyclerView rv = popup().getContentView().findViewById(R.id.rv_popup);
		// measure(0, 0) is unspecified in both directions; the 400×1000 layout then gives the rows
		// view holders.
		rv.measure(0, 0);
		rv.layout(0, 0, 400, 1000);
		tapRow(rv, row);
	}

	/** The shown picker popup's three wheels set, then tapped. */
	static void pick(int one, int two, int three) {
		View v = popup().getContentView();
		int[] ids = { R.id.number_one, R.id.number_two, R.id.number_three }, values = { one, two, three };
		for (int i = 0; i < 3; i++) {
			NumberPicker p = v.findViewById(ids[i]);
			p.requestFocus();
			p.setValue(values[i]);
		}
		// Clicking the third wheel confirms the picker.
		v.findViewById(R.id.number_three).performClick();
		AppDriver.idle(100);
	}

	/** The add form filled as a user would: once, the channel, the start's date and time, the duration in minutes. */
	static void fill(Activity a, int channel, Calendar start, int minutes) throws Exception {
		RecyclerView form = list(a, 2);
		// Form rows: 0 repeat mode, where popup row 0 is Once; 1 channel; 2 date; 3 time; 4
		// duration.
		tapRow(form, 0);
		tapPopupRow(0);
		PopupWindow before = popup();
		tapRow(form, 1);
		// The channel popup opens after a delay, so the wait is for a popup other than the repeat
		// one.
		assertTrue(AppDriver.await(() -> popup() != before));
		tapPopupRow(channel);
		tapRow(form, 2);
		// Calendar months start at 0, so 1 is added for the wheel.
		pick(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
		tapRow(form, 3);
		pick(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 0);
		tapRow(form, 4);
		// The minutes are split into hours and minutes: 45 gives 0 and 45, and 75 gives 1 and 15.
		pick(minutes / 60, minutes % 60, 0);
	}

	static Calendar inMinutes(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		// Seconds are zeroed because the form only has minutes; milliseconds are left unchanged.
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/** A schedule put on the box as the guide's long press puts it. */
	static void schedule(Channel channel, Calendar start, String duration) {
		// blockingSubscribe returns only once the box has answered, so the schedule exists before
		// the screen opens.
		ScheduleRepository.addSchedules(ScheduleHelper.convertParams(ScheduleRepository.getAddParamsArray("Once", channel,
				DateUtils.yyyyMMdd.format(start.getTime()), DateUtils.HHmmss.format(start.getTime()), duration))).blockingSubscribe();
	}

	static String utc(Calendar start) {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(start.getTime());
		// The UTC day of the week minus one, with Sunday as 0, then the UTC time: Monday 14:05 UTC
		// gives "1 14:05".
		return (c.get(Calendar.DAY_OF_WEEK) - 1) + " " + f.format(start.getTime());
	}

	@Test
	public void scheduleAddedInTheFormIsOnTheBoxAndInTheListAlsoWhenOpenedAgain() throws Exception {
		Activity a = open();
		assertEquals(a.getString(R.string.frag_schedule_bottom_schedule_list), ((TextView) a.findViewById(R.id.frag_name)).getText().toString());
		// With no timers, the list says so after a refresh.
		poll(() -> AppDriver.texts(a).contains("No Schedule Record!"));
		tab(a, 2);
		Calendar start = inMinutes(120);
		fill(a, 1, start, 45);
		// The second press submits the form.
		tab(a, 2);
		assertTrue(AppDriver.await(() -> recorder.timers().size() == 1));
		assertTrue(AppDriver.await(() -> "Add Successful!".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, Object> timer = recorder.timers().get(0);
		assertEquals(utc(start), timer.get("time"));
		assertEquals(45, timer.get("min"));
		assertEquals("no", timer.get("repeat"));
		// The box holds the channel's name with leading and trailing spaces removed.
		assertEquals(channels.getChannel(1).getName().trim(), timer.get("channel"));
		tab(a, 0);
		String time = DateUtils.HHmmss.format(start.getTime());
		poll(() -> AppDriver.texts(a).contains(time) && AppDriver.texts(a).contains("00:45:00"));
		assertTrue(AppDriver.texts(a).contains(DateUtils.yyyyMMdd.format(start.getTime())));
		// Left and opened again, the list shows the box's schedules at once.
		AppDriver.shown.pause().stop().destroy();
		Activity again = open();
		poll(() -> AppDriver.texts(again).contains(time));
	}

	@Test
	public void repeatOnDaysPutsOneRepeatingScheduleADayOnTheBox() throws Exception {
		Activity a = open();
		tab(a, 2);
		RecyclerView form = list(a, 2);
		tapRow(form, 0);
		// Popup row 1 is Specific Day, and the next row then lists channels.
		tapPopupRow(1);
		assertEquals("Specific Day", value(a, 0));
		PopupWindow before = popup();
		tapRow(form, 1);
		assertTrue(AppDriver.await(() -> popup() != before));
		tapPopupRow(0);
		tapRow(form, 2);
		// Popup rows 0 and 2 are toggled before OK; the value lists Monday and Wednesday, each
		// followed by an ideographic comma.
		tapPopupRow(0);
		tapPopupRow(2);
		tapButton(R.id.btn_popup_ok);
		assertEquals("Monday\u3001Wednesday\u3001", value(a, 2));
		tapRow(form, 3);
		pick(12, 0, 0);
		tapRow(form, 4);
		pick(1, 0, 0);
		tab(a, 2);
		// Each chosen day gets its own repeating timer.
		assertTrue(AppDriver.await(() -> recorder.timers().size() == 2));
		for (Map<String, Object> timer : recorder.timers()) assertEquals("yes", timer.get("repeat"));
		tab(a, 0);
		poll(() -> AppDriver.texts(a).contains("Repeat: Monday") && AppDriver.texts(a).contains("Repeat: Wednesday"));
	}

	@Test
	public void editChangesTheScheduleOnTheBox() throws Exception {
		Calendar start = inMinutes(180);
		schedule(channels.getChannel(2), start, "00:30:00");
		Activity a = open();
		poll(() -> AppDriver.texts(a).contains("00:30:00"));
		tapRow(list(a, 0), 0);
		tapButton(R.id.btn_popup_edit);
		assertTrue(AppDriver.await(() -> "Once".equals(value(a, 0))));
		assertEquals(a.getString(R.string.frag_schedule_bottom_add), ((TextView) a.findViewById(R.id.frag_name)).getText().toString());
		assertEquals(channels.getChannel(2).getName(), value(a, 1));
		assertEquals(DateUtils.yyyyMMdd.format(start.getTime()), value(a, 2));
		assertEquals(DateUtils.HHmmss.format(start.getTime()), value(a, 3));
		// A duration the form refuses keeps the old schedule on the box.
		tapRow(list(a, 2), 4);
		// A 3-minute duration is refused with a toast, and the box keeps the old timer with its
		// flag still "1".
		pick(0, 3, 0);
		tab(a, 2);
		assertEquals(a.getString(R.string.check_recording_duration_time), ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		assertEquals(1, recorder.timers().size());
		assertEquals("1", recorder.timers().get(0).get("flag"));
		tapRow(list(a, 2), 4);
		// 1 h 15 min, sent as 75 minutes at the same start.
		pick(1, 15, 0);
		tab(a, 2);
		assertTrue(AppDriver.await(() -> recorder.timers().size() == 1 && !"1".equals(recorder.timers().get(0).get("flag"))));
		assertEquals(75, recorder.timers().get(0).get("min"));
		assertEquals(utc(start), recorder.timers().get(0).get("time"));
		tab(a, 0);
		poll(() -> AppDriver.texts(a).contains("01:15:00") && !AppDriver.texts(a).contains("00:30:00"));
	}

	@Test
	public void deleteRemovesTheScheduleFromTheBoxAndTheList() throws Exception {
		schedule(channels.getChannel(0), inMinutes(60), "00:30:00");
		Activity a = open();
		poll(() -> AppDriver.texts(a).contains("00:30:00"));
		tapRow(list(a, 0), 0);
		tapButton(R.id.btn_popup_delete);
		tapButton(R.id.btn_popup_ok);
		assertFalse(AppDriver.texts(a).contains("00:30:00"));
		assertTrue(AppDriver.await(() -> recorder.timers().isEmpty()));
		poll(() -> AppDriver.texts(a).contains("No Schedule Record!"));
	}

	@Test
	public void recordingInProgressIsListedAndPauses() throws Exception {
		Channel channel = channels.getChannel(1);
		// Started 6 minutes ago for 60 minutes, so the progress shows 10%, or 11% if another
		// minute passes before the check.
		Calendar start = inMinutes(-6);
		schedule(channel, start, "01:00:00");
		Activity a = open();
		tab(a, 1);
		assertEquals(a.getString(R.string.frag_schedule_bottom_recording_list), ((TextView) a.findViewById(R.id.frag_name)).getText().toString());
		poll(() -> AppDriver.texts(a).contains(channel.getName()));
		assertTrue(AppDriver.texts(a).contains(DateUtils.HHmmss.format(start.getTime())));
		assertTrue(AppDriver.texts(a).contains("10%") || AppDriver.texts(a).contains("11%"));
		tapRow(list(a, 1), 0);
		tapButton(R.id.btn_popup_ok);
		// OK on the in-progress row pauses it, so the recorder stops running timer 1.
		assertTrue(AppDriver.await(() -> !recorder.running("1")));
		assertTrue(AppDriver.await(() -> "Pause Successful!".equals(ShadowToast.getTextOfLatestToast())));
		poll(() -> AppDriver.texts(a).contains("No Schedule Recording!"));
	}

	@Test
	public void dateAfterMonthChangedToFebruaryStaysInFebruary() throws Exception {
		Activity a = open();
		tab(a, 2);
		tapRow(list(a, 2), 2);
		View v = popup().getContentView();
		NumberPicker year = v.findViewById(R.id.number_one), month = v.findViewById(R.id.number_two), day = v.findViewById(R.id.number_three);
		// The latest year on offer, with day 30 or the day wheel's maximum if that is smaller.
		// Switching the month to February should bring the day down to February's last day that
		// year, 28 or 29.
		int y = year.getMaxValue();
		year.setValue(y);
		day.setValue(day.getMaxValue() < 30 ? day.getMaxValue() : 30);
		month.setValue(2);
		month.performClick();
		AppDriver.idle(100);
		Calendar feb = Calendar.getInstance();
		feb.clear();
		feb.set(y, Calendar.FEBRUARY, 1);
		assertEquals(y + "-02-" + feb.getActualMaximum(Calendar.DAY_OF_MONTH), value(a, 2));
	}

	@Test
	public void formWithoutChannelOrWithAPastStartIsRefusedWithTheCodesMessage() throws Exception {
		Activity a = open();
		tab(a, 2);
		// Submitting an empty form is refused first for the repeat mode, then, once that is set,
		// for the channel, and then for a start in the past.
		tab(a, 2);
		assertEquals(a.getString(R.string.check_recording_repeat), ShadowToast.getTextOfLatestToast());
		RecyclerView form = list(a, 2);
		tapRow(form, 0);
		tapPopupRow(0);
		tab(a, 2);
		assertEquals(a.getString(R.string.check_recording_channel), ShadowToast.getTextOfLatestToast());
		fill(a, 0, inMinutes(-60), 30);
		tab(a, 2);
		assertEquals(a.getString(R.string.check_recording_today_after), ShadowToast.getTextOfLatestToast());
		AppDriver.idle(500);
		// No refused form reaches the box.
		assertTrue(recorder.timers().isEmpty());
	}

	@Test
	public void withoutTheRecorderTheListSaysSoAndOkClosesTheScreen() throws Exception {
		// With the recorder stopped before the screen opens, the list's request fails and an error
		// popup is shown.
		recorder.stop();
		Activity a = open();
		poll(() -> popup() != null && popup().isShowing());
		assertEquals("Netstream needs the USB disk and available data networks, Please Try Again.",
				((TextView) popup().getContentView().findViewById(R.id.tv_popup_message)).getText().toString());
		tapButton(R.id.btn_popup_ok);
		// OK on that popup finishes the screen.
		assertTrue(a.isFinishing());
	}
}
