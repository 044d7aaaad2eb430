package com.evmero.eyetv.factory.model;

/**
 * One timer of the box's recorder, an element of the "result" array of /RList (read by Gson,
 * so the field names are the JSON keys). time is "<weekday 0=Sunday..6> HH:mm" in UTC, week and year
 * give its week, min the duration in minutes, repeat "yes"/"no", flag the timer's id.
 */
public class ScheduleBean {

    private String time;
    private int week;
    private int year;
    private int min;
    private String repeat;
    private String epg;
    private String channel;
    private String channel_id;
    private String flag;

    public String getTime() {
        return time;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public int getMin() {
        return min;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getEpg() {
        return epg;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getFlag() {
        return flag;
    }
}
