/*
 * Converts among epoch milliseconds, Date objects and date/time strings in fixed patterns, and
 * between weekday numbers and localized weekday names. Methods that take a zone ID build a fresh
 * SimpleDateFormat set to that zone, and null means the device default wherever it is checked. The
 * other methods share static formatters that use the default zone and locale. Many parse failures
 * are caught and turned into 0, -1, false or null rather than thrown. systemTimeZoneOffset chains
 * through convertDate2UTC, and the weekday-name helpers read a string array from application
 * resources.
 */
package com.evmero.eyetv.utils;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    // --------------------------------------------------------------------

    public static final long HOUR = 3600000L;

    /**
     * These are millisecond multiples: MINUTE is 60 x SECOND, HOUR is 60 x MINUTE and ONE_DAY is
     * 24 x HOUR.
     */
    public static final long MILLISECOND = 1L;

    public static final long MINUTE = 60000L;

    public static final long ONE_DAY = 86400000L;

    public static final long SECOND = 1000L;

    public static final String SPACE = " ";

    // ---------------------------------------------

    public static final String defalutZone = "GMT+0:00";

    // ---------------------------------------------

    /**
     * date format for oracle
     */
    public static String oraDateFormat = "TO_DATE(?, 'yyyy-MM-dd')";

    /**
     * time format for oracle
     */
    public static String oraTimeFormat = "TO_DATE(?, 'yyyy-MM-dd HH24:mi:ss')";

    // -------------------------------------------------

    public static SimpleDateFormat yyyyMMdd_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The shared formatters below parse and format in the default time zone and locale that were
     * in effect when each was built.
     */
    public static SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");

    public static SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");

    public static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat yyyyMMdd8 = new SimpleDateFormat("yyyyMMdd");

    public static SimpleDateFormat yyyyMMdd_HHmm = new SimpleDateFormat("yyyyMMddHHmm");

    public static SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM");

    /**
     * These patterns mix literal characters with fields. E writes a short weekday name and EEEE
     * the full one, both in the default locale.
     */
    public static SimpleDateFormat yyyyMMddE = new SimpleDateFormat("yyyy年MM月dd日E");

    public static SimpleDateFormat yyyyMMddStr = new SimpleDateFormat("yyyy年MM月dd日");

    public static SimpleDateFormat yyyyMMddEStr = new SimpleDateFormat("yyyy-MM-dd ( EEEE )");

    // -------------------------------------------------

    public static SimpleDateFormat MMddyyyy = new SimpleDateFormat("MMddyyyy");

    // ==============================================================

    /**
     * get year month days of the given time
     */
    public static String getYMD(long time, String zone) {
        // A new formatter per call keeps the zone setting local to this call. An unrecognized zone
        // ID falls back to GMT, as TimeZone.getTimeZone does.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        sf.setTimeZone(TimeZone.getTimeZone(zone));
        return sf.format(time);
    }

    /**
     * @Description: get hhmm of the given time
     * @return String
     */
    public static String getHM(long time, String zone) {
        // Uses the same approach as getYMD with the 24-hour HHmm pattern, so 13:59 gives "1359".
        SimpleDateFormat sf = new SimpleDateFormat("HHmm");
        sf.setTimeZone(TimeZone.getTimeZone(zone));
        return sf.format(time);
    }

    /**
     * @Description: get long time by EPG data's last date - time
     * @return long
     */
    public static long getTimeByLastEpgDateTime(String lastDateTime, String zone) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmm");
        // Input is yyyyMMddHHmm read in the given zone, for example "201602011359". A parse
        // failure returns 0.
        long ts = 0;
        try {
            sd.setTimeZone(TimeZone.getTimeZone(zone));
            ts = sd.parse(lastDateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * @Description: get time by time zone id
     * @return String
     */
    public static String getZoneStartTime(long millSeconds, String zone) {
        TimeZone timeZone;
        // A null zone means the device default; otherwise this matches getHM.
        if (zone == null) {
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = TimeZone.getTimeZone(zone);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        sdf.setTimeZone(timeZone);
        return sdf.format(millSeconds);
    }

    /**
     * @Description: get time String (sample:2015-01-07T00:00:00)
     * @return String
     */
    public static String getFormatedDateString(String timeZoneId, long time) {
        TimeZone timeZone;
        if (timeZoneId == null) {
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = TimeZone.getTimeZone(timeZoneId);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(timeZone);
        // The appended tab and +00:00 are fixed text and are not derived from the chosen zone.
        return sdf.format(time) + "\t+00:00";
    }

    /**
     * @Description: char to date
     * @return Date
     */
    public static Date str2date(String str) {
        try {
            // Lenient default parsing rolls out-of-range fields over, so 2015-13-01 becomes
            // 2016-01-01. Any exception yields null.
            Date date = yyyyMMdd.parse(str);
            return new Date(date.getTime());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * @Description: get current Day
     * @return String
     */
    public static String getNowDay() {
        try {
            Date nowDay = new Date();

            // Today's date in the device's default zone, for example "2016-02-01".
            return yyyyMMdd.format(nowDay);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * @Description: check whether the date time is before the current date
     * @return boolean
     */
    public static boolean checkIsBeforeNow(String dateTime) {
        boolean flags = false;
        try {
            Date date = new Date();
            // Input must be yyyy-MM-dd HH:mm:ss in the default zone. Unparseable input and times
            // that are not before now both give false.
            Date dayTime = yyyyMMdd_HHmmss.parse(dateTime);
            if (dayTime.before(date)) {
                flags = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flags;
    }

    public static final long ONE_WEEK = 604800000L;

    /**
     * @Description: check day is near week
     * @return boolean
     */
    public static boolean checkIsWeekInner(String dateTime) {
        boolean flags = false;
        try {
            Date date = new Date();
            Date dayTime = yyyyMMdd_HHmmss.parse(dateTime);
            // This is the future gap in milliseconds. Any past time is negative and so counts as
            // within the week: yesterday gives true, and eight days ahead gives false.
            long myTime = dayTime.getTime() - date.getTime();
            if (myTime < ONE_WEEK) {
                flags = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return flags;
    }

    /**
     * @Description: convert time to milliseconds
     * @param time 17:30:10
     * @return int
     */
    public static int convertTime2Milliseconds(String time) {
        // Needs at least three colon-separated integer parts. The arithmetic is done in long
        // before the int cast, so 17:30:10 gives 63010000.
        String[] temp = time.split(":");
        long h = Integer.parseInt(temp[0]);
        long m = Integer.parseInt(temp[1]);
        long s = Integer.parseInt(temp[2]);
        return (int) (h * HOUR + m * MINUTE + s * SECOND);
    }

    /**
     * @Description: convert epg time to mins
     * @param time 17:30:10
     * @return int
     */
    public static int convertTime2Mins(String time) {
        // Seconds are ignored, so 17:30:10 gives 17*60+30 = 1050.
        String[] parts = time.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        return hours * 60 + minutes;
    }

    /**
     * @Description: convert minute's to time fomate:HH::mm:ss
     * @param minute minutes
     * @return string
     */
    public static String convertMins2TimeStr(int minute) {

        StringBuffer sb = new StringBuffer();

        // Hours do not wrap at 24, so 1050 gives 17:30:00 and 1500 gives 25:00:00.
        int hours = minute / 60;
        int minutes = minute % 60;

        sb.append(String.format("%02d", hours));
        sb.append(":");
        sb.append(String.format("%02d", minutes));
        sb.append(":00");
        return sb.toString();
    }

    /**
     * @Description: convert seconds to time fomate:HH::mm:ss
     * @param seconds seconds
     * @return String
     */
    public static String convertSeconds2TimeStr(long seconds) {
        // 3725 seconds gives 62 minutes, so hour 1, minutes 2, second 5 and "01:02:05". Hours are
        // not wrapped.
        long minute = seconds / 60;
        int hour = (int) ((minute / 60));
        int minutes = (int) (minute % 60);
        int second = (int) (seconds % 60);
        StringBuilder sb = new StringBuilder();
        sb.append("%02d").append(":").append("%02d").append(":").append("%02d");
        return String.format(sb.toString(), hour, minutes, second);
    }

    /**
     * @Description: convert date to UTC data format
     * @return String
     */
    public static String convertDate2UTC(String scheduleTime) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        try {
            cal.setTime(yyyyMMdd_HHmmss.parse(scheduleTime));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Subtracting the zone and daylight offsets in force at that instant shifts the calendar
        // so its default-zone fields read as UTC wall time. For example, 13:59:00 in a UTC+8 zone
        // without DST becomes 05:59:00.
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.DST_OFFSET) + cal.get(Calendar.ZONE_OFFSET)));
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        return String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /**
     * @Description: YYYYMMMDD format to week
     * @param date format:YYYYMMDD
     * @return int
     */
    public static int convertWeekDay(String date) {
        ParsePosition pos = new ParsePosition(0);
        Calendar calendar = Calendar.getInstance();
        // An 8-character input uses yyyyMMdd, and anything else uses yyyy-MM-dd.
        calendar.setTime((date.length() == 8 ? yyyyMMdd8 : yyyyMMdd).parse(date, pos));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 to 6. "20160201", a
        // Monday, gives 1.
        return (calendar.get(Calendar.DAY_OF_WEEK) - 1) ;
    }

    /**
     * @Description: get the device time zone offset from UTC, in hours
     * @return int
     */
    public static int systemTimeZoneOffset() {
        int hours = 0;
        Date date = new Date();
        String localTime = yyyyMMdd_HHmmss.format(date); // local time
        // This is a round trip: the current local wall time is shifted to UTC wall time, which is
        // then parsed back as if it were local.
        String utcTime = convertDate2UTC(localTime); // utc time
        long localTimes = 0;
        long utcTimes = 0;
        try {
            localTimes = date.getTime();
            utcTimes = yyyyMMdd_HHmmss.parse(utcTime).getTime();
            // The gap between the real instant and that shifted reading is the zone offset,
            // truncated to whole hours, so UTC+8 gives 8 and UTC+5:30 gives 5.
            hours = (int) ((localTimes - utcTimes)
                    / HOUR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * @Description: get system time dst offset
     * @return int
     */
    public static int systemTimeDstOffset(String utcTime) {
        int dstOffset = 0;

        try {
            // The string is parsed as default-zone time with the shared yyyy-MM-dd HH:mm:ss
            // formatter. A parse failure returns 0.
            Date utc = yyyyMMdd_HHmmss.parse(utcTime);
            boolean usesDst = TimeZone.getDefault().useDaylightTime();
            boolean inDst = TimeZone.getDefault().inDaylightTime(utc);
            if (usesDst && inDst) {
                dstOffset = TimeZone.getDefault().getDSTSavings();
                // Savings are counted in whole hours, so 3600000 ms gives 1, and sub-hour savings
                // truncate.
                dstOffset = dstOffset / (60 * 60 * 1000);

                LogUtils.d(LogUtils.TAG, "systemTimeDstOffset: dstOffset = " + dstOffset);
            } else {
                dstOffset = 0;
            }
        } catch (ParseException ep) {
            ep.printStackTrace();
        }
        return dstOffset;
    }

    /**
     * @Description: get system time dst offset
     * @return int
     */
    public static int systemTimeDstOffset(Date date) {
        int dstOffset = 0;

        // Applies the same rule as the String overload, without parsing.
        boolean usesDst = TimeZone.getDefault().useDaylightTime();
        boolean inDst = TimeZone.getDefault().inDaylightTime(date);
        if (usesDst && inDst) {
            dstOffset = TimeZone.getDefault().getDSTSavings();
            dstOffset = dstOffset / (60 * 60 * 1000);

            LogUtils.d(LogUtils.TAG, "systemTimeDstOffset: dstOffset = " + dstOffset);
        } else {
            dstOffset = 0;
        }
        return dstOffset;
    }

    /**
     * @Description: get date of week[0 : 6]
     * @return int
     */
    public static int getWeekOfDate(Date date) {
        int[] weekDays = {
                0, 1, 2, 3, 4, 5, 6
        };
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK minus one maps Sunday to 0 through Saturday to 6, and the table is an
        // identity lookup.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * @Description: get long date time of the given time string
     * @return long
     */
    public static long getDateLong(String time) {
        try {
            // Uses the pattern yyyy-MM-dd HH:mm:ss in the default zone. A parse failure returns
            // -1.
            return yyyyMMdd_HHmmss.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @Description: get long date time ( yyyyMMddHHmm ) ----------- online epg
     * @return long
     */
    public static long getOnlineEPGDateLong(String time) {
        try {
            // Uses the compact yyyyMMddHHmm form, for example "201602011359", and returns -1 on
            // failure.
            return yyyyMMdd_HHmm.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @Description:get year month day space h m'
     */
    public static long getYMDSpaceHM(String timeZone, String time) {
        TimeZone timeZone1;
        if (timeZone == null) {
            timeZone1 = TimeZone.getDefault();
        } else {
            timeZone1 = TimeZone.getTimeZone(timeZone);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(timeZone1);
        long millSecondTime;
        try {
            // Only the date is read, giving midnight at the start of that day in the chosen zone.
            // Null selects the default zone, and a parse failure gives -1.
            millSecondTime = sdf.parse(time).getTime();
        } catch (ParseException e) {
            millSecondTime = -1;
            e.printStackTrace();
        }
        return millSecondTime;
    }

    /**
     * @Description:get year month day space h m'
     */
    public static String getYMDSpaceHM(String timeZone, long time) {
        TimeZone timeZone1;
        if (timeZone == null) {
            timeZone1 = TimeZone.getDefault();
        } else {
            timeZone1 = TimeZone.getTimeZone(timeZone);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(timeZone1);
        // Formats only the date part of the instant in the chosen zone.
        return sdf.format(time);
    }

    /**
     * @Description: get date format data's format. (sample:09272016)
     * @return String
     */
    public static String getDateMDY(Date date) {
        return MMddyyyy.format(date);
    }

    /**
     * @Description: get format data's format. (sample:2016-02-01 13:59:00)
     * @return String
     */
    public static String getDate(Date date) {
        return yyyyMMdd_HHmmss.format(date);
    }

    /**
     * @Description: get weekOfDate in localcache is location (ex:星期四 >>> 4)
     * @return int
     */
    public static int getStrWeekOfDate(String part) {
        // Both weekday helpers read the same resource array, and its order defines the numbering.
        String strArray[] = EyeTV.getApplicationContext().getResources().getStringArray(R.array.weekday);
        int length = strArray.length;
        int index = -1;
        for( int i = 0; i < length; i++) {
            if( part.equals(strArray[i]) ) {
                index = i ;
                index += 1;
                break;
            }
        }

        // A match at index i yields (i+1)%7, so the seventh entry maps to 0. No match leaves -1,
        // which Java's % keeps as -1.
        return index % 7;
    }

    /**
     * @Description: convert number to week (ex 7>>>星期天)
     * @return String
     */
    public static String convertNumber2Weekday(String number) {
        String strArray[] = EyeTV.getApplicationContext().getResources().getStringArray(R.array.weekday);
        // Shifts down by one and wraps, so "1" selects entry 0, "7" selects entry 6 and "0" also
        // selects entry 6. Non-numeric text throws NumberFormatException.
        int m_Split = (Integer.valueOf(number).intValue() - 1 + 7) % 7;
        return strArray[m_Split];
    }

    // ----------------------------------------------

    private static Calendar getCalendarFormYear(int y) {
        // Cleared so that only YEAR and DAY_OF_WEEK are set. Once WEEK_OF_YEAR is added, Calendar
        // resolves to that week's Monday under the default locale's week rules.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.YEAR, y);
        return calendar;
    }

    /**
     * @Description: get week start time of the given year and week number
     * @return String
     */
    public static String getStartDayOfWeekNo(int year, int weekno) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekno);
        // Fields are not zero-padded, as in "2016-2-1". The year is read back because week 1 may
        // begin in the prior year.
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
    }

    /**
     * @Description:get day of the date after sometime
     * @return String
     */
    public static String getSpecifiedDayAfter(String date, int week) {
        Calendar c = Calendar.getInstance();
        c.clear();
        try {
            c.setTime(yyyyMMdd.parse(date));

            int day = c.get(Calendar.DATE);
            // Adds (week-1+7)%7 days, so week 1 adds none, week 3 adds two and week 0 adds six.
            // Leniency carries past month end, so 2016-01-30 with week 5 gives 2016-02-03.
            c.set(Calendar.DATE, day + ((week - 1 + 7) % 7));

        } catch (ParseException e) {
            // On a parse failure the cleared calendar still formats, giving 1970-01-01.
            e.printStackTrace();
        }

        return yyyyMMdd.format(c.getTime());
    }

    /**
     * @Description: UTC time change to local time (date format:yyyy-MM-dd HH:mm:ss)
     * @return String
     */
    public static String utc2Local(String utcTime) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is read as UTC and written in the device's default zone, so 05:59:00 becomes
        // 13:59:00 under UTC+8. A parse failure is logged and returns null.
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date myDate = null;
        try {
            myDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            LogUtils.d("--utc2Local" + e.toString());
        }
        SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        localFormater.setTimeZone(TimeZone.getDefault());
        String str = null;
        if (myDate != null) {
            long time = myDate.getTime();
            str = localFormater.format(time);
        }

        return str;
    }

}
