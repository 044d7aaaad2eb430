package com.evmero.eyetv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.evmero.eyetv.AppDriver;
import com.evmero.eyetv.LiveTvTest;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDeviceNetstream;
import com.evmero.eyetv.factory.presenter.guide.GuideListActivity;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.EPGUtils;
import com.evmero.eyetv.view.EpgHorizontalScrollView.EpgEntryView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standins.Recorder;

/** The EPG guide from the air, reached from the home screen's EPG tile, with a network box and its channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class GuideTest {

	@After
	public void tearDown() {
		// Every stored channel-list slot is emptied and the list is reloaded, so Globals matches
		// the empty Settings before the next test.
		Globals.removeAllDevices(false);
		for (int i = 0; i < Settings.Channels.ChannelList.length; i++) Settings.Channels.ChannelList[i].setValue(null);
		Globals.loadChannelListFromSettings();
		// Back to the local source, because the EPG source test leaves whichever source it picked
		// last.
		Settings.Global.IsOnlineEPGSource.setValue(false);
	}

	/** A network box on this host, found and chosen as the current device, and the three channels it scanned, stored as the scan screen stores them. */
	public static ChannelList boxWithChannels() throws Exception {
		// The box is served on port 80 of this host.
		EyeTVDeviceNetstream box = new EyeTVDeviceNetstream("NetStream", "127.0.0.1", 80);
		Globals.addDiscoveredDevice(box, true, true, false);
		Globals.setCurrentDevice(box, true);
		// The channel list is returned as the scan stores it, so tests can read each channel's
		// name, number and id.
		return LiveTvTest.scan(0, 474000, 482000, 490000);
	}

	static Activity openGuide(Activity home) throws Exception {
		RecyclerView tiles = home.findViewById(R.id.recycler_main);
		// The EPG tile is at adapter position 2 of the home screen's tiles.
		tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
		Activity guide = AppDriver.follow(home);
		assertTrue(guide instanceof GuideListActivity);
		return guide;
	}

	/** The guide opened a second time, once the first opening has collected every channel's EIT. */
	static Activity guideWithEit(Activity home, final ChannelList channels) throws Exception {
		// The first guide is only needed for the EIT it collects, so it is not kept.
		openGuide(home);
		// Waits until every channel has at least one EPG entry from now on; an empty list for any
		// channel keeps the wait going.
		await(() -> {
			for (Channel c : channels.getChannels()) if (Globals.getEpgForChannel(c, false, EPGUtils.getCurrentTimeSec(), -1).isEmpty()) return false;
			return true;
		});
		final Activity guide = openGuide(home);
		// The second guide draws from the collected EIT, so it should show entries without waiting
		// for the air.
		await(() -> entries(guide) > 0);
		return guide;
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds of 100 ms idle plus 50 ms sleep, about 15 s. The last idle lets UI work
		// from the final change run before the single assertion.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			AppDriver.idle(100);
			Thread.sleep(50);
		}
		AppDriver.idle(100);
		assertTrue(condition.call());
	}

	static int entries(Activity guide) {
		ViewGroup content = guide.findViewById(R.id.epg_content);
		int n = 0;
		// The visibility tested is the container's, not the child's, so either all entry views
		// count or none do.
		for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof EpgEntryView && content.getVisibility() == View.VISIBLE) n++;
		return n;
	}

	static EpgEntryView entry(Activity guide, String title) {
		ViewGroup content = guide.findViewById(R.id.epg_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			// The first entry view whose text equals the title; null when none is drawn, which
			// callers await or assert on.
			if (v instanceof EpgEntryView && ((EpgEntryView) v).getTextView().getText().toString().equals(title)) return (EpgEntryView) v;
		}
		return null;
	}

	static EPGEntry current(Channel channel) {
		// get(0) throws on an empty list; guideWithEit has already waited until every channel has
		// an entry.
		return Globals.getEpgForChannel(channel, false, EPGUtils.getCurrentTimeSec(), -1).get(0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void gridListsChannelsWithTodaysEntriesFromTheAirAndATapShowsDetails() throws Exception {
		Activity home = AppDriver.startToHome();
		ChannelList channels = boxWithChannels();
		Activity guide = guideWithEit(home, channels);
		List<String> texts = AppDriver.texts(guide);
		// The date label shows today's start date.
		assertEquals(EPGUtils.getStartDate(EPGUtils.getCurrentTimeSec()), text(guide, R.id.tv_epg_date));
		for (Channel c : channels.getChannels()) {
			// Channel rows read the channel number, a tab, then the name.
			assertTrue(texts.contains(c.getChannelNumberString(true) + "\t" + c.getName()));
			assertNotNull(c.getName(), entry(guide, current(c).getTitle()));
		}
		EPGEntry e = current(channels.getChannel(2));
		entry(guide, e.getTitle()).performClick();
		assertEquals(e.getTitle(), text(guide, R.id.tv_guide_epg_name));
		assertEquals(e.getLongDescription(), text(guide, R.id.tv_guide_epg_info));
		// The time line is start and end time, two spaces, a bar, two spaces, then the start date.
		assertEquals(EPGUtils.getTime(e.getStartTimeUTC()) + " - " + EPGUtils.getTime(e.getEndTimeUTC()) + "  |  " + EPGUtils.getStartDate(e.getStartTimeUTC()), text(guide, R.id.tv_guide_epg_time));
	}

	@Test
	public void anotherDateShowsThatDaysEntries() throws Exception {
		Activity home = AppDriver.startToHome();
		ChannelList channels = boxWithChannels();
		Activity guide = guideWithEit(home, channels);
		// The date popup lists seven days. It is laid out at 400×1000 so its rows get view
		// holders, and row 2 is two days ahead, so the expected day is now plus 2 × 86400 s.
		guide.findViewById(R.id.tv_epg_date).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		RecyclerView days = popup.getContentView().findViewById(R.id.rv_dialog);
		assertEquals(7, days.getAdapter().getItemCount());
		days.measure(0, 0);
		days.layout(0, 0, 400, 1000);
		days.findViewHolderForAdapterPosition(2).itemView.performClick();
		long day = EPGUtils.getCurrentTimeSec() + 2 * 86400;
		assertEquals(EPGUtils.getStartDate(day), text(guide, R.id.tv_epg_date));
		final Activity g = guide;
		// On that day, channel 0 is expected to have an entry titled with its name followed by
		// 00:00, and it may take a few refreshes to appear.
		final String title = channels.getChannel(0).getName() + " 00:00";
		await(() -> entry(g, title) != null);
		entry(guide, title).performClick();
		assertTrue(text(guide, R.id.tv_guide_epg_time).endsWith(EPGUtils.getStartDate(day)));
		// The now-marker is hidden on a day other than today.
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.epg_timeline_marker).getVisibility());
	}

	@Test
	public void longPressSchedulesOnTheRecorderAndMarksTheEntrySecondLongPressRemovesIt() throws Exception {
		// The recorder runs before the box is used, and the finally stops it even when an
		// assertion fails.
		Recorder recorder = new Recorder();
		try {
			Activity home = AppDriver.startToHome();
			ChannelList channels = boxWithChannels();
			final Activity guide = guideWithEit(home, channels);
			Channel channel = channels.getChannel(1);
			final EPGEntry e = current(channel);
			// Long pressed again before the guide is drawn again: the new schedule has no id yet.
			EpgEntryView first = entry(guide, e.getTitle());
			// Two long presses come before the guide is redrawn. The second finds the new schedule
			// without an id, so it deletes nothing: one timer and no delete toast.
			first.performLongClick();
			first.performLongClick();
			await(() -> recorder.timers().size() == 1);
			assertFalse(ShadowToast.showedToast("Delete Successful!"));
			Map<String, Object> timer = recorder.timers().get(0);
			assertEquals(e.getTitle(), timer.get("epg"));
			assertEquals(String.valueOf(channel.getChannelUniqueId()), timer.get("channel_id"));
			// Scheduled from the guide, the timer lasts 30 minutes and does not repeat.
			assertEquals(30, timer.get("min"));
			assertEquals("no", timer.get("repeat"));
			// Drawn again with the recorder's list: the entry is marked.
			await(() -> entry(guide, e.getTitle()) != null && entry(guide, e.getTitle()).getImg().getVisibility() == View.VISIBLE);
			// After the redraw the entry carries the schedule's id, so this long press removes the
			// timer and its mark.
			entry(guide, e.getTitle()).performLongClick();
			await(() -> recorder.timers().isEmpty());
			await(() -> entry(guide, e.getTitle()) != null && entry(guide, e.getTitle()).getImg().getVisibility() == View.GONE);
		} finally {
			recorder.stop();
		}
	}

	@Test
	public void channelNameOpensEpgSourcePopupChoosingWhereTheGridComesFrom() throws Exception {
		Activity home = AppDriver.startToHome();
		ChannelList channels = boxWithChannels();
		final Activity guide = guideWithEit(home, channels);
		View name = ((ViewGroup) guide.findViewById(R.id.epg_channels)).getChildAt(0);
		// Online is picked first, then local. Each row starts unchecked because the other source
		// was the one set before it, since tearDown leaves the flag false.
		for (String source : new String[] { "Online/Local", "ATSC/OpenCable" }) {
			name.performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			View row = popup.getContentView().findViewById(source.startsWith("Online") ? R.id.ll_popup_guide_epg_online : R.id.ll_popup_guide_epg_local);
			assertEquals(source, ((TextView) row.findViewById(R.id.tv_item_select_text)).getText().toString());
			assertFalse(((RadioButton) row.findViewById(R.id.radio_item_select)).isChecked());
			row.performClick();
			assertFalse(popup.isShowing());
			// The stored flag follows the row just chosen and the popup closes.
			assertEquals(source.startsWith("Online"), Settings.Global.IsOnlineEPGSource.getValue());
		}
		// Back on the local source the grid is drawn again from the air.
		await(() -> guide.findViewById(R.id.epg_content).getVisibility() == View.VISIBLE && entries(guide) > 0);
	}

	@Test
	public void withoutChannelsTheGuideOpensEmpty() throws Exception {
		Activity home = AppDriver.startToHome();
		Activity guide = openGuide(home);
		// Half a second is given for anything the guide might draw.
		AppDriver.idle(500);
		assertEquals(0, ((ViewGroup) guide.findViewById(R.id.epg_channels)).getChildCount());
		assertEquals(0, ((ViewGroup) guide.findViewById(R.id.epg_content)).getChildCount());
		// Even with no channels, the timeline is still built with its 48 children and the date is
		// today.
		assertEquals(48, ((ViewGroup) guide.findViewById(R.id.epg_timeline)).getChildCount());
		assertEquals(EPGUtils.getStartDate(EPGUtils.getCurrentTimeSec()), text(guide, R.id.tv_epg_date));
	}
}
