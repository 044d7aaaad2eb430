/*
 * Base for play-screen panels, each wrapping one content view. show refreshes the panel through
 * the updateUi hook and then makes it visible. hide sets it GONE. While the timer runs, each tick
 * refreshes the panel, but only while it is visible. Helper lookups fall back to null or "" when
 * there is no content view. The activity reference is static, so every panel shares the activity
 * passed to the most recent constructor.
 */
package com.evmero.eyetv.view;

import android.view.MotionEvent;
import android.view.View;

import com.evmero.eyetv.app.Timer;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.LogUtils;

/**
 * Play View基类控制
 */
public class PlayViewBaseViewControl implements Timer.TimerCallback {
    /**
     * Static, so each construction overwrites it for all instances.
     */
    protected static PlayViewActivity mActivity;
    protected final View mContent;

    /**
     * Calls OnTimer once started. Runs only between startUiUpdateTimer and stopUiUpdateTimer.
     */
    private Timer mTimer = new Timer(this, 1000);

    /**
     * Constructor
     */
    public PlayViewBaseViewControl(PlayViewActivity activity, View viewObject) {
        mActivity = activity;
        mContent = viewObject;
    }

    /**
     * 显示
     */
    public void show() {
        // updateUi runs before the panel becomes visible. The device is passed as returned and may
        // be null.
        final EyeTVDevice currentDevice = mActivity.getCurrentDevice();
        updateUi(currentDevice);

        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }

    }

    /**
     * 是否可见
     * @return
     */
    public boolean isVisible() {
        // A missing content view counts as hidden.
        return mContent != null && mContent.getVisibility() == View.VISIBLE;
    }

    /**
     * FindViewByID
     * @param resId
     * @return
     */
    protected View findViewById(int resId) {
        if (mContent != null) {
            return mContent.findViewById(resId);
        }
        else {
            return null;
        }
    }

    protected String getString(int stringResId) {
        if (mContent != null) {
            return mContent.getResources().getString(stringResId);
        }
        else {
            // With no content view there are no resources to read, so an empty string is returned.
            return "";
        }
    }

    /**
     * 更新窗体显示，由子类实现
     */
    public void updateUi(EyeTVDevice currentDevice)
    {
    }

    /**
     * 判断触摸点是否在窗体区域内
     * @param event
     * @return
     */
    public boolean isTouchEventInWindow(MotionEvent event) {
        if (isVisible() == false) {
            return false;
        }

        // The bounds check is inclusive on every edge. For example, content at (100, 50) measuring
        // 200 by 80 accepts x from 100 to 300 and y from 50 to 130.
        int[] locations = new int[2];
        mContent.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];
        int width = mContent.getWidth();
        int height = mContent.getHeight();
        LogUtils.d(LogUtils.TAG, "PlayViewBaseViewControl--isTouchEventInWindow width= " + width + ",height= " + height);

        float eventX = event.getX();
        float eventY = event.getY();
        if (eventX >= x && eventX <= x + width && eventY >= y && eventY <= y + height) {
            return true;
        }
        else  {
            return false;
        }
    }

    /**
     * Timer响应
     * @param timer
     * @return
     */
    @Override
    public boolean OnTimer(Timer timer) {
        // Handles only this panel's own timer and returns false for any other. A hidden panel
        // skips the refresh but still claims the tick.
        if (mTimer == timer) {
            if (isVisible()) {
                final EyeTVDevice currentDevice = mActivity.getCurrentDevice();
                updateUi(currentDevice);
            }
            return true;
        }
        else {
            return false;
        }
    }

    public void startUiUpdateTimer() {
        mTimer.startTimer();
    }

    public void stopUiUpdateTimer() {
        mTimer.stopTimer();
    }

}
