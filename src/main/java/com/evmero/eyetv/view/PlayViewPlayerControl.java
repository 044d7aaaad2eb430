/*
 * Drives the play view's control bar: a reverse button, a play/pause button with its icon, a
 * forward button, two time labels and a progress bar. Each refresh asks the current device for its
 * playback times, writes them into one reused buffer, and converts them to seconds for the bar and
 * the labels. Short presses on reverse or forward skip through a one-shot trick-play mode. Long
 * presses scan until release, then restore the paused state saved when the scan began. User
 * actions restart or stop the activity's timer that hides the controls, and state changes redraw
 * the play/pause icon.
 */
package com.evmero.eyetv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.recordings.Recordings;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.PlayerUtils;

import java.util.concurrent.TimeUnit;

public class PlayViewPlayerControl extends PlayViewBaseViewControl {
    private static final String TAG = "PlayViewPlayerControl";
    /**
     * Focus slots shared by setBottomItemFocus and getBottomItemFocus; any other value passed to
     * the setter does nothing.
     */
    private static final int ITEM_REVERSE = 0;
    private static final int ITEM_PAUSE = 1;
    private static final int ITEM_FORWARD = 2;
    private final LongPressButton mFastReverse;
    private final LinearLayout mPlayPause;
    private final ImageView mImgPlayPause;
    private final LongPressButton mFastForward;
    private final TextView mTimeShiftCurrent;
    private final TextView mTimeShiftTotal;
    private final ProgressBar mProgress;
    /**
     * Reused buffer that the device fills on each refresh; the play/pause handler passes it on
     * unchanged, so it holds the times from the last refresh.
     */
    private EyeTVDevice.PlaybackTimes mPlaybackTimes;

    /**
     * Paused state captured when a scan starts, so trickPlayStop can put the player back into it.
     */
    private boolean mWasPausedBeforeTrickPlay = false;
    /**
     * True from a long-press start until its release; it is set even when no device is present.
     */
    private boolean mInTrickPlayMode = false;

    public PlayViewPlayerControl(PlayViewActivity activity, View view) {
        // The base control gets only the bar container, while the buttons and labels below are
        // looked up in the whole view.
        super(activity, view.findViewById(R.id.ll_play_view_play_control));

        mFastReverse = view.findViewById(R.id.play_control_reverse);
        mPlayPause = view.findViewById(R.id.play_control_start_pause);
        mImgPlayPause = view.findViewById(R.id.img_play_control_pause);
        mFastForward = view.findViewById(R.id.play_control_forward);
        mTimeShiftCurrent = view.findViewById(R.id.play_control_time_shift_current);
        mTimeShiftTotal = view.findViewById(R.id.play_control_time_shift_total);
        mProgress = view.findViewById(R.id.play_control_progress_bar);
        mPlaybackTimes = new EyeTVDevice.PlaybackTimes();

        // Without local recording storage the skip buttons are hidden with INVISIBLE, which keeps
        // their space in the layout; their listeners are still attached below.
        if (!Settings.Global.RecordingsLocalStorage.getValue()) {
            mFastReverse.setVisibility(View.INVISIBLE);
            mFastForward.setVisibility(View.INVISIBLE);
        } else {
            mFastReverse.setVisibility(View.VISIBLE);
            mFastForward.setVisibility(View.VISIBLE);
        }

        // Setup the initial progress for a device.
        setupPlayerControls(activity.getCurrentDevice());
        initListener();
    }

    /**
     * Reads the playback times, at 90000 ticks per second, and sets the bar and labels from them.
     * Example: min 0, max 54,000,000 and current 45,000,000 give a 600 s range, 100 s remaining
     * and a total of "10:00". While a recording plays, the label shows elapsed time "08:20" and
     * the bar 500; otherwise the label shows "-01:40" and the bar 100.
     */
    private void setupPlayerControls(EyeTVDevice _device) {
        if (_device == null)
            return;

        _device.playerGetPlaybackTimes(mPlaybackTimes);
        LogUtils.d(TAG + "--updateUI--" + ".max90 = " + mPlaybackTimes.maximum90 + "\n" + " min90 = " + mPlaybackTimes.minimum90 + "\n" + " curr90 = " + mPlaybackTimes.current90);
        long max = (mPlaybackTimes.maximum90 - mPlaybackTimes.minimum90) / 90000;
        long showMaxTime = (mPlaybackTimes.maximum90 - mPlaybackTimes.current90) / 90000;
        long end = mPlaybackTimes.maximum90;
        long position = mPlaybackTimes.current90;
        // With an empty range max is 0, so the position is moved to end below and the remaining
        // time becomes 0.
        if (mPlaybackTimes.maximum90 == mPlaybackTimes.minimum90) {
            // The max90 and min90 times are equal.
            end += 1;
        }
        // Near the end of the stream, or on a very short stream, treat the position as the end.
        if (showMaxTime <= 2 || max <= 5) {
            position = end;
        }
        // Convert from timeStamp to seconds.
        long rt = (end - position) / 90000;
        // Snap small remaining times back to zero.
        if (rt < 2)
            rt = 0;

        // The bar spans the whole range in seconds, cast to int.
        mProgress.setMax((int) max);

        // The text reads minutes:seconds; 3725 s shows "62:05".
        long minutes = TimeUnit.SECONDS.toMinutes(max);
        long seconds = TimeUnit.SECONDS.toSeconds(max) - TimeUnit.SECONDS.toMinutes(max) * 60;
        mTimeShiftTotal.setText(String.format("%02d:%02d", minutes, seconds));

        // For recordings the label and the bar show time elapsed since the start of the range
        // instead of time remaining.
        if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) {
            LogUtils.d(TAG + "--updateUI--" + "RecordingPlay");
            rt = (mPlaybackTimes.current90 - mPlaybackTimes.minimum90) / 90000;
            minutes = TimeUnit.SECONDS.toMinutes(rt);
            seconds = TimeUnit.SECONDS.toSeconds(rt) - TimeUnit.SECONDS.toMinutes(rt) * 60;

            // Past 60 minutes the label keeps its previous text, but the bar is still updated.
            if (minutes <= 60) {
                mTimeShiftCurrent.setText(String.format("%02d:%02d", minutes, seconds));
            }
        } else {
            minutes = TimeUnit.SECONDS.toMinutes(rt);
            seconds = TimeUnit.SECONDS.toSeconds(rt) - TimeUnit.SECONDS.toMinutes(rt) * 60;
            if (minutes <= 60) {
                // A minus sign marks a remaining time; at zero no sign is shown.
                mTimeShiftCurrent.setText(String.format("%s%02d:%02d", rt > 0 ? "-" : "", minutes, seconds));
            }
        }

        mProgress.setProgress((int) rt);
    }

    /**
     * Short clicks on the side buttons skip 30 back or 30 forward; long presses scan in that
     * direction until the button is released.
     */
    private void initListener() {
        mFastReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(-30);
            }
        });
        mFastReverse.setLongClickHandler(new LongPressButton.OnLongClickHandler() {
            @Override
            public void onLongClick(View v) {
                trickPlayStart(true);
            }

            @Override
            public void onLongClickReleased(View v) {
                trickPlayStop();
            }
        });

        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.restartPlayerControlsDisappearTimer();

                EyeTVDevice device = mActivity.getCurrentDevice();
                // Playback is resumed only when the helper reports that it reset the position;
                // otherwise the paused state is just flipped.
                if (device != null && PlayerUtils.resetPositionOnMax(device, mPlaybackTimes)) {
                    // The position was reset, so resume playback from there.
                    mActivity.playerSetPaused(false);
                } else {
                    mActivity.playerTogglePause();
                }

                if (device != null) {
                    // The icon follows the state the device reports after the change, not the
                    // state that was requested.
                    setPlayerStatusChange(device.playerIsPaused());
                }
            }
        });
        mFastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(30);
            }
        });
        mFastForward.setLongClickHandler(new LongPressButton.OnLongClickHandler() {
            @Override
            public void onLongClick(View v) {
                trickPlayStart(false);
            }

            @Override
            public void onLongClickReleased(View v) {
                trickPlayStop();
            }
        });
    }

    public boolean isInTrickPlayMode() {
        return mInTrickPlayMode;
    }

    /**
     * Negative values go backward: the reverse button passes -30 and the forward button passes 30.
     */
    public void skip(int _skip) {
        // If the user is changing playback, then reschedule the fading of the controls
        mActivity.restartPlayerControlsDisappearTimer();

        EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            // Skip is a one-shot command: the mode is set with the amount and then cleared at
            // once, so the player is not left in a trick mode.
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), _skip);
            // Set the trick play mode back to none
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
        }
    }

    public void trickPlayStart(boolean _reverse) {
        // Keep the controls visible while the user is trickplaying
        mActivity.stopPlayerControlsDisappearTimer();
        // Set before the device check, so the flag reads true even if no device is present.
        mInTrickPlayMode = true;

        EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            // Saved so that trickPlayStop can restore pause or play once the button is released.
            mWasPausedBeforeTrickPlay = device.playerIsPaused();
            setPlayerStatusChange(device.playerIsPaused());
            // Scans at twice normal speed, with a negative value for reverse: -2 or 2.
            int speed = 2 * (_reverse ? -1 : 1);
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scan.swigValue(), speed);
        }
    }

    public void trickPlayStop() {

        EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            // The scan is cleared before the paused state is restored, and then the icon is
            // redrawn from what the device reports.
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
            mActivity.playerSetPaused(mWasPausedBeforeTrickPlay);
            setPlayerStatusChange(device.playerIsPaused());
        }
        // The flag is cleared and the timer restarted even without a device, so trickPlayStart is
        // undone in every case.
        mInTrickPlayMode = false;
        // Reschedule the fade out of the controls
        mActivity.restartPlayerControlsDisappearTimer();
    }

    @Override
    public void updateUi(EyeTVDevice _device) {
        if (_device == null)
            return;

        // Times are refreshed first, then the icon; both come from the same device.
        setupPlayerControls(_device);

        setPlayerStatusChange(_device.playerIsPaused());
    }

    public void setBottomItemFocus(int _id) {
        switch (_id) {
            case ITEM_REVERSE:
                mFastReverse.requestFocus();
                break;
            case ITEM_PAUSE:
                mPlayPause.requestFocus();
                break;
            case ITEM_FORWARD:
                mFastForward.requestFocus();
                break;
            default:
                break;
        }
    }

    public int getBottomItemFocus() {
        if (mFastReverse.hasFocus()) {
            return ITEM_REVERSE;
        } else if (mPlayPause.hasFocus()) {
            return ITEM_PAUSE;
        } else if (mFastForward.hasFocus()) {
            return ITEM_FORWARD;
        }
        return ITEM_PAUSE; // default when no button yet has focus
    }

    /**
     * Focuses the play/pause button, the same as setBottomItemFocus(ITEM_PAUSE).
     */
    public void setBottomItemFocus() {
        mPlayPause.requestFocus();
    }

    public void setPlayerStatusChange(boolean flag) {
        // A paused player shows the play_start image and a playing one shows play_puase, each
        // loaded with the shared recycler options.
        Glide.with(mActivity).load(flag ? R.drawable.play_start : R.drawable.play_puase)
                .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS).into(mImgPlayPause);
    }
}
