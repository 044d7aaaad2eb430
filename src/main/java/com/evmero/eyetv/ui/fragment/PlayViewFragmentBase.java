/*
 * Builds the pages of a channel-playback pager. newInstance returns the Inner subclass for index 1
 * and the Outer subclass for any other index. Once the host PlayViewActivity exists, each page
 * binds a radio background, a screenshot view, a progress view and an EPG panel control. On resume
 * an Outer page shows the previous or next channel, while the Inner page shows the requested UI
 * channel and then notifies the activity. A screen-sized bitmap is kept for screenshots, both
 * directly and through a soft reference that showScreenshot reads, and the update-timer methods
 * pair the panel's UI timer with registering it as the device's EIT listener.
 */
package com.evmero.eyetv.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.recordings.Recordings;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.BundleUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.ScreenUtils;
import com.evmero.eyetv.view.PlayViewEPGPanelControl;

import java.lang.ref.SoftReference;

public class PlayViewFragmentBase extends Fragment {

    public static final String TAG = "PlayViewFragmentBase";

    /**
     * Assigned in onActivityCreated; methods that dereference it without a check need that step to
     * have run first.
     */
    protected PlayViewActivity mActivity = null;

    public PlayViewEPGPanelControl mEpgPanelControl = null;
    public ImageView mScreenshot = null;

    protected Bitmap mScreenShotBitmap;
    /**
     * Wraps the same bitmap as mScreenShotBitmap; showScreenshot reads only this reference, which
     * the garbage collector may clear.
     */
    protected SoftReference<Bitmap> softBitmap;
    protected View mBackgroundRadio = null;
    protected View mBackgroundProgress = null;

    /**
     * For Outer pages, index 0 passes true to getPreviousOrNextChannel and any other index passes
     * false.
     */
    protected int mIndex = 0;

    public static PlayViewFragmentBase newInstance(int index) {
        final Bundle args = new Bundle();
        args.putInt("index", index);

        PlayViewFragmentBase f;

        // For example, indices 0 and 2 both produce Outer pages and only index 1 produces the
        // Inner page.
        if (index == 1) {
            f = new PlayViewFragmentInner();
        } else {
            f = new PlayViewFragmentOuter();
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIndex = BundleUtils.getInt(savedInstanceState, this, "index", 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View frag = getView();
        // Returning here leaves mActivity, the views and mEpgPanelControl null, so only the
        // null-guarded methods stay usable.
        if (frag == null) {
            Log.d(TAG, "onActivityCreated: view = " + frag);
            return;
        }

        mActivity = (PlayViewActivity) getActivity();

        createScreenshotBitmap();

        mBackgroundRadio = frag.findViewById(R.id.bg_player);

        mScreenshot = frag.findViewById(R.id.screenshot);
        mBackgroundProgress = frag.findViewById(R.id.progress);

        // The panel is attached to the activity's root view, not to this fragment's view.
        mEpgPanelControl = new PlayViewEPGPanelControl(mActivity, mActivity.mRootView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_playview_pager_flat, container, false);
    }

    public void createScreenshotBitmap() {
        Rect visiRect = ScreenUtils.getVisibleScreenSize();

        // Example: an existing 1920x1080 bitmap is kept while the visible area stays 1920x1080,
        // and a change to 1080x1920 allocates a new one.
        if (mScreenShotBitmap != null && mScreenShotBitmap.getWidth() == visiRect.width() && mScreenShotBitmap.getHeight() == visiRect.height()) {
            // still leaving the bitmap alone if the required width/height has not changed
            return;
        }
        // Asks for a collection before allocating a full-screen bitmap, which can be large.
        System.gc();
        try {
            mScreenShotBitmap = Bitmap.createBitmap(visiRect.width(), visiRect.height(), Config.Soc.getOpenGLBitmapConfig());
            softBitmap = new SoftReference<Bitmap> (mScreenShotBitmap);
            LogUtils.d(TAG, "PlayViewFragmentBase--width= "+visiRect.width()+",height= "+visiRect.height());
        } catch (Exception | OutOfMemoryError e) {
            // On failure only the strong reference is cleared, so softBitmap may still point at
            // the previous bitmap.
            mScreenShotBitmap = null;
        }
    }

    public void startUpdateTimer() {
        mEpgPanelControl.startUiUpdateTimer();

        // The listener is attached after the timer starts, and stopUpdateTimer detaches it before
        // stopping the timer.
        final EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            device.setEitListener(mEpgPanelControl);
        }
    }

    public void stopUpdateTimer() {
        final EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            device.setEitListener(null);
        }

        mEpgPanelControl.stopUiUpdateTimer();
    }

    public void showControls(boolean cursorVisible) {
        Recordings.RecordingState recstate = EyeTVApp.Recordings.getRecordingState();
        // The panel is refreshed and shown only when the recording state is not RecordingPlay.
        if (Recordings.RecordingState.RecordingPlay != recstate) {
            mEpgPanelControl.updateUi(mActivity.getCurrentDevice());
            mEpgPanelControl.show();
        }
    }

    public void hideControls() {
        // The null check allows calls before onActivityCreated has built the panel.
        if (mEpgPanelControl != null) {
            mEpgPanelControl.hide();
        }
    }

    protected void setRadioBackgroundVisible(boolean visible) {
        mBackgroundRadio.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateUIForChannel(final Channel channel, boolean showScreenshot, boolean isActive) {
        // A null channel leaves the page unchanged.
        if (channel != null) {
            setRadioBackgroundVisible(channel.isRadioChannel());
            mEpgPanelControl.setChannel(channel, isActive);
            if (showScreenshot)
                showScreenshot(channel);
        }
    }

    public void showScreenshot(Channel channel) {

        Bitmap screenshot = softBitmap != null ? softBitmap.get() : null;

        // A cleared soft reference hides the view instead of drawing nothing over a stale image.
        if (screenshot == null && mScreenshot != null) {
            mScreenshot.setVisibility(View.GONE); // gone as well, so we don't get the previous screenshot for a short while
        } else {
            if (channel != null) {
                // When the channel cannot fill the bitmap, the portable library resets it before
                // it is displayed.
                if (!channel.updateDrawableFromBitmap(screenshot)) {
                    Config.getPortableLib().resetBitmap(screenshot);
                }
                Glide.with(mScreenshot)
                        .load(screenshot)
                        .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                        .into(mScreenshot);

                if (mScreenshot != null)
                    mScreenshot.invalidate();
            }
            mScreenshot.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress(boolean showing) {
        if (mBackgroundProgress != null) {
            mBackgroundProgress.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSignalQuality(int quality) {
        if (mEpgPanelControl != null) {
            mEpgPanelControl.setSignalQuality(quality);
            LogUtils.d(LogUtils.TAG, "PlayViewFragmentBase --setSignalQuality");
        }
    }

    public static class PlayViewFragmentOuter extends PlayViewFragmentBase {

        @Override
        public void onResume() {
            super.onResume();
            updateUIForChannel(mActivity.getPreviousOrNextChannel(mIndex == 0), true, false);
        }
    }

    public static class PlayViewFragmentInner extends PlayViewFragmentBase {

        @Override
        public void onResume() {
            super.onResume();
            // isActive is true only when the requested channel and the requested UI channel are
            // the same reference.
            updateUIForChannel(mActivity.getRequestedUiChannel(), true, (mActivity.getRequestedChannel() == mActivity.getRequestedUiChannel()));
            // Called after the page is updated, so the activity is notified once the Inner page
            // shows its channel.
            mActivity.onResumeFromChild();
        }

        public void showOpenGL(boolean visible) {
            // The screenshot is hidden while the OpenGL view is visible and shown otherwise.
            mScreenshot.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }

    }
}
