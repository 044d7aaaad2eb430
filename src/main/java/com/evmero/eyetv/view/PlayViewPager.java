/*
 * Runs a three-page swipe pager for changing channels, with the previous channel on the left, the
 * current one in the middle and the next one on the right. Dragging pauses playback and takes a
 * screenshot. While scrolling, the page under the finger is worked out from the scroll offset and
 * the matching channel is looked up. When the pager goes idle, the newly focused channel is tuned
 * and the pager snaps back to the middle page. Touch, key and page callbacks are all ignored while
 * a recording is in progress. setup must run before any touch or scroll, because the activity, the
 * gesture listener and the adapter are used without null checks.
 */
package com.evmero.eyetv.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.recordings.Recordings;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.ui.fragment.PlayViewFragmentBase;
import com.evmero.eyetv.utils.LogUtils;

public class PlayViewPager extends ViewPager {

    public static final String TAG = "PlayViewPager";

    /**
     * Written only by onPageSelected while nothing is recording, and read by endSwiping to decide
     * whether a side page was reached.
     */
    private int mFocusedPage = 0; // The focused page, by default is the middle one
    /**
     * The page chosen from the scroll offset. It is -1 until the first drag and is reset to 1 when
     * a drag starts, so a lookup fires only when the swipe moves off the middle page.
     */
    private int mLastPageSelectedFromScroll = -1;
    private PlayViewActivityPagerAdapter mAdapter;
    private PlayViewGestureListener mGestureListener;
    private PlayViewActivity mActivity;

    /**
     * Serves three fixed fragment instances that are created once and reused: outer fragments at
     * positions 0 and 2 and an inner fragment at position 1.
     */
    public static class PlayViewActivityPagerAdapter extends FragmentPagerAdapter {
        protected PlayViewFragmentBase.PlayViewFragmentOuter mFragmentLeft;
    	protected PlayViewFragmentBase.PlayViewFragmentInner mFragmentMiddle;
    	protected PlayViewFragmentBase.PlayViewFragmentOuter mFragmentRight;
        protected  PlayViewActivity mParent;

        public PlayViewActivityPagerAdapter(PlayViewActivity parent, FragmentManager fm) {
            super(fm);
            mParent = parent;
            
            mFragmentLeft = (PlayViewFragmentBase.PlayViewFragmentOuter)
                    PlayViewFragmentBase.PlayViewFragmentOuter.newInstance(0);
            mFragmentMiddle = (PlayViewFragmentBase.PlayViewFragmentInner)
                    PlayViewFragmentBase.PlayViewFragmentInner.newInstance(1);
            mFragmentRight = (PlayViewFragmentBase.PlayViewFragmentOuter)
                    PlayViewFragmentBase.PlayViewFragmentOuter.newInstance(2);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mFragmentLeft;
                case 1:
                    return mFragmentMiddle;
                case 2:
                    return mFragmentRight;
            }
            // Any position outside 0 to 2 gets no fragment.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

		public void updateUIForPrevNextChannels(Channel prevChannel,
				Channel nextChannel) {
			mFragmentLeft.updateUIForChannel(prevChannel, true, false);
			mFragmentRight.updateUIForChannel(nextChannel, true, false);
		}

		public void updateScreenshotBitmapsSize() {
			mFragmentLeft.createScreenshotBitmap();
			mFragmentMiddle.createScreenshotBitmap();
			mFragmentRight.createScreenshotBitmap();
		}

		public void epgSetSignalQuality(int quality) {
			mFragmentLeft.setSignalQuality(quality);
			mFragmentMiddle.setSignalQuality(quality);
			mFragmentRight.setSignalQuality(quality);
		}
    }

    public PlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Any recording state other than RecordingNone blocks swipe handling entirely.
                if (Recordings.RecordingState.RecordingNone != EyeTVApp.Recordings.getRecordingState())
                    return;
                
                switch (state) {
                    case SCROLL_STATE_IDLE:
                    	endSwiping();
                    	LogUtils.d("PlayViewPager-- mCastSession = null--SCROLL_STATE_IDLE");
                        break;
                    case SCROLL_STATE_DRAGGING:
                    	LogUtils.d(LogUtils.TAG, "PlayViewPager--endSwiping--SCROLL_STATE_DRAGGING");
                        // Dragging always starts from the middle page, so the scroll tracking is
                        // primed with 1.
                        mLastPageSelectedFromScroll = 1;

                        startSwiping();
                        break;
                    case SCROLL_STATE_SETTLING:
                    	LogUtils.d(LogUtils.TAG, "PlayViewPager--endSwiping--SCROLL_STATE_DRAGGING");
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (Recordings.RecordingState.RecordingNone != EyeTVApp.Recordings.getRecordingState())
                    return;
                
                // We will only scroll between fragments, so once a page is scrolled past a small threshold, switch channel
                int pageSelected = -1;
                // Leaving the middle page in either direction needs a move of only 8% of a page
                // width. For example, position 0 at offset 0.5 gives page 0, position 0 at offset
                // 0.95 gives page 1, position 1 at offset 0.1 gives page 2, and position 1 at
                // offset 0.05 gives page 1. Any other position leaves the page at -1.
                if (position == 0) {
                    if (positionOffset < 0.92f) {
                        pageSelected = 0;
                    } else {
                        pageSelected = 1;
                    }
                } else if (position == 1) {
                    if (positionOffset > 0.08f) {
                       pageSelected = 2;
                    } else {
                        pageSelected = 1;
                    }
                }
                // The channel is looked up only when the chosen page changes, not on every scroll
                // frame.
                if (mLastPageSelectedFromScroll != pageSelected) {
                    mLastPageSelectedFromScroll = pageSelected;
                    switch (mLastPageSelectedFromScroll) {
                        case 0:
                            // Get previous channel
                            mActivity.getPreviousChannel();
                            break;
                        case 1:
                            // Get requested channel
                            if (mActivity.getRequestedUiChannel()
                                    == null) {
                                mActivity.getCurrentUiChannel();
                            }                            
                            break;
                        case 2:
                            // Get next channel
                            mActivity.getNextChannel();
                            break;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (Recordings.RecordingState.RecordingNone != EyeTVApp.Recordings.getRecordingState())
                    return;
                
                mFocusedPage = position;
            }
        });

        // With the flat UI, the ignored band is set to 0 px. A touch then starts ignoring only
        // when its Y lies above 0 or below the display height. Otherwise the band is 200 px at the
        // top and bottom of the display.
        if (Config.isFlatUiEnabled()) {
            mActionBarHeightPx = 0;

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking removes the pointer index bits, so multi-touch down and up codes
                    // fall back to their base actions.
                    final int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (event.getY() < mActionBarHeightPx
                                    || event.getY() > getContext().getResources().getDisplayMetrics().heightPixels - mActionBarHeightPx) {
                                if (null != mActivity) {
                                    // Consumes the down event in the edge band and marks the
                                    // gesture, so the pager never starts a swipe from there.
                                    mIgnoreSwipe = true;
                                    return true;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Every move of an ignored gesture is also consumed, until up or
                            // cancel clears the flag.
                            if (true == mIgnoreSwipe) {
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            mIgnoreSwipe = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mIgnoreSwipe = false;
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Must be called before the pager receives touches or scroll callbacks.
     */
    public void setup(PlayViewGestureListener gestureListener, PlayViewActivity activity, PlayViewActivityPagerAdapter adapter) {
        mGestureListener = gestureListener;
        mActivity = activity;

        mAdapter = adapter;
        setAdapter(mAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false while recording means key presses cannot page between channels.
        if (Recordings.RecordingState.RecordingNone != EyeTVApp.Recordings.getRecordingState())
            return false;

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Recordings.RecordingState.RecordingNone != EyeTVApp.Recordings.getRecordingState())
            return false;

        // Send to our gesture detector first...
        return (mGestureListener.onTouchEvent(event) || super.onTouchEvent(event));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (Recordings.RecordingState.RecordingNone != EyeTVApp.Recordings.getRecordingState())
            return false;

        // The return value of this call is not used, and the result that follows is the same
        // either way.
        Config.isFlatUiEnabled();

        return super.onInterceptTouchEvent(event);
    }

    /**
     * The initial 200 px is set before the constructor body runs, so the flat-UI branch's
     * assignment of 0 takes precedence.
     */
    protected int mActionBarHeightPx = 200;
    protected boolean mIgnoreSwipe = false;
    
	/**
	 * Runs when a drag begins. It cancels any pending tune, hides the middle fragment's progress,
	 * pauses the player, captures a frame and hides every control, so the swipe shows a still
	 * image.
	 */
	public void startSwiping() {
		Log.d(TAG, "startSwiping: ");		
        mActivity.cancelTuneChannel();
        mAdapter.mFragmentMiddle.showProgress(false);  
        mActivity.playerSetPaused(true);
        
        // Take screenshot to have something to show while component initializes
        mActivity.makeScreenshot();
          
        mActivity.stopControlsDisappearTimer();
        mActivity.showControls(false);
        mActivity.hidePlayControls();
    }

	/**
	 * Runs when scrolling goes idle. If a side page is focused, the previous or next channel is
	 * resolved and drawn in the middle fragment. The player is then released and marked
	 * uninitialized, and the pager jumps back to page 1 without animation. That jump raises
	 * onPageSelected(1), which resets mFocusedPage when nothing is recording.
	 */
	public void endSwiping() {
		Log.d(TAG, "endSwiping: ");
		int pageSelected = mFocusedPage;
		Channel chanToStream = mActivity.getRequestedChannel();

		// One of the channels!
		if (pageSelected != 1) {
			// Get the proper channel
			chanToStream = mActivity
					.getPreviousOrNextChannel(pageSelected == 0);
			mAdapter.mFragmentMiddle.updateUIForChannel(chanToStream, true, true);
			mAdapter.mFragmentMiddle.stopUpdateTimer();
			EyeTVDevice eyeTVDevice = Globals.getCurrentDevice();
			if (null != eyeTVDevice) {
				eyeTVDevice.playerRelease();
			}
			PlayViewActivity.mPlayerInitialized = false;
			
			setCurrentItem(1, false);
		}

		// This is a reference comparison. It is true only when a side page produced a different
		// channel object, and only then are the requested channel and both neighbour pages
		// updated.
		if (chanToStream != mActivity.getRequestedChannel()) {
			mActivity.setRequestedChannel(chanToStream, chanToStream);

			// Make sure we have the proper UI information
			mAdapter.updateUIForPrevNextChannels(
					mActivity.getPreviousChannel(),
					mActivity.getNextChannel());
		}

		// Pick the channel to show in the UI while tuning
		Channel uiChannel = chanToStream == mActivity.getRequestedChannel()
				? mActivity.getRequestedUiChannel() : chanToStream;

		// Do the actual tune channel
		mActivity.tuneChannelDelayed(chanToStream, uiChannel, 1000);
	}
	
    /**
     * Applies the same end-of-swipe sequence as endSwiping, without the entry log. It then logs
     * the UI channel's name and provider, which requires uiChannel to be non-null.
     */
    public void endSwipingForMedia() {
        int pageSelected = mFocusedPage;
        Channel chanToStream = mActivity.getRequestedChannel();

        // One of the channels!
        if (pageSelected != 1) {
            // Get the proper channel
            chanToStream = mActivity.getPreviousOrNextChannel(pageSelected == 0);
			mAdapter.mFragmentMiddle.updateUIForChannel(chanToStream, true, true);
			mAdapter.mFragmentMiddle.stopUpdateTimer();
			EyeTVDevice eyeTVDevice = Globals.getCurrentDevice();
			if (null != eyeTVDevice) {
				eyeTVDevice.playerRelease();
			}
			PlayViewActivity.mPlayerInitialized = false;
			
			setCurrentItem(1, false);
        }

        if (chanToStream != mActivity.getRequestedChannel()) {
            mActivity.setRequestedChannel(chanToStream, chanToStream);

            // Make sure we have the proper UI information
            mAdapter.updateUIForPrevNextChannels(mActivity.getPreviousChannel(), mActivity.getNextChannel());
        }

        // Pick the channel to show in the UI while tuning
        Channel uiChannel;
        if (chanToStream == mActivity.getRequestedChannel()) {
            uiChannel = mActivity.getRequestedUiChannel();
        } else {
            uiChannel = chanToStream;
        }

        // Do the actual tune channel
        mActivity.tuneChannelDelayed(chanToStream, uiChannel, 1000);
        LogUtils.d(TAG + "--ChannelName= " + uiChannel.getName()
            + ",providerName= " + uiChannel.getProviderName());

    }

}
