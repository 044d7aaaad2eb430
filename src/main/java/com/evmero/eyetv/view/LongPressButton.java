/*
 * Makes a layout behave as a button that reports both a long press and the end of that press.
 * setLongClickHandler enables long clicks and registers this view as its own listener. onLongClick
 * records the press in mPressed. onTouchEvent reports the release on up or cancel, then resets the
 * flag.
 */
package com.evmero.eyetv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.eyetv.view.precent.PercentRelativeLayout;

/**
 * 功能：具有长按事件的按键
 */
public class LongPressButton extends PercentRelativeLayout implements View.OnLongClickListener {
    interface OnLongClickHandler {
        void onLongClick(View v);
        void onLongClickReleased(View v);
    }

    /**
     * Receives both callbacks. It stays null until setLongClickHandler is called, and no callbacks
     * fire while it is null.
     */
    protected LongPressButton.OnLongClickHandler mLongClickHandler = null;
    /**
     * Set by a long click and cleared by every up or cancel, so a plain tap never produces a
     * release callback.
     */
    protected boolean mPressed = false;

    public LongPressButton(Context context) {
        super(context);
    }

    public LongPressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Without this call the view is not long-clickable and neither callback fires.
     */
    public void setLongClickHandler(LongPressButton.OnLongClickHandler handler) {
        mLongClickHandler = handler;
        setLongClickable(true);
        setOnLongClickListener(this);
    }

    /**
     * 覆盖此方法，以判断最终的Click Released动作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP) {
            if (mPressed && mLongClickHandler != null) {
                mLongClickHandler.onLongClickReleased(this);
            }

            mPressed = false;
        }

        // The event still goes to the superclass, so normal press and click handling continues.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onLongClick(View v) {
        if (mLongClickHandler != null) {
            mLongClickHandler.onLongClick(this);
        }

        mPressed = true;

        // Returning true marks the long click as consumed, so lifting the finger does not also
        // fire a normal click.
        return true;
    }

}
