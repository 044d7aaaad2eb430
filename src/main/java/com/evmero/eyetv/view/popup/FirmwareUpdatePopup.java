/*
 * Firmware update progress dialog. The constructor inflates the layout with an optional title and
 * message and starts at 0%, and setProgress updates the bar and the percent label together. An
 * optional wait timer advances the bar on each tick. show() starts that timer and dismiss() stops
 * it, so setWaitTimer must be called before show().
 */
package com.evmero.eyetv.view.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmero.eyetv.app.Timer;
import com.evmero.eyetv.common.R;

public class FirmwareUpdatePopup extends EyeTVBasePopup {

    protected ProgressBar mProgress;
    protected TextView mPercent;
    protected TextView mMessage;
    protected Timer mWaitTimer = null;
    protected int mWaitTime;

    public FirmwareUpdatePopup(Activity activity, String title, String message) {
        super(activity);
        View layout = mLayoutInflater.inflate(R.layout.popup_firmware_update, null);
        mDialogBuilder.setView(layout);

        if(title != null) {
            mDialogBuilder.setTitle(title);
        }

        mMessage = (TextView)layout.findViewById(R.id.message);
        if(message != null) {
            mMessage.setText(message);
        }
        // A null message hides the text view instead of leaving an empty line.
        mMessage.setVisibility((message!=null)? View.VISIBLE : View.GONE);

        mProgress = (ProgressBar)layout.findViewById(R.id.progress);
        mPercent = (TextView)layout.findViewById(R.id.percent);
        setProgress(0);
    }

    public void setProgress(int value) {
        if(mPercent != null) {
            mPercent.setText(String.format("%d%%", value));
        }
        if(mProgress != null) {
            mProgress.setProgress(value);
        }
    }

    public void setWaitTimer(final int waitTime, final boolean progress) {
        if(waitTime > 0) {
            mWaitTime = waitTime;
            mWaitTimer = new Timer(new Timer.TimerCallback() {
                @Override
                public boolean OnTimer(Timer timer) {
                    // Ticks from a timer that a later setWaitTimer call replaced are ignored.
                    if(timer == mWaitTimer) {
                        if(progress) {
                            // The percent is 100 - remaining*100/waitTime with integer division;
                            // for waitTime 3 the ticks give 0, 34, 67 and 100 as mWaitTime counts
                            // 3, 2, 1, 0.
                            FirmwareUpdatePopup.this.setProgress(100 - mWaitTime * 100 / waitTime);
                        }
                        mWaitTime--;
                    }
                    return true;
                }
            }, 1000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(mWaitTimer != null) {
            mWaitTimer.stopTimer();
        }
    }

    @Override
    public void show() {
        if(mWaitTimer != null) {
            mWaitTimer.startTimer();
        }
        super.show();
    }
}
