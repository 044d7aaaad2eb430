/*
 * Makes the horizontal part of a program guide grid, copying each change in its horizontal scroll
 * offset onto a timeline scroll view and an optional time-marker scroll view so the rows stay
 * aligned. A caller wires in the partner views with one of the initialize overloads. Until then
 * every partner field is null and syncing is skipped. isScrolling reports whether a fling or
 * smooth scroll is under way. Touch dispatch only logs the action before normal handling. Two
 * nested views serve as grid cells: a checkbox holding both scroll views, and an entry showing a
 * title, a duration and an optional schedule icon.
 */
package com.evmero.eyetv.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.precent.PercentLinearLayout;

import java.lang.reflect.Field;

public class EpgHorizontalScrollView extends HorizontalScrollView {
    public static final String TAG = "EpgHorizontalScrollView";
    /**
     * Paired vertical view, stored by initialize and not read anywhere in this class.
     */
    protected EpgVerticalScrollView mVerticalScrollView = null;
    /**
     * Timeline strip that follows this view's horizontal offset; while it is null, onScrollChanged
     * skips it.
     */
    protected HorizontalScrollView mTimeline = null;
    /**
     * Time-marker strip that follows the same offset. Only the three-argument initialize sets it,
     * so it stays null unless that overload is used.
     */
    protected HorizontalScrollView mTimeMarker = null;

    public EpgHorizontalScrollView(Context context) {
        super(context);
    }

    public EpgHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpgHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the vertical partner and the timeline but leaves mTimeMarker as it was, so a marker set
     * by an earlier three-argument call keeps syncing.
     */
    public void initialize(EpgVerticalScrollView verticalScrollView,  HorizontalScrollView timeline) {
        mVerticalScrollView = verticalScrollView;
        mTimeline = timeline;
    }

    public void initialize(EpgVerticalScrollView verticalScrollView,
                           HorizontalScrollView timeline, HorizontalScrollView timeMarker) {
        mVerticalScrollView = verticalScrollView;
        mTimeline = timeline;
        mTimeMarker = timeMarker;
    }

    /**
     * Reads the private "mScroller" field of HorizontalScrollView and returns true while its
     * OverScroller has not finished. A null scroller, a missing field or any reflection failure is
     * printed and gives false.
     */
    public boolean isScrolling() {
        // 使用反射读取HorizontalScrollView滚动状态
        try {
            // The lookup goes through HorizontalScrollView.class rather than getClass(), because
            // getDeclaredField only finds fields declared by that exact class, and the field lives
            // in the framework superclass.
            Field field = HorizontalScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            OverScroller scroller = (OverScroller)field.get(this);
            if (scroller != null) {
                return scroller.isFinished() == false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        ret |= super.onInterceptTouchEvent(ev);
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so the action compares correctly against the base
        // constants.
        final int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(LogUtils.TAG, TAG + "--ACTION_DOWN");
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d(LogUtils.TAG, TAG + "--ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.d(LogUtils.TAG, TAG + "--ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(LogUtils.TAG, TAG + "--ACTION_UP");
                break;
        }

        // The switch only logs, and the event reaches the superclass unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // 同步Timeline滚动
        if (mTimeline != null) {
            // l is the new horizontal offset. For example, scrolling this grid to l = 300 calls
            // timeline.scrollTo(300, getScrollY()), passing this view's own vertical offset rather
            // than the timeline's.
            mTimeline.scrollTo(l, getScrollY());
        }

        // 同步TimeMarker滚动
        if (mTimeMarker != null) {
            mTimeMarker.scrollTo(l, getScrollY());
        }
    }

    /**
     * Checkable grid cell that keeps references to both scroll views, given through its only
     * constructor.
     */
    public static class EpgViewItem extends AppCompatCheckBox {
        EpgHorizontalScrollView mHsv;
        EpgVerticalScrollView mVsv;

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            LogUtils.d(LogUtils.TAG, "EpgHorizontalScrollView--onFocusChanged");
        }

        /**
         * The press flag starts false and both coordinates start at -1. Field initializers run
         * after the superclass constructor returns.
         */
        protected boolean mPressCancelled = false;
        protected float mX = -1;
        protected float mY = -1;


        public EpgViewItem(Context context, AttributeSet attrs, int defStyle,
                           EpgHorizontalScrollView hsv, EpgVerticalScrollView vsv) {
            super(context, attrs, defStyle);
            mHsv = hsv;
            mVsv = vsv;
        }
    }

    /**
     * Single guide entry whose child views come from the item_epg layout.
     */
    public static class EpgEntryView extends PercentLinearLayout {
        private ImageView mImgSchedule;
        private TextView mTitle;
        private TextView mTimeDuration;

        public EpgEntryView(Context context, String title, String timeDuration, boolean isSchedule) {
            super(context, null);
            // Passing true attaches the inflated children to this view, which the findViewById
            // calls below rely on.
            LayoutInflater.from(context).inflate(R.layout.item_epg, this, true);

            mTitle = findViewById(R.id.tv_epg_title);
            mTimeDuration = findViewById(R.id.tv_epg_duration);
            mImgSchedule = findViewById(R.id.img_schedule_epg);

            mTitle.setText(title);
            mTimeDuration.setText(timeDuration);
            // Visibility must be set before loadScheduleIcon, since that method only loads into a
            // visible icon.
            mImgSchedule.setVisibility(isSchedule ? VISIBLE : GONE);
            loadScheduleIcon(false);
        }

        /**
         * Chooses the selected drawable when isChecked is true and the normal one otherwise,
         * loading it through Glide with the shared recycler options. A hidden (GONE) icon gets no
         * request at all.
         */
        public void loadScheduleIcon(boolean isChecked) {
            if (mImgSchedule.getVisibility() == VISIBLE) {
                Glide.with(mImgSchedule)
                        .load(isChecked ? R.drawable.ic_schedule_epg_select : R.drawable.ic_schedule_epg_normal)
                        .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS).into(mImgSchedule);
            }
        }

        public TextView getTextView() {
            return mTitle;
        }

        public ImageView getImg() {
            return mImgSchedule;
        }
    }
}
