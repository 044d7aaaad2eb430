/*
 * Builds the full-screen program guide: a timeline row of half-hour labels, a column of channel
 * rows, and event buttons placed absolutely in a FrameLayout by turning UTC seconds into pixel
 * offsets within a 24-hour slice. addChannels fills the channel column and sizes the scroll area
 * with empty spacer views. addEpgEventsForOneChannel walks one channel's entries, clamps each to
 * the slice and to the previous event's end, and passes the rest to addEpgViewForEpgEvent, which
 * wires click, long-click (add or delete a schedule) and focus handlers. Category backgrounds are
 * built once into static fields by initializeItemCache and read back through
 * getCategoryButtonStyle, which returns null for every category until that first build.
 */
package com.evmero.eyetv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.factory.data.schedule.ScheduleRepository;
import com.evmero.eyetv.factory.presenter.guide.GuideListActivity;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.service.epg.db.OnlineEpgEntry;
import com.evmero.eyetv.view.EpgHorizontalScrollView;
import com.evmero.eyetv.view.popup.GuideEPGSourcePopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class GuideUiUtils {

    public static final String TAG = "GuideUiUtils";

    /**
     * Hour offset subtracted from every UTC time before its time of day is read; at 0 the times
     * are used unshifted.
     */
    public static final int START_TIME_HOUR = 0;

    /**
     * All pixel constants below are read from the app resources when the class is initialized, so
     * EyeTVApp.getAppResources() must already work the first time this class is touched.
     */
    public static final int EPG_EVENT_MARGIN_PIXELS = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_margin);
    public static final int EPG_EVENT_MARGIN_PIXELS_DOUBLE = EPG_EVENT_MARGIN_PIXELS * 2;
    public static final int EPG_EVENT_PADDING_PIXELS_DOUBLE = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_padding) * 2;
    /**
     * Width of one hour in pixels; getPixelsFromTime scales minutes by this value divided by 60.
     */
    public static final int EPG_HOURS_PIXELS_1 = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_event_width_hours_1);
    /**
     * Width of the whole 24-hour slice; addEpgViewForEpgEvent maps an event's seconds within the
     * slice onto this width.
     */
    public static final int EPG_HOURS_PIXELS_24 = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_event_width_hours_24);
    public final static int CHANNEL_LIST_WIDTH = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_channel_list_width);
    /**
     * Height of one channel row; a row's top offset is its index times this value.
     */
    public final static int CHANNEL_LIST_ITEM_HEIGHT = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_channel_height);

    /** Cached item styles and backgrounds. */
    private static boolean mEpgItemCacheInitialized = false;
    /**
     * Set by initializeItemCache to one of two theme attribute ids, chosen by the flat UI setting.
     */
    private static int mEpgItemButtonStyle = -1;
    /**
     * Padding and height stay at -1 until initializeItemCache runs; addEpgViewForEpgEvent calls it
     * before reading them.
     */
    private static int mEpgItemButtonPadding = -1;
    private static int mEpgItemButtonHeight = -1;
    /**
     * Backgrounds per EPG category, null until initializeItemCache fills all nine;
     * getCategoryButtonStyle returns them without building them.
     */
    private static StateListDrawable mEpgItemButtonBackgroundSport = null;
    private static StateListDrawable mEpgItemButtonBackgroundNews = null;
    private static StateListDrawable mEpgItemButtonBackgroundDocumentary = null;
    private static StateListDrawable mEpgItemButtonBackgroundChildren = null;
    private static StateListDrawable mEpgItemButtonBackgroundMovie = null;
    private static StateListDrawable mEpgItemButtonBackgroundSeries = null;
    private static StateListDrawable mEpgItemButtonBackgroundMusic = null;
    private static StateListDrawable mEpgItemButtonBackgroundDefault = null;
    private static StateListDrawable mEpgItemButtonBackgroundShow = null;

    /**
     * Gets the pixel value for a specific time plus an offset.
     * @param fromStartOfDay an offset in minutes added to the time of day.
     * @return an pixel value position.
     */
    public static int getPixelsFromTime(long startTime_UTC, int fromStartOfDay) {
        // Calendar uses the default time zone, so the minutes are the local time of day and
        // seconds are dropped. Example with EPG_HOURS_PIXELS_1 = 120: a start at local 01:30 gives
        // 90 minutes, and (120*90 + 120*0)/60 = 180 px. The integer division truncates any
        // fraction of a pixel.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(1000 * (startTime_UTC - 3600 * START_TIME_HOUR)));
        int minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        return (GuideUiUtils.EPG_HOURS_PIXELS_1 * minutes + GuideUiUtils.EPG_HOURS_PIXELS_1 * fromStartOfDay) /
                60;
    }

    /**
     * Gets the UTC with the time aligned to the 24h EPG scrolling area.
     * @param startTime_UTC UTC epoch time in seconds.
     * @return the aligned and adjusted UTC time.
     */
    public static long getAlignedEpgStartTime(long startTime_UTC) {
        // Returns local midnight, in epoch seconds, of the default-time-zone day that holds the
        // given time. Example: a time at local 14:25:10 yields that same day's 00:00:00.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date((startTime_UTC - 3600 * START_TIME_HOUR) * 1000L));
        // Clearing from milliseconds up to the hour keeps the date and drops the time of day.
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTimeInMillis() / 1000L;
    }

    /**
     * Appends 48 labels, two per hour, reading 00:00, 00:30 through 23:30; each label's width
     * comes from the inflated layout resource.
     */
    public static void addTimeLine(LayoutInflater inflater, LinearLayout dateRowLayout) {
        final int res = R.layout.epg_timeline_time_one_hour_flat;
        TextView eventView;

        for (int i = 0; i < 24; i++) {

            // Inflating with the row as parent but attachToRoot false resolves the layout params;
            // the view is attached explicitly further down.
            eventView = (TextView) inflater.inflate(res, dateRowLayout, false);
            eventView.setBackground(ContextCompat.getDrawable(EyeTV.getApplicationContext(), R.drawable.shape_item_text));
            eventView.setText(String.format("%02d:00", i));
            dateRowLayout.addView(eventView);

            eventView = (TextView) inflater.inflate(res, dateRowLayout, false);
            eventView.setBackground(ContextCompat.getDrawable(EyeTV.getApplicationContext(), R.drawable.shape_item_text));
            eventView.setText(String.format("%02d:30", i));
            dateRowLayout.addView(eventView);
        }
    }

    /**
     * Adds one text row per channel, in list order, with the Channel object stored as the row's
     * tag.
     */
    public static void addChannels(final Context context, LayoutInflater inflater, ChannelList channels,
                                   LinearLayout channelLayout, FrameLayout eventScrollLayout) {
        final int res = R.layout.listitem_channel_epg_flat;
        // The channel number string is asked to show the list index only when the list does not
        // use logical channel numbers.
        final boolean showIndex = !channels.usesLogicalChannelNumbers();
        TextView channelView;
        int nbrOfChannels = channels.getCount();
        // An empty list adds neither rows nor the two spacer views.
        if (nbrOfChannels > 0) {
            for (int i = 0; i < nbrOfChannels; i++) {
                final Channel channel = channels.getChannel(i);
                channelView = (TextView) inflater.inflate(res, channelLayout, false);
                channelView.setText(channel.getChannelNumberString(showIndex) + "\t" + channel.getName());
                channelView.setFocusable(true);
                channelView.setTag(channel);
                // Channel rows get a click handler only when the NetEpg feature is on.
                if (Feature.NetEpg) {
                    channelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "onClick: channel");

                            // The clicked channel is first written to a static field shared with
                            // the guide fragment, then the EPG source popup opens for the same
                            // channel.
                            GuideListActivity.Fragment.CHANNEL_CURRENT = (Channel) v.getTag();
                            GuideEPGSourcePopup popup =
                                    new GuideEPGSourcePopup(context, (Channel) v.getTag());
                            popup.showPopupWindow();
                        }
                    });
                }
                channelLayout.addView(channelView);
            }

            // Two invisible spacers size the event FrameLayout: one 0 px wide and as tall as all
            // rows (50 channels at 60 px gives 3000 px), and one 24 hours wide and 0 px tall.
            addEmptyEpgView(eventScrollLayout, 0, (CHANNEL_LIST_ITEM_HEIGHT * nbrOfChannels));
            addEmptyEpgView(eventScrollLayout, EPG_HOURS_PIXELS_24, 0);
        }
    }

    /**
     * Reads every input from the entity: TAG holds the entry Vector, NUMBER the row index, TIME
     * and DURATION the slice start and length in seconds, ID the Channel, LIST the schedules,
     * which may be null.
     */
    public static void addEpgEventsForOneChannel(MultipleItemEntity entity, ViewGroup eventLayout) {

        Vector epgList = (Vector) entity.getField(MultipleFields.TAG);
        int channelListViewPosition = (int) entity.getField(MultipleFields.NUMBER);
        long epgTimeSliceStartTime = (long) entity.getField(MultipleFields.TIME);
        long epgTimeSliceDuration = (long) entity.getField(MultipleFields.DURATION);
        long epgTimeSliceEndTime = epgTimeSliceStartTime + epgTimeSliceDuration;
        Channel channel = (Channel) entity.getField(MultipleFields.ID);
        List<MultipleItemEntity> scheduleList = (List<MultipleItemEntity>) entity.getField(MultipleFields.LIST);
        // epgList must be non-null, because its size is read here before the empty check.
        LogUtils.d(TAG, "addEpgEventsForOneChannel: epgList = " + epgList.size());
        LogUtils.d(TAG, "addEpgEventsForOneChannel: scheduleList = " + scheduleList);
        LogUtils.d(TAG, "addEpgEventsForOneChannel: epgStartTime = " + epgTimeSliceStartTime);
        LogUtils.d(TAG, "addEpgEventsForOneChannel:   epgEndTime = " + epgTimeSliceEndTime);

        // A channel with no entries adds no views.
        if (epgList.size() <= 0) {
            return;
        }

        String eventTitle;
        String eventTime;
        double startTime;
        // Holds the end of the previous event, so an event never starts before it
        double endTime = (double) epgTimeSliceStartTime;
        double eventStartTimeSeconds;
        long eventEndTimeSeconds;
        // Every event of this channel shares the row's top offset, the row index times the row
        // height.
        int topPosition = getEpgViewTopPosition(channelListViewPosition);

        final boolean isOnlineEpgEntry;

        // The type of the first element decides how every element is cast, so the list must hold a
        // single type; anything that is not an OnlineEpgEntry is cast as an EPGEntry in the loop.
        Object firstObject = epgList.get(0);
        if (firstObject instanceof OnlineEpgEntry) {
            isOnlineEpgEntry = true;
        } else if (firstObject instanceof EPGEntry) {
            Log.d(TAG, "addEpgEventsForOneChannel: EPGEntry data.");
            isOnlineEpgEntry = false;
        } else {
            isOnlineEpgEntry = false;
        }

        for (int i = 0, epgListSize = epgList.size(); i < epgListSize; i++) {
            Object epgObject = epgList.get(i);
            String schedule_id = null;

            if (isOnlineEpgEntry) {
                OnlineEpgEntry epg = (OnlineEpgEntry) epgObject;

                //convert local date to UTC epoch time
                String dateStr = epg.getStart_date() + String.format("%04d", epg.getStart_time());
                // The date text is the start date followed by the start time zero-padded to four
                // digits, so a start_time of 930 becomes "0930"; the parsed value is in
                // milliseconds, hence the divisions by 1000.
                long startDateTimeLong = DateUtils.getOnlineEPGDateLong(dateStr);
                int duration = epg.getDuration();
                eventTitle = epg.getLong_title();
                eventStartTimeSeconds = startDateTimeLong / 1000L;
                String startTime_time = EPGUtils.getTime(eventStartTimeSeconds);
                // End is start plus the duration in seconds, taken back to seconds after adding in
                // milliseconds.
                eventEndTimeSeconds = (startDateTimeLong + duration * 1000L) / 1000L;
                String endTime_time = EPGUtils.getTime(eventEndTimeSeconds);
                eventTime = startTime_time + " - " + endTime_time;
                // Example with slice 0..86400 and previous end 3600: an event from 3000 to 5400
                // becomes 3600..5400, and an event ending at 90000 has its end cut to 86400.
                startTime = Math.max(eventStartTimeSeconds, endTime);
                endTime = Math.max(Math.min((double) eventEndTimeSeconds, epgTimeSliceEndTime), endTime);
            } else {
                EPGEntry epg = (EPGEntry) epgObject;

                eventTitle = epg.getTitle();
                eventTime = EPGUtils.getTime(epg.getStartTimeUTC()) + " - " + EPGUtils.getTime(epg.getEndTimeUTC());
                startTime =  Math.max((double) epg.getStartTimeUTC(), endTime);
                endTime = Math.max(Math.min((double) epg.getEndTimeUTC(), epgTimeSliceEndTime), endTime);

                // With NasPVR on and a schedule list present, an event counts as scheduled when a
                // schedule has the same channel unique id, title and start time followed by ":00".
                // The ID comparison uses Long.equals, so that field must hold a Long. The loop
                // never breaks, so the last matching schedule's id wins.
                if (Feature.NasPVR&&null!=scheduleList){
                    for (MultipleItemEntity item:scheduleList){

                        if (Long.valueOf(channel.getChannelUniqueId()).equals(item.getField(MultipleFields.ID))
                            &&TextUtils.equals(eventTitle,(CharSequence)item.getField(MultipleFields.NAME))
                        &&TextUtils.equals(EPGUtils.getTime(epg.getStartTimeUTC()) + ":00",
                                (CharSequence)item.getField(MultipleFields.TIME))){
                            schedule_id = (String) item.getField(MultipleFields.TAG);
                            Log.d(TAG, "addEpgEventsForOneChannel: show schedule icon.");
                        }
                    }
                }
            }

            // Events that lie wholly before the previous end or after the slice end get a zero or
            // negative span and are skipped. endTime never moves back for a skipped event, so the
            // next clamp uses the latest end seen so far.
            if(endTime-startTime > 0)
                addEpgViewForEpgEvent(epgObject, channel, eventTitle, eventTime, topPosition, epgTimeSliceStartTime, epgTimeSliceDuration,
                startTime, endTime, eventLayout,schedule_id);
            else
                LogUtils.d(LogUtils.TAG,"GuideUiUtils--addEpgEvent  EndTime<StartTime");
        }
    }

    /**
     * Builds one clickable event button and places it in the FrameLayout by margins; startTime and
     * endTime are epoch seconds already clamped by the caller.
     */
    public static void addEpgViewForEpgEvent(final Object epgObject, final Channel channel, String name, String time,
                                             int topMargin, long epgTimeSliceStartTime, long epgTimeSliceDurationSeconds,
                                             double startTime, double endTime, ViewGroup eventLayout, final String schedule_id) {
        // Loads the cached padding and height, which this method reads further down.
        initializeItemCache(eventLayout.getContext());
        // The last argument is true only when schedule_id is non-empty.
        final EpgHorizontalScrollView.EpgEntryView epgEntryButton = new EpgHorizontalScrollView.EpgEntryView(eventLayout.getContext(), name, time,!TextUtils.isEmpty(schedule_id));
        // The view's tag holds the raw entry object, which is what the click callback receives;
        // the inner text view's tag holds the Channel.
        epgEntryButton.setTag(epgObject);
        epgEntryButton.getTextView().setTag(channel);
        epgEntryButton.setOrientation( LinearLayout.VERTICAL);
        epgEntryButton.requestFocus();
        epgEntryButton.setClickable(true);
        epgEntryButton.setFocusable(true);
        epgEntryButton.setBackgroundResource(R.drawable.shape_guide_text);
        epgEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registered GUIDE_EPG_ITEM_CLICK callback receives the entry object taken
                // from the view's tag.
                CallbackManager.getInstance().getCallback(CallbackType.GUIDE_EPG_ITEM_CLICK).executeCallback(view.getTag());
            }
        });

        // Long-click scheduling and the focus-driven schedule icon exist only when the NasPVR
        // feature is on.
        if (Feature.NasPVR) {
            epgEntryButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The icon's visibility is the only record of whether a schedule exists. The
                    // delete uses the schedule_id captured when this view was built; a schedule
                    // added from this view has none until the guide is drawn again, and a long
                    // click until then does nothing.
                    if (epgEntryButton.getImg().getVisibility() == View.VISIBLE) {//已存在插入定时
                        if (TextUtils.isEmpty(schedule_id)) {
                            return true;
                        }
                        String scheduleId = schedule_id;
                        // The delete request runs on the io scheduler and reports back on the main
                        // thread, so the toast and the icon change happen on the UI thread.
                        ScheduleRepository.deleteSchedules(scheduleId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<String>() {
                                               @Override
                                               public void accept(String result) throws Exception {
                                                   LogUtils.d(TAG, "--deleteSchedules --accept: result = " + result);
                                                   Toast.makeText(EyeTV.getApplicationContext(), "Delete Successful!", Toast.LENGTH_SHORT).show();
                                                   // The icon is hidden only once the delete succeeds. A failed
                                                   // delete only shows a toast and leaves the icon visible.
                                                   epgEntryButton.getImg().setVisibility(View.GONE);
                                               }
                                           }, new Consumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   Toast.makeText(EyeTV.getApplicationContext(), "Delete failed!", Toast.LENGTH_SHORT).show();
                                                   LogUtils.d(TAG, "--deleteSchedules --accept: throwable = " + throwable.getMessage());
                                               }
                                           }
                                );

                    } else {//插入定时
                        // Only EPGEntry events can be scheduled; a long click on an online entry
                        // changes nothing but is still consumed.
                        if (epgObject instanceof EPGEntry) {
                            // The icon is shown at once, before the add callback runs.
                            epgEntryButton.getImg().setVisibility(View.VISIBLE);

                            //convert epoch time to date
                            String dateStr = EPGUtils.getStartDate(((EPGEntry) epgObject).getStartTimeUTC());

                            //convert epoch time to time of day
                            String timeStr = EPGUtils.getTime(((EPGEntry) epgObject).getStartTimeUTC()) + ":00";

                            //calculate duration
                            int duration = (int) (((EPGEntry) epgObject).getEndTimeUTC() - ((EPGEntry) epgObject).getStartTimeUTC());
                            // Example: a 5400 s event gives 5400/3600 = 1 hour and (5400/60)%60 =
                            // 30 minutes, so "01:30:00"; leftover seconds are dropped.
                            String durationStr = String.format("%02d:%02d:00", duration / 3600, (duration / 60) % 60);

                            // The date text must contain a space, since everything from its last
                            // space on is cut off; without one, substring(0, -1) throws.
                            CallbackManager.getInstance()
                                    .getCallback(CallbackType.GUIDE_EPG_ITEM_LONG_CLICK).executeCallback(
                                    ScheduleRepository.getAddParamsArray("Once", channel,
                                            dateStr.substring(0, dateStr.lastIndexOf(" ")).trim(),
                                            timeStr, durationStr));
                        }
                    }
                    // The long click is reported as consumed.
                    return true;
                }
            });

            epgEntryButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On each focus change the entry view redraws its schedule icon for the new
                    // focus state.
                    epgEntryButton.loadScheduleIcon(hasFocus);
                }
            });

        }

        // Only horizontal padding is set; the height comes from the layout params.
        epgEntryButton.setPadding(mEpgItemButtonPadding, 0, mEpgItemButtonPadding, 0);

        // Position and width scale the event's time span onto the 24h pixel width of the slice
        int leftMargin = (int) (EPG_HOURS_PIXELS_24
                * (startTime - epgTimeSliceStartTime) / epgTimeSliceDurationSeconds);
        // The width is the right edge minus the left edge, both truncated, so adjacent events
        // share a pixel boundary. Example with EPG_HOURS_PIXELS_24 = 4800 and an 86400 s slice: an
        // event from 3600 to 5400 s after the slice start gets left 200 and right 300, so width
        // 100.
        int width = (int) (EPG_HOURS_PIXELS_24 * (endTime - epgTimeSliceStartTime)
                / epgTimeSliceDurationSeconds) - leftMargin;
        LogUtils.d(LogUtils.TAG, "GuideUiUtils--addEpgViewForEpgEvent  width= "+epgEntryButton.findFocus());
        LogUtils.d(LogUtils.TAG, "GuideUiUtils--addEpgViewForEpgEvent  topMargin= "+topMargin);
        LogUtils.d(LogUtils.TAG, "GuideUiUtils--addEpgViewForEpgEvent  leftMargin= "+leftMargin);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                mEpgItemButtonHeight);
        layoutParams.topMargin = topMargin;
        // The button is drawn 3 px left of its computed position while its width stays the same.
        layoutParams.leftMargin = leftMargin-3;

        eventLayout.addView(epgEntryButton, layoutParams);
    }

    /**
     * Adds an empty LinearLayout of the given size; addChannels uses it only to give the event
     * FrameLayout its scrollable extent.
     */
    public static void addEmptyEpgView(ViewGroup eventLayout, int width, int height) {
        LinearLayout eventLinearLayout = new LinearLayout(eventLayout.getContext()) ;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        eventLinearLayout.setLayoutParams(layoutParams);
        eventLayout.addView(eventLinearLayout, layoutParams);
    }

    /**
     * Example: row 3 with 60 px rows starts at 180 px.
     */
    public static int getEpgViewTopPosition(int channelListViewPosition) {
        return channelListViewPosition * GuideUiUtils.CHANNEL_LIST_ITEM_HEIGHT;
    }

    public static void updateChannelUpdateSpinner(AnimationDrawable channelSpinner, TextView loadingView, TextView channelListView) {

        // The spinner is stopped first, so it stays stopped when channelListView is null.
        channelSpinner.stop();
        // Restore the previous drawable stored in the tag, then animate the spinner on the other view
        if (loadingView != null) {
            // The loading view's tag must hold a Drawable or null; null clears its right drawable.
            // setCompoundDrawables draws a drawable only after its bounds have been set.
            Drawable channels = (Drawable) loadingView.getTag();
            loadingView.setCompoundDrawables(null, null, channels, null);
        }
        if (channelListView != null) {
            channelListView.setCompoundDrawables(null,null, channelSpinner, null);
            channelSpinner.start();
        }
    }

    /**
     * Runs its body once per process: the flag makes later calls return at once. The flat UI
     * setting and, in flat mode, the theme of the first context passed in stay fixed for every
     * later button.
     */
    private static void initializeItemCache(final Context context) {
        if (mEpgItemCacheInitialized) {
            return;
        }
        final Resources r = context.getResources();
        mEpgItemButtonStyle = Config.isFlatUiEnabled() ? R.attr.uiGuideEntryButtonFlat : R.attr.uiGuideEntryButton;
        mEpgItemButtonPadding = r.getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_padding);
        mEpgItemButtonHeight = r.getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_height);
        // Flat backgrounds use only each category's dark color, while the other style draws a
        // light-to-dark gradient.
        if (Config.isFlatUiEnabled()) {
            mEpgItemButtonBackgroundSport =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_sport_dark);
            mEpgItemButtonBackgroundNews =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_news_dark);
            mEpgItemButtonBackgroundDocumentary =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_documentary_dark);
            mEpgItemButtonBackgroundChildren =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_children_dark);
            mEpgItemButtonBackgroundMovie =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_movie_dark);
            mEpgItemButtonBackgroundSeries =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_series_dark);
            mEpgItemButtonBackgroundMusic =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_music_dark);
            mEpgItemButtonBackgroundDefault =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_default_dark);
            mEpgItemButtonBackgroundShow =
                    createItemBackgroundStatesFlat(context, r,
                            R.color.epg_store_entry_color_show_dark);
        } else {
            mEpgItemButtonBackgroundSport = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_sport_light,
                    R.color.epg_store_entry_color_sport_dark);
            mEpgItemButtonBackgroundNews = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_news_light,
                    R.color.epg_store_entry_color_news_dark);
            mEpgItemButtonBackgroundDocumentary = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_documentary_light,
                    R.color.epg_store_entry_color_documentary_dark);
            mEpgItemButtonBackgroundChildren = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_children_light,
                    R.color.epg_store_entry_color_children_dark);
            mEpgItemButtonBackgroundMovie = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_movie_light,
                    R.color.epg_store_entry_color_movie_dark);
            mEpgItemButtonBackgroundSeries = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_series_light,
                    R.color.epg_store_entry_color_series_dark);
            mEpgItemButtonBackgroundMusic = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_music_light,
                    R.color.epg_store_entry_color_music_dark);
            mEpgItemButtonBackgroundDefault = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_default_light,
                    R.color.epg_store_entry_color_default_dark);
            mEpgItemButtonBackgroundShow = createItemBackgroundStates(r,
                    R.color.epg_store_entry_color_show_light,
                    R.color.epg_store_entry_color_show_dark);
        }
        // The flag is set only after all fields are assigned, so an exception partway leaves the
        // cache to be rebuilt on the next call.
        mEpgItemCacheInitialized = true;
    }

    /**
     * Maps a pglue category constant to its cached background; any value matching none of the nine
     * constants falls back to the default background.
     */
    public static StateListDrawable getCategoryButtonStyle(int epgColor) {
        if (epgColor == pglue.kEpgStoreEntryColor_Sport) {
            return mEpgItemButtonBackgroundSport;
        } else if (epgColor == pglue.kEpgStoreEntryColor_News) {
            return mEpgItemButtonBackgroundNews;
        } else if (epgColor == pglue.kEpgStoreEntryColor_Documentary) {
            return mEpgItemButtonBackgroundDocumentary;
        } else if (epgColor == pglue.kEpgStoreEntryColor_Children) {
            return mEpgItemButtonBackgroundChildren;
        } else if (epgColor == pglue.kEpgStoreEntryColor_Movie) {
            return mEpgItemButtonBackgroundMovie;
        } else if (epgColor == pglue.kEpgStoreEntryColor_Series) {
            return mEpgItemButtonBackgroundSeries;
        } else if (epgColor == pglue.kEpgStoreEntryColor_Music) {
            return mEpgItemButtonBackgroundMusic;
        } else if (epgColor == pglue.kEpgStoreEntryColor_Default) {
            return mEpgItemButtonBackgroundDefault;
        } else if (epgColor == pglue.kEpgStoreEntryColor_Show) {
            return mEpgItemButtonBackgroundShow;
        }
        return mEpgItemButtonBackgroundDefault;
    }

    /**
     * StateListDrawable uses the first entry whose states match, so checked is listed before
     * pressed, and a checked, pressed button shows the checked drawable; the empty state set last
     * catches every other state.
     */
    private static StateListDrawable
    createItemBackgroundStatesFlat(final Context context, final Resources r, int colorRes) {
        final Drawable normal = getEpgButtonNormalFlat(r, colorRes);
        final Drawable pressed = getEpgButtonPressedFlat(context, r, colorRes);
        final Drawable checked = getEpgButtonCheckedFlat(context, r, colorRes);

        final StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_checked}, checked);
        s.addState(new int[]{android.R.attr.state_pressed}, pressed);
        s.addState(new int[]{}, normal);
        return s;
    }

    /**
     * A plain rounded rectangle filled with the category color.
     */
    static Drawable getEpgButtonNormalFlat(final Resources r, int colorRes) {
        final int cornerRadius = r.getDimensionPixelSize(
                R.dimen.epg_store_entry_background_corner_radius_flat);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(r.getColor(colorRes));
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * Pressed and checked differ only in the shadow stroke width passed as a dimension resource.
     */
    static Drawable getEpgButtonPressedFlat(final Context context, final Resources r,
                                                         int colorRes) {
        return getEpgButtonCheckedPressedFlat(context, r, colorRes, R.dimen.epg_store_entry_selected_item_shadow_size_pressed_flat
        );
    }

    static Drawable getEpgButtonCheckedFlat(final Context context, final Resources r,
                                                         int colorRes) {
        return getEpgButtonCheckedPressedFlat(context, r, colorRes, R.dimen.epg_store_entry_selected_item_shadow_size_checked_flat
        );
    }

    /**
     * Stacks two rounded layers: the category fill with a shadow-colored stroke, then a
     * transparent layer with a border in the theme's rippleColor.
     */
    static Drawable
    getEpgButtonCheckedPressedFlat(final Context context, final Resources r,
                                                final int gradientFillColorRes, int shadowSizeRes) {
        final int gradientFillColor = r.getColor(gradientFillColorRes);

        final int rippleColorAttribute = R.attr.rippleColor;
        final TypedArray rippleAttrs = context.getTheme()
                .obtainStyledAttributes(new int[]{rippleColorAttribute});
        // Falls back to 0, a fully transparent color, when the theme does not define rippleColor.
        final int rippleColor = rippleAttrs.getColor(0, 0);
        // The TypedArray is recycled only after its color has been read.
        rippleAttrs.recycle();

        final int shadowColor = r.getColor(R.color.epg_store_entry_color_selected_shadow);
        final int cornerRadius = r.getDimensionPixelSize(
                R.dimen.epg_store_entry_background_corner_radius_flat);
        final int rippleSize = r.getDimensionPixelSize(
                R.dimen.epg_store_entry_selected_item_border_size_flat);

        final int shadowSize = r.getDimensionPixelSize(shadowSizeRes);

        final GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(gradientFillColor);
        fillDrawable.setCornerRadius(cornerRadius);
        fillDrawable.setStroke(shadowSize, shadowColor);

        final GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.TRANSPARENT);
        borderDrawable.setCornerRadius(cornerRadius);
        borderDrawable.setStroke(rippleSize, rippleColor);

        return new LayerDrawable(new Drawable[] { fillDrawable, borderDrawable });
    }

    /**
     * Same state order as the flat version, built from light-to-dark gradient drawables instead.
     */
    private static StateListDrawable createItemBackgroundStates(final Resources r,
                                                                       int lightRes, int darkRes) {
        final Drawable normal = getEpgButtonNormal(r, lightRes, darkRes);
        final Drawable pressed = getEpgButtonPressed(r, lightRes, darkRes);
        final Drawable checked = getEpgButtonChecked(r, lightRes, darkRes);

        final StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_checked}, checked);
        s.addState(new int[]{android.R.attr.state_pressed}, pressed);
        s.addState(new int[]{}, normal);
        return s;
    }

    /**
     * A vertical gradient running from the light color at the top to the dark color at the bottom,
     * with rounded corners.
     */
    static Drawable getEpgButtonNormal(final Resources r, int colorLight, int colorDark) {
        final int cornerRadius = r.getDimensionPixelSize(
                R.dimen.epg_store_entry_background_corner_radius);
        final int[] gradientColors = new int[] {
                r.getColor(colorLight), r.getColor(colorDark)
        };

        final GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        drawable.setCornerRadius(cornerRadius);
        drawable.setGradientRadius(270f);
        return drawable;
    }

    static Drawable getEpgButtonPressed(final Resources r, int colorLight, int colorDark) {
        return getEpgButtonCheckedPressed(r, colorLight, colorDark,
                R.dimen.epg_store_entry_selected_item_shadow_size_pressed
        );
    }

    static Drawable getEpgButtonChecked(final Resources r, int colorLight, int colorDark) {
        return getEpgButtonCheckedPressed(r, colorLight, colorDark,
                R.dimen.epg_store_entry_selected_item_shadow_size_checked
        );
    }

    /**
     * Layered like the flat version, but the fill is a vertical light-to-dark gradient and the
     * border color comes from a color resource instead of the theme.
     */
    static Drawable
    getEpgButtonCheckedPressed(final Resources r,
                                            final int gradientColorLightRes,
                                            final int gradientColorDarkRes,
                                            int shadowSizeRes) {
        final int rippleColor = r.getColor(R.color.epg_store_entry_color_selected);
        final int shadowColor = r.getColor(R.color.epg_store_entry_color_selected_shadow);
        final int cornerRadius = r.getDimensionPixelSize(
                R.dimen.epg_store_entry_background_corner_radius);
        final int rippleSize = r.getDimensionPixelSize(
                R.dimen.epg_store_entry_selected_item_border_size);

        final int shadowSize = r.getDimensionPixelSize(shadowSizeRes);

        final int[] gradientColors = new int[] {
                r.getColor(gradientColorLightRes), r.getColor(gradientColorDarkRes)
        };
        final GradientDrawable fillDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        fillDrawable.setCornerRadius(cornerRadius);
        fillDrawable.setGradientRadius(270f);
        fillDrawable.setStroke(shadowSize, shadowColor);

        final GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.TRANSPARENT);
        borderDrawable.setCornerRadius(cornerRadius);
        borderDrawable.setStroke(rippleSize, rippleColor);

        return new LayerDrawable(new Drawable[] { fillDrawable, borderDrawable });
    }
}
