/*
 * Lets the user set the time-shift buffer length in minutes, from 1 to 60, with reduce and
 * increase buttons that move a progress bar. The popup opens at the stored buffer size, converted
 * back to minutes, and only OK converts the chosen minutes into a buffer size, saves it and
 * notifies the owner's callback. Cancel closes the popup without saving. A value of 1 is shown
 * with a "disabled" text instead of a minute count.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.settings.SettingsProperties;

public class SettingFunctionTimeShiftPopup extends BasePopup {

    /**
     * Limits of the progress bar in minutes. The minimum of 1 is the value the text shows as
     * disabled.
     */
    private static final int TIME_SHIFT_MIN = 1, TIME_SHIFT_MAX = 60;

    private ProgressBar mTimeShiftProgress;
    private TextView mTimeShiftText;

    public SettingFunctionTimeShiftPopup(Context context) {
        super(context);
        initView();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_functions_time_shift;
    }

    public void initView() {
        ImageView ic_reduce = (ImageView) findViewById(R.id.ic_time_shift_reduce);
        ImageView ic_increase = (ImageView) findViewById(R.id.ic_time_shift_increase);

        mTimeShiftProgress = (ProgressBar) findViewById(R.id.progress_bar_time_shift);
        mTimeShiftText = (TextView) findViewById(R.id.tv_time_shift_text);

        // Sets only the maximum. The lower limit of 1 is enforced by the reduce button handler.
        mTimeShiftProgress.setMax(TIME_SHIFT_MAX);

        // Converts the stored buffer size back to minutes, so the popup opens at the saved value.
        int progress = getTimeShiftSetting();
        updateTimeShiftProgress(progress);

        ic_reduce.requestFocus();
        ic_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getProgress = getTimeShiftProgress();
                // Reduce stops at 1. Clicking at 1 just redraws the same value and text.
                if (getProgress > TIME_SHIFT_MIN) {
                    updateTimeShiftProgress(getProgress - 1);
                } else if (getProgress == TIME_SHIFT_MIN) {
                    updateTimeShiftProgress(getProgress);
                }
            }
        });

        ic_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getProgress = getTimeShiftProgress();
                // Increase stops at 60. Clicking at 60 does nothing.
                if (getProgress < TIME_SHIFT_MAX) {

                    updateTimeShiftProgress(getProgress + 1);
                }
            }
        });

        Button mBtnOK = (Button) findViewById(R.id.btn_popup_ok);
        Button mBtnCancel = (Button) findViewById(R.id.btn_popup_cancel);

        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is the only place the chosen value lives, so OK reads it back
                // from there.
                int mProgress = getTimeShiftProgress();
                setTimeShiftSetting(mProgress);
                SettingFunctionTimeShiftPopup.this.mCallback.onPopupDismiss(0, 0);
                SettingFunctionTimeShiftPopup.this.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel neither saves nor calls the owner's callback.
                SettingFunctionTimeShiftPopup.this.dismiss();
            }
        });
    }

    private int getTimeShiftProgress() {
        return mTimeShiftProgress.getProgress();
    }

    private void updateTimeShiftProgress(int progress) {
        // At 1 the text shows one of two disabled strings, picked by Feature.Recordings. Any other
        // value is formatted into the minute string.
        if (progress == TIME_SHIFT_MIN) {
            mTimeShiftProgress.setProgress(TIME_SHIFT_MIN);
            if (Feature.Recordings) {
                mTimeShiftText.setText(EyeTVApp.getAppResources().getString(R.string.setting_functions_frag_time_shift_value_both_disable));
            } else {
                mTimeShiftText.setText(EyeTVApp.getAppResources().getString(R.string.setting_functions_frag_time_shift_value_disable));
            }
        } else {
            mTimeShiftProgress.setProgress(progress);
            mTimeShiftText.setText(String.format(EyeTVApp.getAppResources().getString(R.string.setting_functions_frag_time_shift_value),String.valueOf(progress)));
        }
    }

    private void setTimeShiftSetting(int progress) {
        SettingsProperties.PropertyInt settings = Settings.Global.TimeshiftBufferSize;
        // Minutes to stored size, for example 10 minutes: 10 * 60 = 600, * 3.5 = 2100, * 2 = 4200,
        // / 8 = 525, * 1024 = 537600. The double result is truncated to int.
        int initSettings = (int) (((progress * 60 * 3.5 * 2) / 8) * 1024);
        settings.setValue(initSettings);
    }

    /**
     * Static, so callers can read the buffer length in minutes without opening the popup.
     */
    public static int getTimeShiftSetting() {
        SettingsProperties.PropertyInt settings = Settings.Global.TimeshiftBufferSize;
        // Reverses the conversion above. For 537600: / 1024 = 525, * 8 = 4200, / 3.5 = 1200, / 60
        // = 20, / 2 = 10 minutes, truncated to int.
        return (int) (((settings.getValue() / 1024.0 * 8) / 3.5 / 60) / 2);
    }
}
