package com.evmero.eyetv.utils;

import com.britevan.eyetv.portablelib.swig.EPGEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * EPG time helpers. EPG entries carry their start and end as UTC epoch seconds; the strings are in
 * the device's time zone.
 */
public class EPGUtils {

	public static long getCurrentTimeSec() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * The entry running at timeSec (start <= timeSec < end), or null.
	 */
	public static EPGEntry getCurrentEvent(long timeSec, Vector<EPGEntry> events) {
		if (events == null)
			return null;
		for (EPGEntry entry : events) {
			if (entry.getStartTimeUTC() <= timeSec && timeSec < entry.getEndTimeUTC())
				return entry;
		}
		return null;
	}

	/**
	 * The earliest entry starting at or after the end of current; with no current entry, the
	 * earliest one starting after now. Null if there is none.
	 */
	public static EPGEntry getNextEvent(Vector<EPGEntry> events, EPGEntry current) {
		if (events == null)
			return null;
		long from = (current != null) ? current.getEndTimeUTC() : getCurrentTimeSec() + 1;
		EPGEntry next = null;
		for (EPGEntry entry : events) {
			if (entry.getStartTimeUTC() >= from
					&& (next == null || entry.getStartTimeUTC() < next.getStartTimeUTC()))
				next = entry;
		}
		return next;
	}

	/**
	 * True while the entry is running now.
	 */
	public static boolean isCurrentEvent(EPGEntry entry) {
		long now = getCurrentTimeSec();
		return entry.getStartTimeUTC() <= now && now < entry.getEndTimeUTC();
	}

	/**
	 * Time of day as "HH:mm", e.g. "20:15".
	 */
	public static String getTime(double timeSec) {
		return new SimpleDateFormat("HH:mm").format(new Date((long) (timeSec * 1000)));
	}

	/**
	 * Date as "yyyy-MM-dd" and the short weekday, one space between, e.g. "2019-05-03 Fri".
	 * Callers cut the weekday off at the last space.
	 */
	public static String getStartDate(long timeSec) {
		return new SimpleDateFormat("yyyy-MM-dd EEE").format(new Date(timeSec * 1000L));
	}
}
