/*
 * Shows a program guide as a grid of channels against a 24-hour timeline, with a seven-day date
 * picker and a flow for fetching guide data online. The activity only hands out the nested
 * fragment. That fragment binds the views, loads channel list 0, starts EPG collection, draws the
 * timeline and channel rows, and registers global callbacks in onInitData. On its first resume it
 * builds the date entries and asks the GuidePresenter for a day's events, which come back through
 * updateEPGContent, clearEpgContent and showEpgContent. Popups and item clicks reach the fragment
 * through CallbackManager. The chosen date index, provider, channel lineup and channel are kept in
 * static fields, so they outlive one fragment instance.
 */
package com.evmero.eyetv.factory.presenter.guide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.app.base.ProxyActivity;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.factory.data.schedule.ScheduleHelper;
import com.evmero.eyetv.factory.data.schedule.ScheduleRepository;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.service.epg.EpgCollector;
import com.evmero.eyetv.service.epg.db.OnlineEpgEntry;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.utils.EPGUtils;
import com.evmero.eyetv.utils.GuideUiUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.EpgHorizontalScrollView;
import com.evmero.eyetv.view.EpgVerticalScrollView;
import com.evmero.eyetv.view.popup.GuideEpgDatePopup;
import com.evmero.eyetv.view.popup.GuideOnlineEPGChannelLineupListPopup;
import com.evmero.eyetv.view.popup.GuideOnlineEPGPopup;
import com.evmero.eyetv.view.popup.GuideOnlineEPGProviderListPopup;
import com.evmero.eyetv.view.popup.GuideZipCodeRenamePopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity's only job is to create the fragment below, which holds all the guide behaviour.
 */
public class GuideListActivity extends ProxyActivity {
    private static final String TAG = "GuideListActivity";

    @Override
    public ProxyFragment setRootDelegate() {
        // A new fragment is built on every call, so no fragment state is shared through this
        // method.
        return new Fragment();
    }

    /**
     * Serves as the presenter's view, as the vertical scroll view's listener, and as the handler
     * passed to startEpgCollection. Its collector events and scroll events are only logged or
     * ignored here.
     */
    public static class Fragment extends PresenterFragment<GuideContract.Presenter> implements GuideContract.View, EpgVerticalScrollView.ScrollViewListener, EpgCollector.EpgCollectorEventHandler {
        /**
         * 日期数据
         */
        protected static int EPG_DATE_SELECT = 0;
        /**
         * Number of day entries built by updateDatePopupEntries, each one 86400 seconds after the
         * one before.
         */
        protected static final int M_MAX_DAYS = 7;
        /**
         * Static channel that the download callback passes to fetchNetEPG. onPause resets it to
         * null.
         */
        public static Channel CHANNEL_CURRENT = null;
        /**
         * Provider index stored by the channel-lineup-list callback and used by
         * fetchChannelLineUps and the download callback.
         */
        public static int PROVIDER_CURRENT;
        /**
         * Lineup index stored by the channel-lineup-name callback and used by fetchChannelLineUp
         * and the download callback.
         */
        public static int CHANNEL_LINEUP_CURRENT;
        /**
         * Index of the first date entry. A selection equal to it is treated as the current day,
         * which is the only case that shows the timeline marker.
         */
        protected static final int EPG_DATE_CURRENT = 0;
        /**
         * Built by updateDatePopupEntries with one entry per day, each holding its start in epoch
         * seconds under NUMBER. It is indexed by EPG_DATE_SELECT and stays empty until
         * setInitialDate runs.
         */
        protected List<MultipleItemEntity> mDatePopupItems = new ArrayList<>();
        /**
         * clearEpgEvents keeps the first two children of this container. Each channel's event
         * views are added after them.
         */
        protected FrameLayout mEpgContent;
        protected LinearLayout mEpgTimeline;
        protected LinearLayout mEpgChannels;
        protected TextView mEpgDate;
        protected TextView mEpgName;
        protected TextView mEpgDescription;
        protected TextView mEpgTime;
        protected ImageView mEpgPic;
        protected ImageView mEpgTimelineMarker;
        protected ChannelList mChannelList;
        protected EpgHorizontalScrollView mHorizontalScrollView;
        protected EpgVerticalScrollView mVerticalScrollView;
        /**
         * Set after the first resume, so later resumes keep the chosen date instead of rebuilding
         * from now.
         */
        protected boolean mInitialized = false;
        protected HorizontalScrollView mTimelineScrollView;
        protected HorizontalScrollView mTimeMakerScrollView;
        protected long mInitialDate;
        protected long mCurrentDate;

        @Override
        public void onResume() {
            super.onResume();
            // Runs once per fragment instance. Later resumes restart collection and reload the
            // chosen date instead of resetting to now.
            if (!mInitialized) {
                // Current time in seconds. The same value is used as the date start, the marker
                // position and the marker time of the first load.
                mInitialDate = EPGUtils.getCurrentTimeSec();
                setInitialDate(mInitialDate);
                updateTimelineMarker(mInitialDate);
                updateEpgWithTime(mInitialDate, true, mInitialDate);
                mInitialized = true;
            } else {
                // onPause stops collection, so every later resume starts it again. On the first
                // pass onInitData starts it.
                mPresenter.startEpgCollection(this);
                // Reloads the date index that was selected before the pause. The list is already
                // filled because the first branch ran earlier.
                updateEPGDataFromDate(EPG_DATE_SELECT);
            }
        }

        @Override
        public void onPause() {
            // Collection stops and presenter work is destroyed before the fragment pauses.
            // onResume starts them again.
            mPresenter.stopEpgCollection();
            mPresenter.destroy();
            // Reset on every pause, so a download after resuming passes null until the channel is
            // set again.
            CHANNEL_CURRENT = null;
            super.onPause();
        }

        @Override
        protected GuideContract.Presenter initPresenter() {
            // The presenter receives this fragment as its view.
            return new GuidePresenter(this);
        }

        @Override
        public void stopLoading() {
            LatteLoader.stopLoading();
        }

        @Override
        public void updateEPGContent(MultipleItemEntity multipleItemEntity) {
            // Adds one channel's row of events into mEpgContent, after the two children that
            // clearEpgEvents keeps.
            GuideUiUtils.addEpgEventsForOneChannel(multipleItemEntity, mEpgContent);
        }

        @Override
        public void updateEPG() {
            // Always reloads from the current time, not the selected date. The marker is shown
            // only when the selected index is 0.
            updateEpgWithTime(EPGUtils.getCurrentTimeSec(), (EPG_DATE_SELECT == EPG_DATE_CURRENT), EPGUtils.getCurrentTimeSec());
        }

        @Override
        public void clearEpgContent() {
            // The grid is hidden while its event views are removed. showEpgContent makes it
            // visible again.
            mEpgContent.setVisibility(View.INVISIBLE);
            clearEpgEvents();
        }

        @Override
        public void showEpgContent(long x) {
            mEpgContent.setVisibility(View.VISIBLE);
            // A negative value shows the grid without scrolling. Zero or more scrolls to that
            // time.
            if (x >= 0) {
                scrollToTime(x);
            }
        }

        @Override
        public void setPresenter(GuideContract.Presenter presenter) {
            this.mPresenter = presenter;
        }

        @Override
        public Object setLayout() {
            return R.layout.activity_guide_list;
        }

        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
            ImageView img = rootView.findViewById(R.id.img_guide_bottom);
            TextView tv = rootView.findViewById(R.id.tv_guide_bottom);
            // The bottom image and text are shown only when the NasPVR feature is on. Otherwise
            // they keep the layout's visibility.
            if (Feature.NasPVR) {
                img.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
            }
            mEpgTimeline = rootView.findViewById(R.id.epg_timeline);
            mEpgChannels = rootView.findViewById(R.id.epg_channels);
            mEpgContent = rootView.findViewById(R.id.epg_content);
            mEpgDate = rootView.findViewById(R.id.tv_epg_date);
            mEpgName = rootView.findViewById(R.id.tv_guide_epg_name);
            mEpgTime = rootView.findViewById(R.id.tv_guide_epg_time);
            mEpgDescription = rootView.findViewById(R.id.tv_guide_epg_info);
            mEpgPic = rootView.findViewById(R.id.img_epg);
            mEpgTimelineMarker = rootView.findViewById(R.id.epg_timeline_marker);
            mTimelineScrollView = rootView.findViewById(R.id.timeline_scroll_view);
            mHorizontalScrollView = rootView.findViewById(R.id.horizontal_scroll_view);
            mTimeMakerScrollView = rootView.findViewById(R.id.timeline_macker_scroll_view);
            mVerticalScrollView = rootView.findViewById(R.id.vertical_scroll_view);
            // Links the scroll views. The horizontal grid scroll gets the vertical, timeline and
            // marker views, and the vertical one gets the horizontal view plus this fragment as
            // listener.
            mHorizontalScrollView.initialize(mVerticalScrollView, mTimelineScrollView, mTimeMakerScrollView);
            mVerticalScrollView.initialize(mHorizontalScrollView, this);

            // The timeline and marker strips take no focus, touch focus or input themselves. They
            // were handed to the horizontal scroll view's initialize above.
            mTimelineScrollView.setFocusable(false);
            mTimelineScrollView.setFocusableInTouchMode(false);
            mTimelineScrollView.setEnabled(false);

            mTimeMakerScrollView.setFocusable(false);
            mTimeMakerScrollView.setFocusableInTouchMode(false);
            mTimeMakerScrollView.setEnabled(false);

            // The grid's scroll views stay unfocusable, so focus goes to the content inside them.
            mHorizontalScrollView.setFocusable(false);
            mHorizontalScrollView.setFocusableInTouchMode(false);

            mVerticalScrollView.setFocusable(false);
            mVerticalScrollView.setFocusableInTouchMode(false);
        }

        @Override
        public void onInitData() {
            // Uses channel list 0. If it is null, the channel rows are skipped but the timeline
            // and callbacks are still set up.
            mChannelList = Globals.getChannelList(0);
            mPresenter.startEpgCollection(this);
            LayoutInflater layoutInflater = LayoutInflater.from(getProxyActivity());
            GuideUiUtils.addTimeLine(layoutInflater, mEpgTimeline);
            if (mChannelList != null) {
                GuideUiUtils.addChannels(getProxyActivity(), layoutInflater, mChannelList, mEpgChannels, mEpgContent);
            }
            addCallManager();
        }

        /**
         * 更新介目详情
         *
         * @param entry
         */
        private void updateEPGDetail(Object entry) {
            // A null entry leaves the details pane showing whatever it showed before.
            if (entry == null) {
                return;
            }
            String name;
            String info;
            String time;
            // Device entries carry start and end times in seconds. Any other object is cast to an
            // online entry.
            if (entry instanceof EPGEntry) {
                EPGEntry epgEntry = (EPGEntry) entry;
                name = epgEntry.getTitle();
                info = epgEntry.getLongDescription();
                time = EPGUtils.getTime(epgEntry.getStartTimeUTC()) + " - " + EPGUtils.getTime(epgEntry.getEndTimeUTC()) + "  |  " + EPGUtils.getStartDate(epgEntry.getStartTimeUTC());
            } else {
                OnlineEpgEntry onlineEpgEntry = (OnlineEpgEntry) entry;
                // Joins the start date with the start time padded to four digits (930 becomes
                // "0930") and parses the result. The later divisions by 1000 show that the result
                // is in milliseconds.
                long stratTime = DateUtils.getOnlineEPGDateLong(onlineEpgEntry.getStart_date() + String.format("%04d", Integer.valueOf(onlineEpgEntry.getStart_time())));
                // Duration in seconds is scaled to milliseconds as a long. For example, 1800 adds
                // 1,800,000 ms to the start.
                long endTime = stratTime + onlineEpgEntry.getDuration() * 1000L;
                name = onlineEpgEntry.getLong_title();
                info = onlineEpgEntry.getSuper_max_description();
                // Converts back to seconds, which is the same unit the device path passes to
                // EPGUtils.
                time = EPGUtils.getTime(stratTime / 1000) + " - " + EPGUtils.getTime(endTime / 1000) + "  |  " + EPGUtils.getStartDate(stratTime / 1000);
            }
            mEpgName.setText(name);
            mEpgDescription.setText(info);
            mEpgTime.setText(time);
            // The picture is always the same preview drawable, whichever entry was chosen.
            Glide.with(this).load(R.drawable.details_preview_center).apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS).into(mEpgPic);
        }

        /**
         * 更新日期选择
         *
         * @param position 需要选择的日期
         */
        private void updateEPGDataFromDate(int position) {
            // Stored statically so that resumes and later callbacks reload the same day. The
            // position must be in 0..6 because it indexes mDatePopupItems.
            EPG_DATE_SELECT = position;
            final long dateCurrent = mDatePopupItems.get(EPG_DATE_SELECT).getField(MultipleFields.NUMBER);
            mEpgDate.setText(EPGUtils.getStartDate(dateCurrent));
            updateTimelineMarker(dateCurrent);
            // Loads from the entry's stored time. The marker is visible only for index 0.
            updateEpgWithTime(dateCurrent, (EPG_DATE_SELECT == EPG_DATE_CURRENT), dateCurrent);
        }

        @Override
        public void onEpgCurrentNextComplete(Channel channel) {
            // Collector events are only logged. The grid is refreshed through the presenter's
            // calls instead.
            Log.d(TAG, "onEpgCurrentNextComplete: ");
        }

        @Override
        public void onNewEvents(int numOfEvents, int result, Channel channel) {
            Log.d(TAG, "onNewEvents: ");
        }

        @Override
        public void onScrollChanged(int horizontalScrollX, int verticalScrollY, int oldScrollX, int oldScrollY) {

        }

        /**
         * EPG clear all channel's events.
         */
        protected void clearEpgEvents() {
            // Keeps the first two children and removes the rest. For example, a count of 5 removes
            // 3 views starting at index 2.
            final int count = mEpgContent.getChildCount();
            if (count > 2) {
                mEpgContent.removeViews(2, count - 2);
            }
        }

        /**
         * Sets the base date, shows it, makes the date text open the day picker, and rebuilds the
         * seven day entries from this time.
         */
        public void setInitialDate(long time) {
            mInitialDate = time;
            mCurrentDate = mInitialDate;
            mEpgDate.setText(EPGUtils.getStartDate(time));
            mEpgDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup opens with the current selection highlighted. A chosen index is
                    // applied by the GUIDE_EPG_DATE_POPUP callback through updateEPGDataFromDate.
                    GuideEpgDatePopup guideEpgDatePopup = new GuideEpgDatePopup(getProxyActivity(), mDatePopupItems, EPG_DATE_SELECT);
                    guideEpgDatePopup.showPopupWindow();
                }
            });
            updateDatePopupEntries(time);
        }

        /**
         * Entries keep the time of day of the starting value. For a start t they hold t, t+86400,
         * and so on up to t+518400. Alignment to a day start happens later in updateEpgWithTime.
         */
        protected void updateDatePopupEntries(long time) {
            mDatePopupItems.clear();
            for (int idx = 0; idx < M_MAX_DAYS; idx++) {
                // The seconds value is multiplied by 1000 because Date takes milliseconds.
                Date date = new Date(time * 1000);
                String dateStr = DateUtils.yyyyMMddEStr.format(date);
                // Item type 15 is passed as given. NAME holds the formatted day text and NUMBER
                // holds the seconds used when that day is picked.
                MultipleItemEntity entity = MultipleItemEntity.builder()
                        .setItemType(15)
                        .setField(MultipleFields.NAME, dateStr)
                        .setField(MultipleFields.NUMBER, time)
                        .build();
                mDatePopupItems.add(entity);
                time += 24 * 60 * 60;
            }
        }


        public void scrollToTime(long time) {
            // Converts the time into a pixel offset along the 24-hour grid, using the -45 argument
            // as given.
            long x = GuideUiUtils.getPixelsFromTime(time, -45);
            Log.d(TAG, "scrollToTime: to = " + x);
            // Only the horizontal position changes. The current vertical scroll is kept.
            mHorizontalScrollView.smoothScrollTo((int) x, mHorizontalScrollView.getScrollY());
        }

        public void updateTimelineMarker(long time) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEpgTimelineMarker.getLayoutParams();
            // The marker's left margin is the pixel position of the time. The right margin is the
            // rest of the 24-hour width, so the two margins add up to EPG_HOURS_PIXELS_24.
            layoutParams.leftMargin = GuideUiUtils.getPixelsFromTime(time, 0);
            layoutParams.rightMargin = GuideUiUtils.EPG_HOURS_PIXELS_24 - layoutParams.leftMargin;
            Log.d(TAG, "updateTimelineMarker: leftMargin = " + layoutParams.leftMargin);
            mEpgTimelineMarker.setLayoutParams(layoutParams);
        }

        public void updateEpgWithTime(long epgStartTime, boolean updateTimeline, long markerTime) {
            LogUtils.d(LogUtils.TAG, "GuideListActivity--updateEpgWithTime  epgStartTime= " + epgStartTime + ",isCurrentDay= " + updateTimeline);
            // The marker is shown only when updateTimeline is true. Every caller passes true only
            // for the current-day index or the first load.
            mEpgTimelineMarker.setVisibility(updateTimeline ? View.VISIBLE : View.INVISIBLE);

            // The start is aligned by GuideUiUtils, and the request then covers one day from that
            // point, start plus 86400 seconds.
            epgStartTime = GuideUiUtils.getAlignedEpgStartTime(epgStartTime);
            // Earlier presenter work is destroyed before each new request, the same call that
            // onPause makes.
            mPresenter.destroy();
            mPresenter.updateEpgWithTime(epgStartTime, epgStartTime + 24 * 60 * 60, markerTime);
        }

        /**
         * The last online-EPG popup, kept so that the update methods and the zip callback can
         * reach it. It stays null until showOnlineEPGPopup runs.
         */
        GuideOnlineEPGPopup popup;

        @Override
        public void showOnlineEPGPopup(String scrambled, String Msg) {
            Log.d(TAG, "showOnlineEPGPopup: providerName = " + scrambled);
            Log.d(TAG, "showOnlineEPGPopup: channelLineupName = " + Msg);
            // Each call replaces the field with a new popup, so later updates go only to the
            // newest one.
            popup = new GuideOnlineEPGPopup(getProxyActivity(), scrambled, Msg);
            popup.showPopupWindow();
        }

        @Override
        public void updateOnlineEPGPopup(String messageBox, String epgCount) {
            // Updates are dropped when no popup exists or it has been dismissed.
            if (null != popup && popup.isShowing()) {
                popup.initData(messageBox, epgCount);
            }
        }

        @Override
        public void updateOnlineEPGPopup(String messageBox) {
            if (null != popup && popup.isShowing()) {
                popup.initData(messageBox);
            }
        }

        @Override
        public void showProviderPopup(List<MultipleItemEntity> list) {
            // A new provider list popup is built for each list the presenter supplies.
            GuideOnlineEPGProviderListPopup providerListPopup = new GuideOnlineEPGProviderListPopup(getProxyActivity(), list);
            providerListPopup.showPopupWindow();
        }

        @Override
        public void showChannelLineupPopup(List<MultipleItemEntity> list) {
            // A new lineup list popup is built for each list the presenter supplies.
            GuideOnlineEPGChannelLineupListPopup channelLineupPopup = new GuideOnlineEPGChannelLineupListPopup(getProxyActivity(), list);
            channelLineupPopup.showPopupWindow();
        }

        private void showZipCodePopup(String providerName) {
            Log.d(TAG, "showOnlineEPGPopup: providerName = " + providerName);
            // Opens the zip code popup for the provider name passed in by the zip callback.
            GuideZipCodeRenamePopup zipCodePopup = new GuideZipCodeRenamePopup(getProxyActivity(), providerName);
            zipCodePopup.showPopupWindow();
        }

        @Override
        public void showMessagePopup(@NonNull final String message) {

        }

        private void addCallManager() {
            // Registers all of the guide's callbacks in one chain. Popups and grid items use these
            // types to reach the fragment.
            CallbackManager.getInstance().addCallback(CallbackType.GUIDE_EPG_ITEM_CLICK, new IGlobalCallback<Object>() {
                @Override
                public void executeCallback(@Nullable Object args) {
                    // A plain click fills the details pane from the clicked entry.
                    updateEPGDetail(args);
                }
            }).addCallback(CallbackType.GUIDE_EPG_ITEM_LONG_CLICK, new IGlobalCallback<ArrayList<Object>>() {
                @Override
                public void executeCallback(@Nullable ArrayList<Object> args) {
                    // A long click converts its arguments and adds the schedules on the io
                    // scheduler, with results handled on the main thread. Each result is only
                    // logged, while the error and completion handlers stop the loader, show a
                    // toast and redraw the selected day.
                    ScheduleRepository.addSchedules(ScheduleHelper.convertParams(args))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String result) throws Exception {
                                    LogUtils.d(TAG, "--addSchedules --accept: result = " + result);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    LatteLoader.stopLoading();
                                    Toast.makeText(EyeTV.getApplicationContext(), "Add failed!", Toast.LENGTH_SHORT).show();
                                    // Drawn again, so the entry loses the mark its long press set
                                    // and a long press adds it anew.
                                    updateEPGDataFromDate(EPG_DATE_SELECT);

                                    LogUtils.d(TAG, "--addSchedules --accept: throwable = " + throwable.getMessage());
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    LatteLoader.stopLoading();
                                    Toast.makeText(EyeTV.getApplicationContext(), "Add Successful!", Toast.LENGTH_SHORT).show();
                                    // Drawn again with the recorder's list, so a long press on the
                                    // entry can remove the new schedule.
                                    updateEPGDataFromDate(EPG_DATE_SELECT);
                                }
                            });
                }
            }).addCallback(CallbackType.GUIDE_EPG_DATE_POPUP, new IGlobalCallback<Integer>() {
                @Override
                public void executeCallback(@Nullable Integer args) {
                    updateEPGDataFromDate(args);
                }
            }).addCallback(CallbackType.GUIDE_EPG_SOURCE_POPUP, new IGlobalCallback<Channel>() {
                @Override
                public void executeCallback(@Nullable Channel args) {
                    // Online guide data is used only when both the setting and the NetEpg feature
                    // are on. The grid is redrawn before the account is authenticated.
                    if (Settings.Global.IsOnlineEPGSource.getValue() && Feature.NetEpg) {
                        String onlineEpgAcount = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
                        String onlineEpgPwd = OnlineEpgSharedPreference.getInstance().getOnlineEpgPwd();
                        updateEPGDataFromDate(EPG_DATE_SELECT);
                        mPresenter.authenticationAccount(onlineEpgAcount, onlineEpgPwd);
                        if (args != null) {
                            // Stores server type 0 for the channel's unique id on the online path
                            // and 1 on the other path. A null channel skips the store.
                            OnlineEpgSharedPreference.getInstance().setEpgServerType(String.valueOf(args.getChannelUniqueId()), 0);
                        }
                    } else {
                        updateEPGDataFromDate(EPG_DATE_SELECT);
                        if (args != null) {
                            OnlineEpgSharedPreference.getInstance().setEpgServerType(String.valueOf(args.getChannelUniqueId()), 1);
                        }
                    }
                }
            }).addCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_ZIP, new IGlobalCallback<String>() {
                @Override
                public void executeCallback(@Nullable String args) {
                    // The online-EPG popup is closed before the zip code popup opens.
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    showZipCodePopup(args);

                }

            }).addCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_PROVIDER, new IGlobalCallback<String>() {
                @Override
                public void executeCallback(@Nullable String args) {
                    // Asks the presenter for providers. The results come back through
                    // showProviderPopup.
                    mPresenter.getProviderList();
                }
            }).addCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_UPDATE_CHANNEL_LINEUP_LIST, new IGlobalCallback<Integer>() {
                @Override
                public void executeCallback(@Nullable Integer args) {
                    // The chosen provider is kept statically so the download callback can use it,
                    // then its lineups are fetched.
                    PROVIDER_CURRENT = args;
                    mPresenter.fetchChannelLineUps(PROVIDER_CURRENT);
                }
            }).addCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_CHANNEL_LINEUP, new IGlobalCallback<Integer>() {
                @Override
                public void executeCallback(@Nullable Integer args) {
                    // Asks for lineups. The results come back through showChannelLineupPopup.
                    mPresenter.getChannelLineupList();
                }
            }).addCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_UPDATE_CHANNEL_LINEUP_NAME, new IGlobalCallback<Integer>() {
                @Override
                public void executeCallback(@Nullable Integer args) {
                    // The chosen lineup is kept statically for the download callback, then it is
                    // fetched.
                    CHANNEL_LINEUP_CURRENT = args;
                    mPresenter.fetchChannelLineUp(CHANNEL_LINEUP_CURRENT);
                }
            }).addCallback(CallbackType.GUIDE_ONLINE_EPG_POPUP_DOWNLOAD, new IGlobalCallback<Object>() {
                @Override
                public void executeCallback(@Nullable Object args) {
                    // The download uses the three static selections as they stand at the moment of
                    // the call.
                    mPresenter.fetchNetEPG(CHANNEL_CURRENT, PROVIDER_CURRENT, CHANNEL_LINEUP_CURRENT);
                }
            });
        }
    }
}
