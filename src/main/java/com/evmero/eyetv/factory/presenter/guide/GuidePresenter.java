/*
 * Drives the program guide screen: it signs in to an online EPG service, keeps the provider and
 * channel lineup lists behind two selection popups, downloads online EPG for a channel into the
 * local database, starts and stops background EPG collection, and builds the guide grid one
 * channel row at a time. Every chain subscribes on the io scheduler and delivers to the Android
 * main thread, and each is added to one CompositeDisposable that destroy clears. Position-based
 * lookups index the popup lists, so they depend on a prior successful sign-in.
 */
package com.evmero.eyetv.factory.presenter.guide;

import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.mvp.BasePresenter;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.factory.data.onlineepg.OnlineEPGRepository;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.service.epg.EpgCollector;
import com.evmero.eyetv.service.epg.db.ChannelSource;
import com.evmero.eyetv.service.epg.db.DBWrapper;
import com.evmero.eyetv.service.epg.db.EpgSource;
import com.evmero.eyetv.service.epg.db.GreenDaoUtils;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import retrofit2.HttpException;

/**
 * Presenter for GuideContract.View; view callbacks such as stopLoading, updateEPGContent and
 * showEpgContent are reached only from main-thread subscribers, while repository and database
 * calls run on the io scheduler.
 */
public class GuidePresenter
        extends BasePresenter<GuideContract.View>
        implements GuideContract.Presenter {
    private static final String TAG = "GuidePresenter";

    /**
     * Cached schedule list shared by every grid row; null means not loaded yet, and
     * getScheduleList starts a new request whenever it is null.
     */
    private List<MultipleItemEntity> scheduleList = null;

    /**
     * Holds every running subscription; clear disposes them but leaves the container usable, so
     * the presenter can start new work after destroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Providers from the last sign-in, in the order shown in the provider popup; positions from
     * the view are indexes into this list.
     */
    private final List<MultipleItemEntity> mProviderPopupItems = new ArrayList<>();
    /**
     * Channel lineups for the provider currently chosen; replaced on sign-in and by
     * fetchChannelLineUps only when it gets a non-empty result.
     */
    private final List<MultipleItemEntity> mChannelLineUpPopupItems = new ArrayList<>();

    /**
     * Created lazily on the first collection that has channels to collect, then reused by later
     * starts and by stopEpgCollection.
     */
    private EpgCollector mEpgCollector;

    /**
     * The window of the grid last drawn, drawn again when the schedule list first arrives.
     */
    private long mEpgStartTime;
    private long mEpgEndTime;
    /**
     * Subscription of the latest grid build, kept so a late schedule list can cancel it before
     * redrawing.
     */
    private Disposable mEpgDisposable;

    public GuidePresenter(GuideContract.View view) {
        super(view);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // Resetting the cache makes the next getScheduleList fetch again instead of reusing stale
        // data.
        scheduleList = null;
        // Disposing pending chains keeps their callbacks from reaching a view that is gone.
        compositeDisposable.clear();
    }

    @Override
    public void authenticationAccount(@NonNull String account, @NonNull String password) {
        // Loading stays visible until either subscriber calls stopLoading, on both the success and
        // error paths.
        getView().showLoading("Loading...");

        Disposable disposable = OnlineEPGRepository.authenticationAccount(account, password)
                .flatMap(new Function<String, ObservableSource<List<MultipleItemEntity>>>() {
                    @Override
                    public ObservableSource<List<MultipleItemEntity>> apply(String s)
                            throws Exception {
                        //认证成功（即登录成功）,则再获取provider数据，用于显示online epg弹框
                        return OnlineEPGRepository.fetchProviders();
                    }
                })
                .doOnNext(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(List<MultipleItemEntity> providers) throws Exception {
                        // Runs on the io thread because of subscribeOn; the cache is replaced
                        // before lineups are requested so the success consumer can read
                        // providers.get(0).
                        mProviderPopupItems.clear();
                        mProviderPopupItems.addAll(providers);
                    }
                })
                .flatMap(new Function<List<MultipleItemEntity>, ObservableSource<List<MultipleItemEntity>>>() {
                    @Override
                    public ObservableSource<List<MultipleItemEntity>> apply(List<MultipleItemEntity> providers)
                            throws Exception {
                        // With no providers an empty lineup list is emitted instead, so the
                        // success consumer sees size 0 and never indexes the empty provider cache.
                        if (providers.size() > 0) {
                            //获取provider列表成功，则获取第一个元素的channelLineUp列表
                            return OnlineEPGRepository.fetchChannelLineUps((String) providers.get(0).getField(MultipleFields.ID));
                        }
                        return Observable.<List<MultipleItemEntity>>just(new ArrayList<MultipleItemEntity>());
                    }
                })
                .doOnNext(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(List<MultipleItemEntity> channelLineUps) throws Exception {
                        // An empty result still clears the old lineups, so a sign-in that yields
                        // nothing leaves no lineups from an earlier provider.
                        mChannelLineUpPopupItems.clear();
                        mChannelLineUpPopupItems.addAll(channelLineUps);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                      @Override
                      public void accept(List<MultipleItemEntity> channelLineUps) throws Exception {
                          LogUtils.d("GuidePresenter--authenticationAccount channelLineUps = " + channelLineUps);
                          getView().stopLoading();
                          // The popup opens preselected with the first provider and its first
                          // lineup; if the lineup list is empty, only the loading indicator is
                          // dismissed.
                          if (channelLineUps.size() > 0) {
                              //更新online epg popup界面
                              String providerName = (String) mProviderPopupItems.get(0).getField(MultipleFields.NAME);
                              String channelLineUpName = (String) mChannelLineUpPopupItems.get(0).getField(MultipleFields.NAME);
                              getView().showOnlineEPGPopup(providerName, channelLineUpName);
                          }
                      }
                  },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getView().stopLoading();
                                // HTTP failures map to a message by status: 422 account check, 500
                                // server error, 401 bad login, anything else a generic failure;
                                // non-HTTP errors also get the generic message.
                                if (throwable instanceof HttpException) {
                                    HttpException httpException = (HttpException) throwable;
                                    int errorCode = httpException.code();
                                    String errorBodyMsg = httpException.response().errorBody().string();
                                    LogUtils.d(
                                            "GuidePresenter--authenticationAccount accept: errorCode = " +
                                                    errorCode);
                                    LogUtils.d(
                                            "GuidePresenter--authenticationAccount accept: errorBody = " +
                                                    errorBodyMsg);
                                    LogUtils.d(
                                            "GuidePresenter--authenticationAccount accept: errorBody = " +
                                                    httpException.getMessage());
                                    if (errorCode == 422) {
                                        Toast.makeText(EyeTV.getApplicationContext(),
                                                "Please check your account!", Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (errorCode == 500) {
                                        Toast.makeText(EyeTV.getApplicationContext(),
                                                "Internal Server Error!", Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == 401) {
                                        Toast.makeText(EyeTV.getApplicationContext(),
                                                "Login/password is invalid!", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(EyeTV.getApplicationContext(),
                                                "Login failed!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    LogUtils.d(
                                            "GuidePresenter--authenticationAccount accept: throwable = " +
                                                    throwable.getMessage());
                                    Toast.makeText(EyeTV.getApplicationContext(),
                                            "Login failed!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void fetchChannelLineUps(int position) {
        getView().showLoading("Fetch channelLineUps");

        // The position must be valid for the cached providers, which exist only after
        // authenticationAccount succeeded.
        MultipleItemEntity provider = mProviderPopupItems.get(position);
        final String providerId = (String) provider.getField(MultipleFields.ID);
        final String providerName = (String) provider.getField(MultipleFields.NAME);
        Disposable disposable = OnlineEPGRepository.fetchChannelLineUps(providerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                               @Override
                               public void accept(List<MultipleItemEntity> channelLineUps) throws Exception {
                                   Log.d(TAG, "accept: list = " + channelLineUps.size());
                                   getView().stopLoading();
                                   // If the provider has no lineups, the old lineup cache is kept
                                   // and the popup gets an empty lineup name, e.g. choosing a
                                   // provider with zero lineups shows its name beside "".
                                   String channelLineupName = "";
                                   if (channelLineUps.size() > 0) {
                                       //更新online epg popup界面
                                       mChannelLineUpPopupItems.clear();
                                       mChannelLineUpPopupItems.addAll(channelLineUps);
                                       channelLineupName = (String) channelLineUps.get(0).getField(MultipleFields.NAME);
                                   }
                                   getView().updateOnlineEPGPopup(providerName, channelLineupName);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures only dismiss loading and log; the popup keeps its
                                // previous provider and lineup.
                                getView().stopLoading();
                                Log.d(TAG, "accept: throwable = " + throwable.toString());
                            }
                        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void fetchChannelLineUp(int position) {
        // No network call: the name is read from the cached lineups and the popup is updated in
        // place.
        MultipleItemEntity channelLineUp = mChannelLineUpPopupItems.get(position);
        final String channelLineUpName = (String) channelLineUp.getField(MultipleFields.NAME);

        getView().updateOnlineEPGPopup(channelLineUpName);
    }

    @Override
    public void fetchNetEPG(final Channel channel, int newProviderIndex, int newChannelLineUpIndex) {
        getView().showLoading("Download OnlineEPG...");

        // Both indexes come from the popups and must fit the current caches; the lineup ID becomes
        // the source ID used by the download and by both database rows.
        MultipleItemEntity newProvider = mProviderPopupItems.get(newProviderIndex);
        MultipleItemEntity newChannelLineUp = mChannelLineUpPopupItems.get(newChannelLineUpIndex);
        final String providerId = (String) newProvider.getField(MultipleFields.ID);
        final String sourceId = (String) newChannelLineUp.getField(MultipleFields.ID);
        final long channelId = channel.getChannelUniqueId();
        // The signal type is stored per channel, keyed by the channel's unique ID as a string,
        // while the provider type is one global setting.
        final int sigType = OnlineEpgSharedPreference.getInstance()
                .getEpgServerType(String.valueOf(channel.getChannelUniqueId()));
        final int sigStandard = OnlineEpgSharedPreference.getInstance().getEpgServerProviderType();
        // The start date is the current time formatted in GMT+0, so the same value is used for the
        // request and both stored records whatever the device time zone.
        final String startDate = DateUtils.getFormatedDateString("GMT+0:00",
                System.currentTimeMillis());
        Disposable disposable = OnlineEPGRepository.fetchEPG(providerId, sourceId, sigType,
                sigStandard, startDate, 1209600000L)
                .doOnNext(new Consumer<Boolean>() {
                    // Runs on the io thread before the main-thread consumer, so the channel
                    // mapping and EPG source rows are written before the view is told to refresh.
                    @Override
                    public void accept(Boolean success)
                            throws Exception {
                        //将对应channel的mapping关系写入数据库
                        ChannelSource channelSource = DBWrapper.getInstance()
                                .getChannelSource(channelId, sourceId, providerId, sigType,
                                        sigStandard);
                        // Insert-or-replace keeps one mapping row per key, so downloading again
                        // for the same channel overwrites rather than duplicates.
                        GreenDaoUtils.getChannelSourceDao()
                                .insertOrReplaceInTx(channelSource);

                        //将对应channel的epg写入数据库
                        EpgSource epgSource = DBWrapper.getInstance()
                                .getEpgSource(sourceId, providerId, sigType, sigStandard, startDate,
                                        1209600000L,
                                        2);
                        // The last argument to getEpgSource is 2 here and -1 in the error path, so
                        // the stored EpgSource row records which way the download ended.
                        GreenDaoUtils.getEpgSourceDao()
                                .insertOrReplaceInTx(epgSource);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean success) throws Exception {
                                   //刷新Electronic Program Guide界面
                                   getView().updateEPG();

                                   getView().stopLoading();
                               }
                           },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getView().stopLoading();
                                // This write runs on the main thread because of observeOn, and it
                                // records the failed download for the same source and date.
                                EpgSource epgSource = DBWrapper.getInstance()
                                        .getEpgSource(sourceId, providerId, sigType, sigStandard,
                                                startDate, 1209600000L,
                                                -1);
                                GreenDaoUtils.getEpgSourceDao()
                                        .insertOrReplaceInTx(epgSource);
                                Log.d(TAG, "accept: throwable = " + throwable.toString());
                            }
                        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void startEpgCollection(final EpgCollector.EpgCollectorEventHandler
            p_EventHandler) {
        // Collection needs the current device at initialization state 3 or higher and channel list
        // 0; otherwise it returns without starting anything.
        EyeTVDevice mEyeTVDevice = Globals.getCurrentDevice();
        ChannelList channelList = Globals.getChannelList(0);
        Log.d(TAG, "startEpgCollection: mEyeTVDevice = " + mEyeTVDevice);
        if (channelList == null || mEyeTVDevice == null ||
                mEyeTVDevice.getInitializationState() < 3) {
            return;
        }
        // The scan covers every channel, index 0 through count - 1 inclusive; e.g. a list of 5
        // channels checks indexes 0 to 4.
        int viewLength = channelList.getCount() - 1;
        int viewStart;
        viewStart = 0;
            /* Skip channels that have up to date EPG */
        ChannelList enquireList = new ChannelList();
        for (int chanId = viewStart; chanId <= viewLength; chanId++) {
            Channel channel = channelList.getChannel(chanId);
            // Channels whose EPG is already current are skipped, so only stale channels are handed
            // to the collector.
            if (channel.isEpgUptodate()) {
                continue;
            }
            enquireList.addChannel(channel);
        }
        int nrChan = enquireList.getCount();
        // If every channel is up to date, no collector is created and no collection starts.
        if (nrChan > 0) {
            Log.d(TAG, String.format("EPG: start EPG collection for %d channels within <%d " +
                    ".. %d>", nrChan, viewStart, viewLength));
            if (null == mEpgCollector) {
                mEpgCollector = new EpgCollector();
            }
            if (null != mEpgCollector) {
                // The false argument is passed to the collector unchanged; the handler receives
                // the collector's events.
                mEpgCollector.startEpgCollection(enquireList, p_EventHandler, false);
            }
        }
    }

    @Override
    public void stopEpgCollection() {
        // Calling this before any collection started does nothing.
        if (mEpgCollector != null) {
            mEpgCollector.stopEpgCollection();
        }
    }

    @Override
    public void getProviderList() {
        // Before a successful sign-in the cache is empty and no popup appears.
        if (mProviderPopupItems.size() > 0) {
            getView().showProviderPopup(mProviderPopupItems);
        }
    }

    @Override
    public void getChannelLineupList() {
        // Same rule for lineups: nothing is shown until at least one lineup is cached.
        if (mChannelLineUpPopupItems.size() > 0) {
            getView().showChannelLineupPopup(mChannelLineUpPopupItems);
        }
    }

    @Override
    public List<MultipleItemEntity> getScheduleList() {

        // A cached list is returned directly; otherwise a request starts and the current value,
        // usually still null, is returned because the result arrives later on the main thread.
        if (scheduleList != null) {
            return scheduleList;
        }

        // Each call made while the list is null starts another request, including the per-row
        // calls made by updateEpgWithTime.
        compositeDisposable.add(
                OnlineEPGRepository.getScheduleList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MultipleItemEntity>>() {
                            @Override
                            public void accept(List<MultipleItemEntity> item) throws Exception {
                                LogUtils.d(
                                        "GuidePresenter--getScheduleList --accept: item = " + item.size());
                                // An empty result resets the cache to null so that a later call
                                // asks again.
                                if (item.size() == 0) {
                                    scheduleList = null;
                                } else {
                                    // The grid was drawn before the list came: it is drawn again,
                                    // once, with the list (the running grid draw ends first).
                                    boolean redraw = scheduleList == null;
                                    scheduleList = item;
                                    if (redraw) {
                                        if (mEpgDisposable != null) {
                                            // Removing from the CompositeDisposable also disposes
                                            // the running grid build, so rows from the old build
                                            // stop arriving before the redraw begins.
                                            compositeDisposable.remove(mEpgDisposable);
                                        }
                                        // Redraws the remembered window with scroll time -1; the
                                        // view receives this value in showEpgContent when the
                                        // rebuild completes.
                                        updateEpgWithTime(mEpgStartTime, mEpgEndTime, -1);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed request leaves the cache null, so the next call
                                // retries.
                                scheduleList = null;
                                LogUtils.d(
                                        "GuidePresenter--getScheduleList --accept: throwable = " +
                                                throwable.getMessage());
                            }
                        }));
        return scheduleList;
    }

    @Override
    public void updateEpgWithTime(final long epgStartTime, final long epgEndTime,
                                  final long scrollTime) {
        // Without channel list 0 nothing is drawn and the remembered window is left as it was.
        final ChannelList mChannelList = Globals.getChannelList(0);
        if (mChannelList == null) {
            return;
        }
        // The window is stored before building so a schedule list arriving later can redraw this
        // same range.
        mEpgStartTime = epgStartTime;
        mEpgEndTime = epgEndTime;
        final int nrChannels = mChannelList.getCount();
        // Every row carries the whole window as its start and duration; e.g. start 1000 and end
        // 4600 give a duration of 3600.
        final long epgTotalDuration = epgEndTime - epgStartTime;
        // Old rows are cleared first because rows are added back one at a time by
        // updateEPGContent.
        getView().clearEpgContent();
        Disposable disposable = Observable.range(0, nrChannels).filter(new Predicate<Integer>() {
            @Override
            public boolean test(Integer channelId)
                    throws Exception {
                // Only the first 100 channel indexes become rows; e.g. 150 channels give rows 0
                // through 99.
                return channelId < 100;
            }
        }).map(new Function<Integer, MultipleItemEntity>() {
            @Override
            public MultipleItemEntity apply(Integer channelId)
                    throws Exception {
                final Channel channel = mChannelList.getChannel(channelId);
                // Online source with the network EPG feature reads programs from the local
                // database; otherwise EPG comes from Globals.
                if (Settings.Global.IsOnlineEPGSource.getValue() && Feature.NetEpg) {
                    // The window bounds are multiplied by 1000 for the database query; e.g. a
                    // start of 1000 becomes 1000000.
                    List epgProgramList = DBWrapper.getInstance()
                            .getEpgProgramList(channel.getChannelUniqueId(), 0,
                                    0, epgStartTime * 1000L,
                                    epgEndTime * 1000L);
                    LogUtils.d(
                            "GuidePresenter", "--updateEpgWithTime: data = " + epgProgramList.size());
                    // Copied into a Vector so the TAG field has the same type in both branches.
                    Vector listEPGEntry = new Vector<>(epgProgramList);
                    return MultipleItemEntity.builder()
                            .setField(MultipleFields.ID, channel)
                            .setField(MultipleFields.TAG, listEPGEntry)
                            .setField(MultipleFields.TIME, epgStartTime)
                            .setField(MultipleFields.DURATION, epgTotalDuration)
                            .setField(MultipleFields.NUMBER, channelId)
                            .build();
                } else {
                    Vector<EPGEntry> epgForChannel = Globals.getEpgForChannel(channel, true,
                            epgStartTime, epgEndTime);
                    // Only this branch attaches the schedule list; this call runs on the io thread
                    // and may return null if the list has not arrived yet.
                    return MultipleItemEntity.builder()
                            .setField(MultipleFields.ID, channel)
                            .setField(MultipleFields.TAG, epgForChannel)
                            .setField(MultipleFields.TIME, epgStartTime)
                            .setField(MultipleFields.DURATION, epgTotalDuration)
                            .setField(MultipleFields.NUMBER, channelId)
                            .setField(MultipleFields.LIST,
                                    getScheduleList())
                            .build();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<MultipleItemEntity>() {
                            @Override
                            public void accept(MultipleItemEntity item) throws Exception {
                                // Each row reaches the view as soon as it is built, in channel
                                // index order.
                                getView().updateEPGContent(item);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An error ends the stream, so showEpgContent is not called and
                                // the grid keeps only rows delivered so far.
                                Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d(TAG, "fetch epg complete.");
                                // Called once after every row is delivered, passing through the
                                // scroll time from the caller.
                                getView().showEpgContent(scrollTime);
                            }
                        }

                );
        // Only the latest build is remembered; getScheduleList uses it to cancel this build before
        // a redraw.
        mEpgDisposable = disposable;
        compositeDisposable.add(disposable);
    }
}
