/*
 * Wraps OnlineEPGRemoteDataSource calls in RxJava pipelines that turn raw XML responses into app
 * objects through ResponseConvert and add side effects. Authentication emits only when the server
 * status is "0". On that path it stores the credentials that the later fetches read back from
 * OnlineEpgSharedPreference, and it starts the background EPG update service. Provider and lineup
 * fetches unescape the reply and map it to list items, while the EPG fetch writes the parsed
 * entries to the database and emits true. getScheduleList instead polls the current device's HTTP
 * endpoint every 10 seconds.
 */
package com.evmero.eyetv.factory.data.onlineepg;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.core.net.rxjava.RxRestClient;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.factory.data.onlineepg.response.ResponseConvert;
import com.evmero.eyetv.factory.data.schedule.ScheduleHelper;
import com.evmero.eyetv.factory.model.ScheduleBean;
import com.evmero.eyetv.service.epg.NetEpgUpdateService;
import com.evmero.eyetv.service.epg.db.GreenDaoUtils;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OnlineEPGRepository {

    private static final String TAG = "OnlineEPGRepository";

    /**
     * 网络账号认证
     */
    public static Observable<String> authenticationAccount(@NonNull String account, @NonNull String pwd) {
        // The filter drops any status other than "0", so on rejection the Observable completes
        // without emitting; an empty completion means the account was refused.
        return OnlineEPGRemoteDataSource.getInstance()
                .authenticationAccount(account, pwd)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // ResponseConvert parses the XML reply, and only its status string is
                        // kept.
                        return ResponseConvert.convertAuthorization(s).getStatus();
                    }
                }).filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        boolean b = s.equals("0");
                        if(b){
                            // These side effects run inside the filter, once for each successful
                            // status; the stored account and converted password are what the later
                            // basic-auth fetches read back.
                            OnlineEpgSharedPreference.getInstance().setOnlineEpgAcount(account);
                            OnlineEpgSharedPreference.getInstance().setOnlineEpgPwd(ResponseConvert.convertPwd(pwd));
                            /**
                             * 启动后台EPG更新服务
                             */
                            NetEpgUpdateService.startNetEpgUpdateService(EyeTVApp.getAppContext());
                        }
                        return b;
                    }
                });
    }


    /**
     * 请求Provider列表
     */
    public static Observable<List<MultipleItemEntity>> fetchProviders() {
        return OnlineEPGRemoteDataSource.getInstance()
                .fetchProviders()
                .map(new Function<String, List<MultipleItemEntity>>() {
                    @Override
                    public List<MultipleItemEntity> apply(String s) throws Exception {
                        // The reply carries escaped markup, so &lt; and &gt; are turned back into
                        // angle brackets before parsing, e.g. "&lt;provider&gt;" becomes
                        // "<provider>". Other entities such as &amp; are left as they are.
                        s = s.replaceAll("&lt;", "<")
                                .replaceAll("&gt;", ">");
                        Log.d(TAG, "apply: provider  = "+s);
                        return ResponseConvert.convertProvider(s);
                    }
                });
    }

    /**
     * 获取频道
     */
    public static Observable<List<MultipleItemEntity>> fetchChannelLineUps(@NonNull String providerId) {
        return OnlineEPGRemoteDataSource.getInstance()
                .fetchChannelLineups(providerId)
                .map(new Function<String, List<MultipleItemEntity>>() {
                    @Override
                    public List<MultipleItemEntity> apply(String s) throws Exception {
                        // Same unescaping as fetchProviders, applied before the lineup parser
                        // runs.
                        s = s.replaceAll("&lt;", "<")
                                .replaceAll("&gt;", ">");
                        Log.d(TAG, "apply: channelLineups  = "+s);
                        return ResponseConvert.convertChannelLineup(s);
                    }
                });
    }

    /**
     * 获取EPG数据
     */
    public static Observable<Boolean> fetchEPG(@NonNull String providerId, @NonNull String sourceId,
                                               int epgServerType,int epgServerProviderType, String fromTime, long duration) {
        LogUtils.d("OnlineEPGRepositoryfetchNetEPG: ");
        return OnlineEPGRemoteDataSource.getInstance()
                .fetchNetEPG(providerId, sourceId, fromTime, duration)
                .map(new Function<String, Boolean>() {

                    @Override
                    public Boolean apply(String s) throws Exception {
                        s = s.replaceAll("&lt;", "<")
                                .replaceAll("&gt;", ">");
                        Log.d(TAG, "apply: fetchNetEPG  = "+s);
                        // epgServerType and epgServerProviderType only steer the parser and are
                        // not part of the request.
                        List list = ResponseConvert.convertEPG(s,epgServerType,epgServerProviderType);
                        // insertOrReplaceInTx writes the whole list in one transaction and
                        // replaces rows whose key already exists, so fetching the same range again
                        // overwrites rather than duplicates. True is emitted after the write
                        // returns, and a parse or database exception becomes onError.
                        Log.d(TAG, "accept: list = "+list.size());
                        /**
                         * 将获取到的EPG插入数据库
                         */
                        GreenDaoUtils.getOnlineEpgEntryDao().insertOrReplaceInTx(list);
                        return true;
                    }
                });
    }

    /**
     * 获取shedule列表
     * @return
     */
    public static Observable<List<MultipleItemEntity>> getScheduleList() {
        // interval(0, 10, SECONDS) ticks at once and then every 10 seconds until disposed;
        // observeOn moves the rest of the chain onto the io scheduler.
        Observable<List<MultipleItemEntity>> listObservable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Long aLong) throws Exception {
                        EyeTVDevice device = Globals.getCurrentDevice();
                        // With no current device the tick maps to an empty source, so that round
                        // yields nothing and polling continues.
                        if (device == null) {
                            return Observable.empty();
                        }

                        String ip = "http://" + EyeTVDeviceNetwork.getAddress(device) + ":" + 58080 + "/RList";
                        // flatMap merges the inner requests, so if one takes longer than 10
                        // seconds, results from different ticks can arrive out of order.
                        return RxRestClient.builder()
                                .url(ip)
                                .build()
                                .get();
                    }
                }).map(new Function<String, List<ScheduleBean>>() {
                    @Override
                    public List<ScheduleBean> apply(String s) throws Exception {
                        LogUtils.d("OnlineEPGRepository--getScheduleList --map result = "+s);
                        // The reply is first parsed into ScheduleBean objects, which the next map
                        // turns into list items.
                        return ScheduleHelper.parseScheduleBeanArray(s);
                    }
                }).map(new Function<List<ScheduleBean>, List<MultipleItemEntity>>() {

                    @Override
                    public List<MultipleItemEntity> apply(List<ScheduleBean> scheduleBeans) throws Exception {
                        LogUtils.d("OnlineEPGRepository--getScheduleList --map ScheduleBean List = "+scheduleBeans.size());
                        return ScheduleHelper.parseScheduleList(scheduleBeans);
                    }
                });
        return listObservable;
    }
}
