/*
 * Makes the vertical part of a program guide grid and sends each touch on to a paired
 * EpgHorizontalScrollView, so one gesture can move both axes. Before handing an event over, it
 * shifts the x coordinate left by the channel list width and the y coordinate down by this view's
 * vertical offset, then restores both. initialize must be called first, since until then every
 * touch is rejected. Scroll changes go to an optional ScrollViewListener. Reflection reads the
 * private scroll and drag state, and fling speed is halved.
 */
package com.evmero.eyetv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.evmero.eyetv.utils.GuideUiUtils;
import com.evmero.eyetv.utils.LogUtils;

import java.lang.reflect.Field;

public class EpgVerticalScrollView extends android.widget.ScrollView {
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    protected EpgHorizontalScrollView mHorizontalScrollView = null;
    protected ScrollViewListener mScrollListener = null;

    public EpgVerticalScrollView(Context context) {
        super(context);
    }

    public EpgVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpgVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the horizontal partner needed for touch forwarding, plus the listener that is told of
     * vertical scroll changes. Either may be null.
     */
    public void initialize(EpgHorizontalScrollView horizontalScrollView, ScrollViewListener listener) {
        mHorizontalScrollView = horizontalScrollView;
        mScrollListener = listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener runs after the superclass has updated its own state and receives the same
        // four offsets.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Same reflection approach as the horizontal view, but reads the "mScroller" field declared by
     * ScrollView.
     */
    public boolean isScrolling() {
        // 使用反射读取ScrollView滚动状态
        try {
            Field field = ScrollView.class.getDeclaredField("mScroller");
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

    /**
     * Reads the private boolean "mIsBeingDragged" of ScrollView. Any reflection failure is printed
     * and gives false.
     */
    public boolean isBeingDragged() {
        // 使用反射读取ScrollView拖动状态
        try {
            Field field = ScrollView.class.getDeclaredField("mIsBeingDragged");
            field.setAccessible(true);
            return field.getBoolean(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no partner, every event returns false, so this view and its children take no part
        // in the gesture.
        if (mHorizontalScrollView == null) {
            return false;
        }

        LogUtils.d(LogUtils.TAG, TAG + "--getX= " + ev.getX() + ",Channel_List_Width= " + GuideUiUtils.CHANNEL_LIST_WIDTH);
        // A down inside the channel list strip goes straight to the partner's onTouchEvent in
        // shifted coordinates, then is restored and dispatched normally here. For example, with a
        // width of 200, scrollY = 400 and a touch at (50, 30), the partner sees (-150, 430) and
        // this view sees (50, 30) again.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN &&
                ev.getX() < GuideUiUtils.CHANNEL_LIST_WIDTH) {
            ev.setLocation(ev.getX() - GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() + getScrollY());
            mHorizontalScrollView.onTouchEvent(ev);

            ev.setLocation(ev.getX() + GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() - getScrollY());
            return super.dispatchTouchEvent(ev);
        }

        final int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            LogUtils.d(LogUtils.TAG, TAG + "--ACTION_DOWN");
        }
        else if (actionMasked == MotionEvent.ACTION_MOVE) {
            LogUtils.d(LogUtils.TAG, TAG + "--ACTION_MOVE");
        }
        else if (actionMasked == MotionEvent.ACTION_UP) {
            LogUtils.d(LogUtils.TAG, TAG + "--ACTION_UP");
        }
        else {
            LogUtils.d(LogUtils.TAG, TAG + "--actionMasked= " + actionMasked);
        }

        // Any other event is shifted the same way. For example, (500, 60) with a width of 200 and
        // scrollY = 100 becomes (300, 160) for the partner's dispatch.
        ev.setLocation(ev.getX() - GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() + getScrollY());

        final boolean res = mHorizontalScrollView.dispatchTouchEvent(ev);

        // The restore has to come before onTouchEvent so that this view scrolls using its own
        // coordinates.
        ev.setLocation(ev.getX() + GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() - getScrollY());

        // The vertical view's own touch result is dropped. The partner's result decides what this
        // method returns, and so whether later events of the gesture arrive here.
        onTouchEvent(ev);
        LogUtils.d(LogUtils.TAG, TAG + "--dispatchTouchEvent res= " + res);
        return res;
    }


    @Override
    public void fling(int velocityY) {
        // Integer division truncates toward zero: 3000 becomes 1500 and -3001 becomes -1500,
        // giving shorter flings.
        velocityY /= 2;
        super.fling(velocityY);
    }

    /**
     * Receives the offsets from onScrollChanged after each vertical scroll.
     */
    public interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
