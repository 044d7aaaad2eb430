package com.evmero.eyetv.factory.model;

/**
 * One recording the box's recorder is running, an element of the "result" array of its status
 * reply (read by Gson, so the field names are the JSON keys). time, week, year and min as in
 * ScheduleBean; name is the programme, session the recording's id.
 */
public class ScheduleRecordingBean {

    private String time;
    private int week;
    private int year;
    private int min;
    private String name;
    private String channel;
    private String channel_id;
    private String session;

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

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getSession() {
        return session;
    }
}
