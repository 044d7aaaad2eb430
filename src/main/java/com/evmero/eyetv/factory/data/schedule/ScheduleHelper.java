/*
 * Turns the values of the add-recording form into request bodies, and turns the device's JSON
 * schedule replies into list rows. checkParams validates the form list first. convertParams then
 * yields one body for a once-only record, or one body per chosen weekday; setParam builds each
 * body from the channel's stored JSON, a UTC weekday-and-time slot and the EPG title at the start.
 * On the way back, the parse*BeanArray methods read the reply's "result" array into beans, and
 * parseSchedule*List turn those beans into recycler items with local dates. The checkIsNew*
 * methods compare a caller-owned cache of flags or sessions to decide whether the list changed;
 * all members are static and keep no state of their own.
 */
package com.evmero.eyetv.factory.data.schedule;

import android.text.TextUtils;
import android.util.Log;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.factory.model.ScheduleBean;
import com.evmero.eyetv.factory.model.ScheduleRecordingBean;
import com.evmero.eyetv.factory.presenter.schedule.ScheduleContract;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleHelper {
    private static final String TAG = "ScheduleHelper";

    /**
     * Checks the form values in a fixed order and reports only the first problem to the view,
     * returning false; true means every check passed. The list is positional: 0 is the repeat
     * mode, 1 the Channel (null when none is picked), 2 the date or weekday list, 3 the start time
     * and 4 the duration. Entries 0, 2, 3 and 4 must be Strings or the casts throw. A field still
     * equal to the localized select hint counts as unset.
     */
    public static boolean checkParams(ArrayList<Object> arrayList, ScheduleContract.View view){
        String placeholder = EyeTV.getApplicationContext().getString(R.string.add_recording_hint_select);
        String repeat = (String) arrayList.get(0);
        String date = (String) arrayList.get(2);
        String startingTime = (String) arrayList.get(3);
        String duration = (String) arrayList.get(4);
        // Only meaningful for "Once", where index 2 holds a date; for repeat modes it is built but
        // only the duration check below applies.
        String startTime = date + " " + startingTime;

        if (placeholder.equals(repeat)){
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_repeat));
            return false;
        }else if(arrayList.get(1) == null){
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_channel));
            return false;
        }else if(placeholder.equals(date)){
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_date));
            return false;
        }else if(placeholder.equals(startingTime)){
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_starting_time));
            return false;
        }else if(placeholder.equals(duration)){
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_duration));
            return false;
        } else if(repeat.equals("Once") && DateUtils.checkIsBeforeNow(startTime)){
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_today_after));
            return false;
        } else if(repeat.equals("Once") && !DateUtils.checkIsWeekInner(startTime)){
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_set_time));
            return false;
        } else if (DateUtils.convertTime2Milliseconds(duration.trim()) < (5 * DateUtils.MINUTE)) {
            view.showErrorParams(EyeTV.getApplicationContext().getString(R.string.check_recording_duration_time));
            return false;
        }else{
            return true;
        }
    }

    /**
     * convertParams
     * @param arrayList parameters
     * @return param distribute array
     */
    public static ArrayList<String> convertParams(ArrayList<Object> arrayList) {
        String repeat = (String) arrayList.get(0);

        ArrayList<String> list = new ArrayList<>();
        // Expects a list that passed checkParams. "Once" yields a one-element list; any other
        // repeat value is treated as a weekday list at index 2 and yields one body per day.
        if (repeat.equals("Once")) {
            list.add(convertOnceParams(arrayList));
            return list;
        }
        //多行
        return convertRepeatParams(arrayList);
    }

    /**
     * Builds the single body for a once-only record from the picked date and time at indexes 2 and
     * 3. The slot is sent in UTC form and the effective date as month/day/year via getDateMDY. The
     * EPG lookup uses the start in epoch seconds, the milliseconds divided by 1000.
     */
    private static String convertOnceParams(ArrayList<Object> arrayList) {
        String date = (String) arrayList.get(2);
        String startingTime = (String) arrayList.get(3);
        String duration = (String) arrayList.get(4);
        Channel channel = (Channel) arrayList.get(1);
        String startTime = date + " " + startingTime;

        String parseRecordTime = convertRecordTimeParams(startTime);

        int min = DateUtils.convertTime2Mins(duration);
        String startDate = DateUtils.getDateMDY(DateUtils.str2date(startTime));

        // JetLag is the system zone offset plus the DST offset computed for startTime rather than
        // for the current moment.
        return setParam(startDate, parseRecordTime, min, "no", channel,
                getEpgCurrentName(DateUtils.getDateLong(startTime) / 1000, channel),
                DateUtils.systemTimeZoneOffset()+DateUtils.systemTimeDstOffset(startTime));
    }

    /**
     * Builds one repeating body per weekday listed at index 2, each dated at that weekday's next
     * occurrence from today at the chosen start time, with repeat set to yes.
     */
    private static ArrayList<String> convertRepeatParams(ArrayList<Object> arrayList) {
        ArrayList<String> list = new ArrayList<>();
        String startingTime = (String) arrayList.get(3);
        String duration = (String) arrayList.get(4);
        Channel channel = (Channel) arrayList.get(1);
        String startTime = DateUtils.getNowDay() + " " + startingTime;
        long dateLong = DateUtils.getDateLong(startTime);
        int nowWeek = DateUtils.getWeekOfDate(new Date());
        long oneWeek = DateUtils.ONE_WEEK;
        long oneDay = DateUtils.ONE_DAY;

        int min = DateUtils.convertTime2Mins(duration);
        String repeatDay = (String)arrayList.get(2);
        // Weekday names are separated by the ideographic comma U+3001; a string without it gives a
        // single day.
        String[] arrDay = repeatDay.split("\u3001");
        for (int i = 0; i < arrDay.length; i++) {
            String s = arrDay[i];
            int day = DateUtils.getStrWeekOfDate(s);
            Date date;
            // For another weekday the offset is the days ahead, wrapping into next week. With
            // nowWeek 3 and day 1, day becomes 8 and the date is (8 - 3) % 7 = 5 days after today;
            // with day 5 it is 2 days after.
            if (nowWeek != day){
                if (day < nowWeek) day = day + 7;
                date = new Date(dateLong + ((day - nowWeek) % 7) * oneDay);
            }else{
                // For the same weekday, the slot moves a full week out when checkIsBeforeNow
                // reports true for today's time. Otherwise it stays on today.
                if (DateUtils.checkIsBeforeNow(startTime)){
                    date = new Date(dateLong + oneWeek);
                }else{
                    date = new Date(dateLong);
                }
            }
            // The slot, effective date, EPG title and DST offset are all taken from the computed
            // date, not from today.
            list.add(
                    setParam(DateUtils.getDateMDY(date),
                            convertRecordTimeParams(DateUtils.getDate(date)),
                            min,
                            "yes",
                            channel,
                            getEpgCurrentName(date.getTime() / 1000, channel),
                    DateUtils.systemTimeZoneOffset()+DateUtils.systemTimeDstOffset(date) ));
        }
        return list;
    }

    /**
     * Converts a local "date time" string to the device's slot format. The UTC form is split at
     * its last space, the date part is replaced by the number convertWeekDay gives, and the time
     * is cut at its last colon. If convertDate2UTC returned a date followed by 21:30:00, the
     * result is that date's weekday number followed by 21:30.
     */
    private static String convertRecordTimeParams(String startTime) {
        String dateUTC = DateUtils.convertDate2UTC(startTime);
        String date = dateUTC.substring(0, dateUTC.lastIndexOf(" ")).trim();
        String time = dateUTC.substring(dateUTC.lastIndexOf(" "), dateUTC.length()).trim();
        String dateNo = String.valueOf(DateUtils.convertWeekDay(date));
        time = time.substring(0, time.lastIndexOf(":"));
        return dateNo + " " + time;
    }

    /**
     * Returns the title of the first EPG entry found for the channel at the given epoch seconds,
     * or null when the vector is empty; a null or empty title makes setParam leave out the epg
     * member.
     */
    private static String getEpgCurrentName(long time, Channel channel) {
        Vector<EPGEntry> vEpgEntry = Globals.getEpgForChannel(channel, false, time, -1L);
        if (vEpgEntry.size() > 0) {
            return vEpgEntry.get(0).getTitle();
        } else {
            return null;
        }
    }

    /**
     * Assembles one request body as CRLF-separated Key:value lines, each ending in #, opening with
     * a blank line and closing with an extra blank line. Channel details come from the stored
     * channel's JSON. If parsing throws JSONException, the trace is printed and values not yet
     * read keep their defaults, such as freq 0 and type 0.
     */
    private static String setParam(String startDate, String recordTime, int min, String isRepeat, Channel channel, String epgCurrentName, int jetLagTime) {
        String TranscodingProfile = Settings.Global.TranscodingProfile.getValue();
        String channelName = channel.getName().trim();
        StoredChannelSWI chInfo = channel.getStoredChannel();
        String channelJsonDetail = chInfo.SerializeToJSON();
        int freq = 0;
        String pidsNew = null;

        // Fixed transcoding values; only IsH264, IsHd, ServiceId and the profile name vary per
        // call.
        String audioFromFormat = "AC3";
        int audioOnly = 0;
        int bitRate = 0;
        String audioToFormat = "AAC";
        int IsH264 = 0;
        int IsHd = 0;
        int serviceId = 0;
        int type = 0;
        try {
            JSONObject jsonObject = new JSONObject(channelJsonDetail);
            JSONObject tuneParams = jsonObject.getJSONObject("tune_params");
            String[] pids = jsonObject.getString("pids").split(",");

            StringBuilder sb = new StringBuilder();
            // Each comma-separated pid entry is cut to the text before its first dash: "A-B-C"
            // first becomes "A-B", then the loop cuts it to "A". Each entry needs at least one
            // dash for the first substring to succeed.
            for (String s : pids) {
                String s1 = s.substring(0, s.lastIndexOf("-"));
                while (s1.contains("-")) {
                    s1 = s.substring(0, s1.lastIndexOf("-"));
                }
                sb.append(s1).append(",");
            }
            // The cut values are wrapped with 0 in front and 8187 at the end, so entries A-1 and
            // B-2 give "0,A,B,8187".
            pidsNew = "0," + sb.toString() + "8187";

            // Integer division truncates: 474500 kHz gives 474.
            freq = tuneParams.getInt("FrequencyKhz") / 1000; //MHz
            type = tuneParams.getInt("Type");
            serviceId = jsonObject.getInt("service_id");
            IsH264 = chInfo.isTvChannel_H264() ? 1 : 0;
            IsHd = chInfo.isTvChannel_Hdtv() ? 1 : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The modulation member is added to RecordParams only when the tune Type is 4; other types
        // send none.
        String modulation = type == 4 ? ",\"modulation\":9" : "";
        StringBuilder params = new StringBuilder();
        // transcoding-params and transcodingInfo carry the same JSON object. RecordParams always
        // sends RecordCmd 3 and adds the epg member only for a non-empty title.
        params.append("\r\nEffectiveDate:").append(startDate).append("#\r\n")
                .append("JetLag:").append(jetLagTime).append("#\r\n")
                .append("transcoding-params:").append("{\"AudioFromFormat\":\"").append(audioFromFormat).append("\",\"AudioOnly\":").append(audioOnly).append(",\"AudioToFormat\":\"").append(audioToFormat).append("\",\"BitRate\":").append(bitRate).append(",\"IsH264\":").append(IsH264).append(",\"IsHd\":").append(IsHd).append(",\"ProfileName\":\"").append(TranscodingProfile).append("\",\"ServiceId\":").append(serviceId).append("}#\r\n")
                .append("transcodingInfo:").append("{\"AudioFromFormat\":\"").append(audioFromFormat).append("\",\"AudioOnly\":").append(audioOnly).append(",\"AudioToFormat\":\"").append(audioToFormat).append("\",\"BitRate\":").append(bitRate).append(",\"IsH264\":").append(IsH264).append(",\"IsHd\":").append(IsHd).append(",\"ProfileName\":\"").append(TranscodingProfile).append("\",\"ServiceId\":").append(serviceId).append("}#\r\n")
                .append("pids:").append(pidsNew).append("#\r\n")
                .append("RecordParams:").append("{\"RecordCmd\":").append(3)
                .append(",\"time\":\"").append(recordTime).append("\",\"min\":").append(min)
                .append(",\"freq\":").append(freq)
                .append(",\"repeat\":").append(isRepeat).append(",\"channel\":").append(channelName).append(",\"channel_id\":").append(channel.getChannelUniqueId())
                .append(TextUtils.isEmpty(epgCurrentName) ? "" : ",\"epg\":" + epgCurrentName)
                .append(modulation)
                .append(",\"Type\":").append(type).append("}#")
                .append("\r\n\r\n");
        return params.toString();
    }

    /**
     * parseList2Multiple
     * @param array request list
     * @return list
     */
    public static List<MultipleItemEntity> parseScheduleList(List<ScheduleBean> array){
        List<MultipleItemEntity> scheduleList = new ArrayList<>();
        for (ScheduleBean bean : array){
            //date yy-mm-dd add week number；time hh:mm add :00 seconds
            String timeStr = bean.getTime();
            // Each bean time is a day index, a space and a time; the part before the last space
            // must parse as an int or parseInt throws NumberFormatException.
            String days = TextUtils.substring(timeStr, 0, timeStr.lastIndexOf(" "));
            String time = TextUtils.substring(timeStr, timeStr.lastIndexOf(" "), timeStr.length());
            int indexOfDay = Integer.parseInt(days);
            int week = bean.getWeek();
            // The week is advanced by one unless the day index is 0 or the week is already 52. For
            // example, week 10 with day index 3 looks up week 11, while day index 0 stays in week
            // 10.
            if (indexOfDay != 0 && week != 52) week += 1;
            int year = bean.getYear();
            int min = bean.getMin();

            // The date is the start day of that year and week plus dayIndex days, with seconds
            // appended. It is treated as UTC and converted to local time before being split into
            // date and time at the last space.
            String dateString = DateUtils.getSpecifiedDayAfter(
                    DateUtils.getStartDayOfWeekNo(year, week),indexOfDay)+ " " + time + ":00";
            String utcTime = DateUtils.utc2Local(dateString);

            String date = TextUtils.substring(utcTime, 0, utcTime.lastIndexOf(" "));
            String times =  TextUtils.substring(utcTime, utcTime.lastIndexOf(" ") + 1, utcTime.length());
            String typeStr;
            // Only repeat "yes" shows weekday names, derived from the day-index text by
            // convertNumber2Weekday; anything else shows None.
            if (TextUtils.equals(bean.getRepeat(), "yes")){
                typeStr = "Repeat: " + DateUtils.convertNumber2Weekday(days);
            } else {
                typeStr = "Repeat: None";
            }

            String epg = bean.getEpg();
            String name;
            // Without an EPG title, the row is named by channel and local date.
            if (TextUtils.isEmpty(epg)){
                name  = bean.getChannel() + " " + date;
            }else{
                name = epg;
            }
            String duration = DateUtils.convertMins2TimeStr(min);

            // An empty channel_id maps to ID 0. The flag goes into TAG, the same value
            // checkIsNewSchedule caches.
            String channel_id = bean.getChannel_id();
            scheduleList.add(
                    MultipleItemEntity.builder()
                            .setItemType(5)
                            .setField(MultipleFields.ID, TextUtils.isEmpty(channel_id) ? 0L : Long.valueOf(channel_id))
                            .setField(MultipleFields.NAME, name)
                            .setField(MultipleFields.TEXT, typeStr)
                            .setField(MultipleFields.DATE, date)
                            .setField(MultipleFields.DURATION, duration)
                            .setField(MultipleFields.TIME, times)
                            .setField(MultipleFields.TAG, bean.getFlag())
                            .build()
            );
        }

        // An empty reply still yields one placeholder row, so the returned list is never empty;
        // that row sets no ID or TAG.
        if (scheduleList.size() == 0){
            scheduleList.add(
                    MultipleItemEntity.builder()
                            .setItemType(5)
                            .setField(MultipleFields.NAME, "No Schedule Record!")
                            .setField(MultipleFields.TEXT, "")
                            .setField(MultipleFields.DATE, "")
                            .setField(MultipleFields.DURATION, "")
                            .setField(MultipleFields.TIME, "")
                            .build()
            );
        }
        return scheduleList;
    }


    /**
     * Builds type-6 rows for recordings in progress. Each bean's week, day index and time are
     * decoded into a local start exactly as in parseScheduleList, and the row carries the channel,
     * EPG name, session and a progress percentage.
     */
    public static List<MultipleItemEntity> parseScheduleRecordingList(List<ScheduleRecordingBean> array){
        List<MultipleItemEntity> scheduleRecordingList = new ArrayList<>();
        for (ScheduleRecordingBean bean : array){
            //date yy-mm-dd add week number；time hh:mm add :00 seconds
            String timeStr = bean.getTime();
            String days = TextUtils.substring(timeStr, 0, timeStr.lastIndexOf(" "));
            String time = TextUtils.substring(timeStr, timeStr.lastIndexOf(" "), timeStr.length());
            int indexOfDay = Integer.parseInt(days);
            int week = bean.getWeek();
            if (indexOfDay != 0 && week != 52) week += 1;
            int year = bean.getYear();
            int min = bean.getMin();

            String dateString = DateUtils.getSpecifiedDayAfter(
                    DateUtils.getStartDayOfWeekNo(year, week),indexOfDay)+ " " + time + ":00";
            String utcTime = DateUtils.utc2Local(dateString);

            String date = TextUtils.substring(utcTime, 0, utcTime.lastIndexOf(" "));
            String times =  TextUtils.substring(utcTime, utcTime.lastIndexOf(" ") + 1, utcTime.length());

            String name = bean.getName();//epg name
            // Elapsed time is now minus the local start, in milliseconds, and min minutes give min
            // * 60000 ms in total. With min 60 and 15 minutes elapsed, progress is 900000 * 100 /
            // 3600000 = 25.
            long currentTimeMillis = (System.currentTimeMillis() - DateUtils.getDateLong(utcTime));
            long allTimeMillis = min * 60000L;

            // progress in percent, clamped to 0..100
            int progress = (int)((currentTimeMillis* 100) / allTimeMillis);
            if (progress > 100)progress = 100;
            if (progress < 0)progress = 0;

            scheduleRecordingList.add(
                    MultipleItemEntity.builder()
                            .setItemType(6)
                            .setField(MultipleFields.ID, Long.valueOf(bean.getChannel_id()))
                            .setField(MultipleFields.NAME, name)
                            .setField(MultipleFields.DATE, date)
                            .setField(MultipleFields.TIME, times)
                            .setField(MultipleFields.CHANNEL_NAME, bean.getChannel())
                            .setField(MultipleFields.NUMBER, progress)
                            .setField(MultipleFields.TAG, bean.getSession())
                            .build()
            );
        }

        // Same placeholder rule as the schedule list, with progress 0.
        if (scheduleRecordingList.size() == 0){
            scheduleRecordingList.add(
                    MultipleItemEntity.builder()
                            .setItemType(6)
                            .setField(MultipleFields.NAME, "No Schedule Recording!")
                            .setField(MultipleFields.CHANNEL_NAME, "")
                            .setField(MultipleFields.DATE, "")
                            .setField(MultipleFields.NUMBER, 0)
                            .setField(MultipleFields.TIME, "")
                            .build()
            );
        }
        return scheduleRecordingList;
    }

    /**
     * Expects a JSON object whose "result" array holds one schedule object per element. Gson maps
     * each element onto a ScheduleBean and the reply order is kept, which the positional cache
     * comparison relies on.
     */
    public static List<ScheduleBean> parseScheduleBeanArray(String string){
        JsonParser path_datas = new JsonParser();
        JsonElement allElement = path_datas.parse(string);
        JsonObject asJsonObject = allElement.getAsJsonObject();
        JsonArray resultData = asJsonObject.getAsJsonArray("result");
        Gson gson = new Gson();
        List<ScheduleBean> prefRoutes = new ArrayList<>();
        for (JsonElement elem : resultData) {
            ScheduleBean bean = gson.fromJson(elem, new TypeToken<ScheduleBean>(){}.getType());
            prefRoutes.add(bean);
        }
        return prefRoutes;
    }
    /**
     * Same parsing as parseScheduleBeanArray, mapped onto ScheduleRecordingBean.
     */
    public static List<ScheduleRecordingBean> parseScheduleRecordingBeanArray(String string){
        JsonParser path_datas = new JsonParser();
        JsonElement allElement = path_datas.parse(string);
        JsonObject asJsonObject = allElement.getAsJsonObject();
        JsonArray resultData = asJsonObject.getAsJsonArray("result");
        Gson gson = new Gson();
        List<ScheduleRecordingBean> prefRoutes = new ArrayList<>();
        for (JsonElement elem : resultData) {
            ScheduleRecordingBean bean = gson.fromJson(elem, new TypeToken<ScheduleRecordingBean>(){}.getType());
            prefRoutes.add(bean);
        }
        return prefRoutes;
    }

    /**
     * Compares cached flags with the new data; refreshes the cache and returns true when they differ.
     */
    public static boolean checkIsNewSchedule(List<String> cache, List<ScheduleBean> data){
        final int cacheSize = cache.size();
        final int newDataSize = data.size();
        Log.d(TAG, "--getScheduleList: cacheSize = " + cacheSize);
        Log.d(TAG, "--getScheduleList: newDataSize = " + newDataSize);
        // An empty cache always reports a change, even when the new data is empty too, and so does
        // a size mismatch. The cache list is refilled in place, so the caller must keep passing
        // the same list between calls.
        if (cacheSize == 0 || cacheSize != newDataSize){
            cache.clear();
            for (int i=0;i<newDataSize;i++){
                cache.add(data.get(i).getFlag());
            }
            return true;
        }else{
            // Equal sizes are compared position by position, so the same flags in another order
            // count as new; TextUtils.equals treats two nulls as equal.
            for (int i=0;i<cacheSize;i++) {
                if (!TextUtils.equals(cache.get(i), data.get(i).getFlag())) {
                    cache.clear();
                    for (int j=0;j<newDataSize;j++){
                        cache.add(data.get(j).getFlag());
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Compares cached sessions with the new data; refreshes the cache and returns true when they differ.
     */
    public static boolean checkIsNewScheduleRecording(List<String> cache, List<ScheduleRecordingBean> data){
        final int cacheSize = cache.size();
        final int newDataSize = data.size();
        Log.d(TAG, "--getScheduleList: cacheSize = " + cacheSize);
        Log.d(TAG, "--getScheduleList: newDataSize = " + newDataSize);
        // Same rules as checkIsNewSchedule, comparing sessions instead of flags.
        if (cacheSize == 0 || cacheSize != newDataSize){
            cache.clear();
            for (int i=0;i<newDataSize;i++){
                cache.add(data.get(i).getSession());
            }
            return true;
        }else{
            for (int i=0;i<cacheSize;i++) {
                if (!TextUtils.equals(cache.get(i), data.get(i).getSession())) {
                    cache.clear();
                    for (int j=0;j<newDataSize;j++){
                        cache.add(data.get(j).getSession());
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
