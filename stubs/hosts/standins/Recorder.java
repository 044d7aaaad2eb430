// Stands in for the box's recorder: the NAS PVR service a network box runs on port 58080.
package standins;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The recorder's HTTP interface on every address of this host:
 * GET /RList: {"result":[timer...]}, a timer being time ("weekday HH:mm" in UTC, weekday 0 =
 * Sunday), week (its UTC date's week of the year, weeks starting on Sunday, days before the first
 * Sunday in week 0), year, min, repeat, epg, channel, channel_id and flag (its id).
 * GET /rstatus: {"result":[recording...]}, the timers running now as time, week, year, min, name,
 * channel, channel_id and session (the timer's flag).
 * POST /timerecord: "key:value#" lines. A RecordParams line with RecordCmd 3 adds a timer from its
 * fields (EffectiveDate, the local date MMddyyyy of its start, fixes the date); a line
 * "RListFlag:flag" removes that timer; RecordCmd 2 with a line "Session:session" stops that
 * recording in progress (its timer stays). Other commands are answered "fail".
 */
public class Recorder {

	public static final int PORT = 58080;

	private final HttpServer mServer;
	private final List<Map<String, Object>> mTimers = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	private final Map<String, Long> mStarts = new HashMap<>();
	private final List<String> mStopped = Collections.synchronizedList(new ArrayList<String>());
	private int mNextFlag = 1;

	public Recorder() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(PORT), 0);
		mServer.createContext("/RList", ex -> reply(ex, list(false)));
		mServer.createContext("/rstatus", ex -> reply(ex, list(true)));
		mServer.createContext("/timerecord", ex -> reply(ex, command(read(ex.getRequestBody()))));
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The timers as /RList gives them. */
	public List<Map<String, Object>> timers() {
		synchronized (mTimers) {
			return new ArrayList<>(mTimers);
		}
	}

	private synchronized String command(String body) {
		Map<String, String> lines = new HashMap<>();
		for (String line : body.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) lines.put(line.substring(0, colon).trim(), line.substring(colon + 1).replaceAll("#$", ""));
		}
		if (lines.containsKey("RListFlag")) {
			String flag = lines.get("RListFlag").trim();
			return mTimers.removeIf(t -> flag.equals(t.get("flag"))) ? "ok" : "fail";
		}
		Map<String, String> params = fields(lines.get("RecordParams"));
		if ("2".equals(params.get("RecordCmd")) && lines.containsKey("Session")) {
			String session = lines.get("Session").trim();
			return running(session) && mStopped.add(session) ? "ok" : "fail";
		}
		if (!"3".equals(params.get("RecordCmd")) || !params.containsKey("time") || !lines.containsKey("EffectiveDate")) return "fail";
		try {
			// The UTC date is the one next to the local start date that falls on the timer's weekday.
			String[] time = params.get("time").split(" ");
			SimpleDateFormat local = new SimpleDateFormat("MMddyyyy");
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			utc.setTime(local.parse(lines.get("EffectiveDate").trim()));
			utc.add(Calendar.DATE, -1);
			while (utc.get(Calendar.DAY_OF_WEEK) - 1 != Integer.parseInt(time[0])) utc.add(Calendar.DATE, 1);
			String[] hm = time[1].split(":");
			utc.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DATE), Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), 0);
			Map<String, Object> timer = new LinkedHashMap<>();
			timer.put("time", params.get("time"));
			timer.put("week", (utc.get(Calendar.DAY_OF_YEAR) - 1 + 7 - (utc.get(Calendar.DAY_OF_WEEK) - 1)) / 7);
			timer.put("year", utc.get(Calendar.YEAR));
			timer.put("min", Integer.parseInt(params.get("min")));
			timer.put("repeat", params.get("repeat"));
			timer.put("epg", params.containsKey("epg") ? params.get("epg") : "");
			timer.put("channel", params.get("channel"));
			timer.put("channel_id", params.get("channel_id"));
			timer.put("flag", String.valueOf(mNextFlag++));
			mStarts.put((String) timer.get("flag"), utc.getTimeInMillis());
			mTimers.add(timer);
			return "ok";
		} catch (ParseException | RuntimeException e) {
			return "fail";
		}
	}

	/** RecordParams: {"key":value,...}, its values quoted or not. */
	private static Map<String, String> fields(String json) {
		Map<String, String> fields = new HashMap<>();
		if (json == null) return fields;
		for (String field : json.trim().replaceAll("^\\{|\\}$", "").split(",\"")) {
			int colon = field.indexOf("\":");
			if (colon > 0) fields.put(field.substring(0, colon).replace("\"", ""), field.substring(colon + 2).replaceAll("^\"|\"$", ""));
		}
		return fields;
	}

	private String list(boolean running) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> timer : timers()) {
			if (!running) {
				result.add(timer);
				continue;
			}
			if (running((String) timer.get("flag"))) {
				Map<String, Object> recording = new LinkedHashMap<>(timer);
				recording.remove("repeat");
				recording.put("name", recording.remove("epg"));
				recording.put("session", recording.remove("flag"));
				result.add(recording);
			}
		}
		Map<String, Object> reply = new HashMap<>();
		reply.put("result", result);
		return new Gson().toJson(reply);
	}

	/** Whether the timer of this flag is recording now: started, not ended and not stopped. */
	public boolean running(String flag) {
		Long start = mStarts.get(flag);
		long now = System.currentTimeMillis();
		for (Map<String, Object> timer : timers()) {
			if (flag.equals(timer.get("flag"))) return start <= now && now < start + 60000L * (Integer) timer.get("min") && !mStopped.contains(flag);
		}
		return false;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
