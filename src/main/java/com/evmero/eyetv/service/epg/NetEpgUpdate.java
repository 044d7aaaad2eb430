/*
 * Singleton that prepares and launches online EPG downloads for the EpgSource rows stored through
 * greenDAO. initUpdateEpg runs three steps in a fixed order: it deletes stored entries dated
 * before today (GMT), resets every source's update window to start now and last
 * EPG_DEFAULT_DURATION, and then selects the sources to update. The reset moves status 2 to 1
 * before the selection runs, so those sources are picked up by the status-1 query. The resulting
 * list goes to exeUpdateNetEpgData, which starts one background fetch per source and returns
 * without waiting.
 */
package com.evmero.eyetv.service.epg;

import com.evmero.eyetv.factory.data.onlineepg.OnlineEPGRepository;
import com.evmero.eyetv.service.epg.db.EpgSource;
import com.evmero.eyetv.service.epg.db.EpgSourceDao;
import com.evmero.eyetv.service.epg.db.GreenDaoManager;
import com.evmero.eyetv.service.epg.db.GreenDaoUtils;
import com.evmero.eyetv.service.epg.db.OnlineEpgEntry;
import com.evmero.eyetv.service.epg.db.OnlineEpgEntryDao;
import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.RxUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NetEpgUpdate {

    /**
     * Fourteen days in milliseconds: 14*24*3600 = 1,209,600 fits in an int, and the final 1000L
     * makes the product a long, 1,209,600,000.
     */
    public static final long EPG_DEFAULT_DURATION = 14 * 24 * 3600 * 1000L;
    public static final String TAG = "NetEpgUpdate";
    private NetEpgUpdate() {

    }

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first call here.
     */
    public static NetEpgUpdate getInstance() {
        return NetEpgUpdate.Holder.INSTANCE;
    }

    /**
     * The result can be null when the first query in getNeedUpdateEpgSource throws, or partial
     * when a later step throws, because that method catches and only logs exceptions.
     */
    public List<EpgSource> initUpdateEpg() {
        LogUtils.d(LogUtils.TAG, "NetEpgUpdate--initUpdateEpg");
        deleteExpireNetEpgData();
        updateNetEpgSourceStartTime();
        return getNeedUpdateEpgSource();
    }

    private void deleteExpireNetEpgData(){
        LogUtils.d(LogUtils.TAG,"NetEpgUpdate--deleteExpireNetEpgData");
        long startEpgTime = System.currentTimeMillis();
        String startEpgYMD = DateUtils.getYMD(startEpgTime,"GMT+0:00");
        String zoneStartTime = DateUtils.getZoneStartTime(startEpgTime,"GMT+0:00");
        LogUtils.d(LogUtils.TAG,"NetEpgUpdate--deleteExpireNetEpgData\n---startEpgYMD = "+startEpgYMD + "\nzoneStartTime = "+zoneStartTime);

        // Start_date is compared with today's GMT date string, so only entries whose date is
        // strictly before today are selected; entries from earlier today are kept.
        List<OnlineEpgEntry> list =  GreenDaoUtils.getOnlineEpgEntryDao().queryBuilder().where(OnlineEpgEntryDao.Properties.Start_date.lt(startEpgYMD)).build().list();
        LogUtils.d(LogUtils.TAG,"NetEpgUpdate--deleteExpireNetEpgData ---list = "+list.size());
        // list2 and zoneStartTime are used only for logging.
        List<OnlineEpgEntry> list2 =  GreenDaoUtils.getOnlineEpgEntryDao().loadAll();
        LogUtils.d(LogUtils.TAG,"NetEpgUpdate--deleteExpireNetEpgData ---all list = "+list2.size());
        // Clears the session's cached entities before deleteInTx removes the selected rows.
        GreenDaoManager.getInstance().getSession().clear();
        GreenDaoUtils.getOnlineEpgEntryDao().deleteInTx(list);

    }

    private void updateNetEpgSourceStartTime(){
        long startEpgTime = System.currentTimeMillis();
        String strCurrentDate = DateUtils.getFormatedDateString("GMT+0:00", startEpgTime);
        List<EpgSource> list = GreenDaoUtils.getEpgSourceDao().loadAll();
        for (EpgSource epgSource : list) {
            // Every source gets this window, including status-1 sources whose start and length
            // getNeedUpdateEpgSource may replace afterwards.
            epgSource.setEpg_updateStartTime(strCurrentDate);
            epgSource.setEpg_updateTimeLength(NetEpgUpdate.EPG_DEFAULT_DURATION);
            if(epgSource.getEpg_updateStatu() == 2){
                epgSource.setEpg_updateStatu(1);//如果上次有更新失败的话，置更新状态为正在等待
            }
            GreenDaoUtils.getEpgSourceDao().update(epgSource);
        }
    }

    private List<EpgSource> getNeedUpdateEpgSource() {
        LogUtils.d(LogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource");
        List<EpgSource> needUpdateEpgSources = null;
        try {
            // Sources with status below 1 are returned with the window set by
            // updateNetEpgSourceStartTime; status-1 sources are handled below. Any status above 1
            // is left out.
            needUpdateEpgSources = GreenDaoUtils.getEpgSourceDao().queryBuilder()
                    .where(EpgSourceDao.Properties.Epg_updateStatu.lt(1))
                    .build()
                    .list();
            GreenDaoManager.getInstance().getSession().clear();
            List<EpgSource> list = GreenDaoUtils.getEpgSourceDao()
                    .queryBuilder()
                    .where(EpgSourceDao.Properties.Epg_updateStatu.eq(1))
                    .build()
                    .list();
            GreenDaoManager.getInstance().getSession().clear();

            long startEpgTime = System.currentTimeMillis();
            String strCurrentDate = DateUtils.getYMD(startEpgTime, "GMT+0:00");
            String zoneStartTime = DateUtils.getZoneStartTime(startEpgTime, "GMT+0:00");

            if (list != null) {
                LogUtils.d(LogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource add needUpdateEpgSources");
                for (int i = 0; i < list.size(); i++) {
                    EpgSource epgSource = list.get(i);

                    String startDate;
                    String startTime;
                    // Finds the newest stored entry for this source by matching all four keys,
                    // ordering by Start_date then Start_time descending, and taking one row.
                    OnlineEpgEntry pd = GreenDaoUtils.getOnlineEpgEntryDao()
                            .queryBuilder()
                            .where(OnlineEpgEntryDao.Properties.ServerProviderType.eq(epgSource.getServerProviderType()))
                            .where(OnlineEpgEntryDao.Properties.Server_Type.eq(epgSource.getServer_Type()))
                            .where(OnlineEpgEntryDao.Properties.Provider_ID.eq(epgSource.getProvider_ID()))
                            .where(OnlineEpgEntryDao.Properties.Source_ID.eq(epgSource.getSource_ID()))
                            .limit(1)
                            .orderDesc(OnlineEpgEntryDao.Properties.Start_date, OnlineEpgEntryDao.Properties.Start_time)
                            .build()
                            .unique();
                    // Without stored entries the source keeps the full window from now, for
                    // EPG_DEFAULT_DURATION.
                    if (pd == null) {
                        needUpdateEpgSources.add(epgSource);
                        continue;
                    }
                    startDate = String.valueOf(pd.getStart_date());
                    // Pads the time to four digits so that, for example, 930 becomes "0930" and
                    // the concatenation with the date has a fixed width.
                    startTime = String.format("%04d", pd.getStart_time());

                    long startupdateTime = DateUtils.getTimeByLastEpgDateTime(startDate + startTime, "GMT+0:00");

                    epgSource.setEpg_updateStartTime(DateUtils.getFormatedDateString("GMT+0:00", startupdateTime));
                    // The download resumes at the newest stored entry and ends fourteen days after
                    // today's zone start; for example, if that entry starts 3 days after today's
                    // zone start, the duration is 14 - 3 = 11 days.
                    long duration = DateUtils.getTimeByLastEpgDateTime(strCurrentDate + zoneStartTime, "GMT+0:00") + EPG_DEFAULT_DURATION - startupdateTime;
                    epgSource.setEpg_updateTimeLength(duration);
                    needUpdateEpgSources.add(epgSource);

                    LogUtils.d(TAG + "---getNeedUpdateEpgSource---" + "startDate = " + startDate);
                    LogUtils.d(TAG + "---getNeedUpdateEpgSource---" + "startTime = " + startTime);
                    LogUtils.d(TAG + "---getNeedUpdateEpgSource---" + "startTime = " + startTime);
                    LogUtils.d(TAG + "---getNeedUpdateEpgSource---" + "duration = " + duration);
                }
            }

        } catch (Exception e) {
            // Exceptions are logged, not rethrown; sources added before the failure are still
            // returned.
            LogUtils.LogExec(LogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource", e);
        }
        return needUpdateEpgSources;
    }

    /**
     * Each fetch is subscribed on the IO scheduler, so this method returns immediately; a
     * successful fetch only logs its source ID, and errors go to the consumer from
     * RxUtils.getConsumerError.
     */
    public void exeUpdateNetEpgData(List<EpgSource> needUpdateEpgSources) {
        if (needUpdateEpgSources != null) {
            LogUtils.d(LogUtils.TAG, "NetEpgUpdate--exeUpdateNetEpgData needUpdateEpgSources=" + needUpdateEpgSources.size());

            for (int i = 0; i < needUpdateEpgSources.size(); i++) {
                EpgSource epgSource = needUpdateEpgSources.get(i);
                // The start and duration come from the values set in initUpdateEpg, so that method
                // should run first.
                String startTime = epgSource.getEpg_updateStartTime();
                long duration = epgSource.getEpg_updateTimeLength();

                String providerID = epgSource.getProvider_ID();
                int epgProviderType = epgSource.getServerProviderType();
                int videoProviderType = epgSource.getServer_Type();
                String sourceID = epgSource.getSource_ID();

                OnlineEPGRepository.fetchEPG(providerID,sourceID,videoProviderType,epgProviderType,startTime,duration)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                LogUtils.d(LogUtils.TAG, "NetEpgUpdate--exeUpdateNetEpgData updated source=" + sourceID);
                            }
                        }, RxUtils.getConsumerError());

            }
        }
    }

    private static class Holder {
        private static final NetEpgUpdate INSTANCE = new NetEpgUpdate();
    }
}
