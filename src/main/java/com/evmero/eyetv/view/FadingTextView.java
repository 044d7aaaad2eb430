/*
 * Shows a queue of strings one at a time, each during one run of a fade animation that restarts
 * itself until stopped. The start of each run pops the next string from the queue. The end of each
 * run loads and starts a fresh run, and notifies the listener while the queue is empty.
 * startAnimation clears the queue, so items should be supplied with setTextItems after it.
 * stopAnimation raises a flag that the next run end checks, which ends the chain.
 */
package com.evmero.eyetv.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evmero.eyetv.common.R;

import java.util.Vector;

/**
 * 具有渐入渐出效果的TextView
 */
public class FadingTextView extends AppCompatTextView {
    public interface FadingTextListener {
        void OnTextFadingEnd();
    }

    /**
     * Pending texts, with index 0 shown next.
     */
    protected Vector<String> mTextItems = new Vector<String>();
    /**
     * Guards the take-and-remove in setNextVisibleTextItem and the replacement in setTextItems.
     */
    protected Object mTextItemsLock = new Object();

    /**
     * -1 until the constructor sets the default, and passed to AnimationUtils.loadAnimation on
     * each run.
     */
    protected int mAnimationResource = -1;
    /**
     * Checked at the end of each run to decide between restarting and clearing.
     */
    protected boolean mStopAnimation = false;

    protected FadingTextListener mFadingTextListener = null;

    /**
     * 默认使用 R.anim.fadeinout 动画
     * @param context
     * @param attrs
     */
    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimationResource = R.anim.fadeinout;
    }

    /**
     * An empty queue leaves item as "", so the view shows blank text for that run.
     */
    protected void setNextVisibleTextItem() {
        String item = "";
        synchronized (mTextItemsLock) {
            if (mTextItems.size() > 0) {
                item = mTextItems.get(0);
                mTextItems.remove(0);
            }
        }
        setText(item);
    }

    /**
     * Replaces the queue with the array's items in order. A null array just empties it.
     */
    public void setTextItems(String[] items) {
        synchronized (mTextItemsLock) {
            mTextItems.clear();

            if (items != null) {
                for (int index = 0; index < items.length; index++) {
                    mTextItems.add(items[index]);
                }
            }
        }
    }

    /**
     * 设置动画效果，必须在startAnimation前调用
     * @param animationResource 动画资源ID
     */
    public void setAnimationResource(int animationResource) {
        mAnimationResource = animationResource;
    }

    /**
     * 设置动画结束事件接口
     * @param listener
     */
    public void setFadingTextListener(FadingTextListener listener) {
        mFadingTextListener = listener;
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // The running animation plays out. Its end handler then sees the flag, clears the text
        // again and starts no new run.
        setTextItems(null);
        mStopAnimation = true;
        setText("");
    }

    /**
     * 开启动画，应当在 setAnimationResource 及 setFadingTextListener之后调用
     */
    public void startAnimation() {
        // Resets the queue, the text and the stop flag before building the chain.
        setTextItems(null);
        setText("");
        mStopAnimation = false;

        Animation animation = AnimationUtils.loadAnimation(getContext(), mAnimationResource);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setNextVisibleTextItem();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mStopAnimation == false) {
                    Animation fadeinout = AnimationUtils.loadAnimation(getContext(), mAnimationResource);
                    // The same listener instance drives every later run.
                    fadeinout.setAnimationListener(this);
                    startAnimation(fadeinout);

                    // Checked after the next run has started, so the listener fires at the end of
                    // every run while the queue stays empty, not only once.
                    if (mFadingTextListener != null && mTextItems.size() == 0) {
                        mFadingTextListener.OnTextFadingEnd();
                    }
                }
                else {
                    setText("");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(animation);
    }
}
