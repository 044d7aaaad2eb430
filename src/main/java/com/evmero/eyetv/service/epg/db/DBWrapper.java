/*
 * A process-wide singleton that builds EPG-source and channel-source objects, updates an EPG
 * source's status, and reads a channel's programme entries for a time span. Keys are not
 * sequences. They are decimal numbers formed by joining ids and type codes as text, so the same
 * inputs always give the same key and a row can be found again without a lookup. getEpgProgramList
 * goes from the channel to its ChannelSource row and then to the OnlineEpgEntry rows of that
 * source and provider, selected by UTC day. Each entry's start date and time are then rewritten
 * into the device's time zone.
 */
package com.evmero.eyetv.service.epg.db;

import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DBWrapper {

    /**
     * Private, so the only instance is the one created in Holder.
     */
    private DBWrapper() {

    }

    /**
     * Holder is loaded on the first call. The JVM's class initialisation then creates INSTANCE
     * once, even with concurrent callers.
     */
    public static DBWrapper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Builds the object without reading or writing the database. Channel id 12, serverProviderType
     * 3 and server type 1 give key 1231 from getChannelSourceId.
     */
    public ChannelSource getChannelSource(long channelId, String sourceId, String providerId, int serverType, int serverProviderType) {
        ChannelSource channelSource = new ChannelSource();
        channelSource.setChannel_Id(channelId + "");
        channelSource.setSource_ID(sourceId);
        channelSource.setProvider_ID(providerId);
        channelSource.setServer_Type(serverType);
        channelSource.setServerProviderType(serverProviderType);
        Long channelSourceId = getChannelSourceId(serverProviderType, serverType, channelId);
        channelSource.setId(channelSourceId);
        LogUtils.d(LogUtils.TAG, "DBWrapper--getChannelSource channelSourceId=" + channelSourceId + ",channelId=" + channelId);
        return channelSource;
    }

    /**
     * Builds an EpgSource in memory only, keyed by getEpgSourceId from the same provider, source
     * and type values it stores.
     */
    public EpgSource getEpgSource(String sourceId, String providerId, int serverType, int serverProviderType, String epg_updateStartTime, long epg_updateTimeLength, int epg_updateStatu) {
        EpgSource epgSource = new EpgSource();
        epgSource.setSource_ID(sourceId);
        epgSource.setProvider_ID(providerId);
        epgSource.setServer_Type(serverType);
        epgSource.setServerProviderType(serverProviderType);
        epgSource.setEpg_updateStartTime(epg_updateStartTime);
        epgSource.setEpg_updateTimeLength(epg_updateTimeLength);
        epgSource.setEpg_updateStatu(epg_updateStatu);
        Long epgSourceId = getEpgSourceId(serverProviderType, serverType, providerId, sourceId);
        LogUtils.d(LogUtils.TAG, "DBWrapper--getEpgSource epgSourceId=" + epgSourceId);
        epgSource.setId(epgSourceId);
        LogUtils.d(LogUtils.TAG, "DBWrapper--getEpgSource epgSourceId key=" + GreenDaoUtils.getEpgSourceDao().getKey(epgSource));
        return epgSource;
    }

    /**
     * The EpgSource row must already exist. load finds it by the key derived from these four
     * arguments, and only its status is changed and written back.
     */
    public void updateEpgSourceStatu(String source_ID, String provider_id, int server_Type, int serverProviderType, int status) {
        LogUtils.d(LogUtils.TAG, "DBWrapper--updateEpgSourceStatu source_ID=" + source_ID + ",provider_id=" + provider_id + ",server_Type=" + server_Type + ",serverProviderType=" + serverProviderType);
        Long epgSourceId = getEpgSourceId(serverProviderType, server_Type, provider_id, source_ID);
        LogUtils.d(LogUtils.TAG, "DBWrapper--updateEpgSourceStatu epgSourceId=" + epgSourceId + ",epg_updateStatu=" + status);
        EpgSource load = GreenDaoUtils.getEpgSourceDao().load(epgSourceId);
        load.setEpg_updateStatu(status);
        GreenDaoUtils.getEpgSourceDao().update(load);
    }

    /**
     * 获取一个频道在数据库中的节目列表
     *
     * @param channelId          channelId
     * @param server_Type        server_Type
     * @param serverProviderType serverProviderType
     * @param startTime          startTime
     * @param endTime            endTime
     * @return List<OnlineEpgEntry>
     */
    public List<OnlineEpgEntry> getEpgProgramList(long channelId, int server_Type, int serverProviderType, long startTime, long endTime) {
        // Uses the same key derivation as getChannelSource, so it finds the row stored under that
        // key.
        Long channelSourceId = getChannelSourceId(serverProviderType, server_Type, channelId);
        ChannelSource channelSource = GreenDaoManager.getInstance().getSession().getChannelSourceDao().load(channelSourceId);
        List<OnlineEpgEntry> epgList = new ArrayList<>();
        LogUtils.d(LogUtils.TAG, "DBWrapper--getEpgProgramList channelSource = " + channelSource);
        // Without a stored ChannelSource, the result is an empty list, not null.
        if (channelSource != null) {
            String provider_ID = channelSource.getProvider_ID();
            String source_ID = channelSource.getSource_ID();
            // Both ends are reduced to UTC days and compared against Start_date inclusively. Every
            // entry from the start day through the end day is returned, whatever the time of day.
            String startEpgYMD = DateUtils.getYMD(startTime, "GMT+0:00");
            String endEpgYMD = DateUtils.getYMD(endTime, "GMT+0:00");
            LogUtils.d(LogUtils.TAG, "DBWrapper--getEpgProgramList channelSource=" + channelSource + ",startEpgYMD=" + startEpgYMD + ",endEpgYMD=" + endEpgYMD);
            String epgHM = DateUtils.getHM(startTime, "GMT+0:00");
            LogUtils.d(LogUtils.TAG, "DBWrapper--getEpgProgramList epgHM=" + epgHM + ",provider_ID=" + provider_ID + ",source_ID=" + source_ID);
            // The where clauses are combined with AND. Ordering by date and then time yields
            // entries in UTC chronological order before conversion.
            List<OnlineEpgEntry> epgDBList = GreenDaoUtils.getOnlineEpgEntryDao().queryBuilder().where(OnlineEpgEntryDao.Properties.Provider_ID.eq(provider_ID))
                    .where(OnlineEpgEntryDao.Properties.Source_ID.eq(source_ID))
                    .where(OnlineEpgEntryDao.Properties.Server_Type.eq(server_Type))
                    .where(OnlineEpgEntryDao.Properties.ServerProviderType.eq(serverProviderType)).where(OnlineEpgEntryDao.Properties.Start_date.ge(startEpgYMD)).where(OnlineEpgEntryDao.Properties.Start_date.le(endEpgYMD)).orderAsc(OnlineEpgEntryDao.Properties.Start_date, OnlineEpgEntryDao.Properties.Start_time).build().list();
            // Empties the identity scopes, so the entries that formatNetEpgPrograms changes to
            // local time are no longer the objects that later loads from the session would return.
            GreenDaoManager.getInstance().getSession().clear();
            epgList = formatNetEpgPrograms(epgDBList);
        }
        return epgList;
    }

    /**
     * Shifts each entry's stored UTC start into the default time zone by changing the same
     * objects, and returns them in a new list in the same order. A null input gives an empty list.
     */
    private List<OnlineEpgEntry> formatNetEpgPrograms(List<OnlineEpgEntry> originEntries) {
        List<OnlineEpgEntry> epgEntries = new ArrayList<>();
        if (originEntries != null) {
            int epgSize = originEntries.size();
            for (int i = 0; i < epgSize; i++) {
                OnlineEpgEntry programEntry = originEntries.get(i);
                // The "%04d" format pads start_time, so 45 becomes "0045". The string then always
                // ends in four HHmm digits after the date digits.
                String yyMMddHHmm = String.valueOf(programEntry.getStart_date()) + String.format("%04d", programEntry.getStart_time());
                long timeInMillis = DateUtils.getTimeByLastEpgDateTime(yyMMddHHmm, "GMT+0:00");
                // Read for each entry, so every conversion uses the device's current default zone.
                String timeZoneID = TimeZone.getDefault().getID();
                String newDate = DateUtils.getYMD(timeInMillis, timeZoneID);
                String newTime = DateUtils.getHM(timeInMillis, timeZoneID);
                // parseInt needs getYMD and getHM to return digits only; otherwise it throws
                // NumberFormatException.
                programEntry.setStart_date(Integer.parseInt(newDate));
                programEntry.setStart_time(Integer.parseInt(newTime));
                epgEntries.add(programEntry);
            }
        }
        return epgEntries;
    }

    /**
     * The % operator binds before +, so start_time 12345 contributes 2345. With duration 30, the
     * key text is start_date + "2345" + "30". The type, source and provider arguments do not enter
     * the key. The result must be digits and fit in a long.
     */
    public Long getNetEpgProgramId(int server_Type, int serverProviderType, String source_ID, String provider_ID, String start_date, int start_time, int duration) {
        return Long.valueOf((start_date + start_time % 10000 + duration).replaceAll(" ", ""));
    }

    /**
     * The values are joined as text with no separator: channelId 12, serverProviderType 3 and
     * server_Type 1 give 1231. Spaces are removed before parsing.
     */
    public Long getChannelSourceId(int serverProviderType, int server_Type, long channelId) {
        return Long.valueOf(("" + channelId + serverProviderType + server_Type).replaceAll(" ", ""));
    }

    public Long getEpgSourceId(int serverProviderType, int server_Type, String providerId, String sourceId) {
        // providerId "7", sourceId "42", serverProviderType 3 and server_Type 1 give 742231: the
        // length of sourceId follows it, so "74" and "2" (742131) get another key. Both ids must
        // be digits once spaces are removed, or parsing throws NumberFormatException.
        return Long.parseLong((providerId + sourceId + sourceId.length() + serverProviderType + server_Type).replaceAll(" ", ""));
    }

    /**
     * Lazy-holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    private static class Holder {
        private static DBWrapper INSTANCE = new DBWrapper();
    }

}
