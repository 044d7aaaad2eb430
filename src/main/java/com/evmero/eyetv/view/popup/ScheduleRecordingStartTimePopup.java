/*
 * Shows three pickers for a recording start time in hours, minutes and seconds, preset to the
 * current clock time, and reports the chosen time as an "HH:mm:ss" string. The constructor runs
 * iniView, which finds the pickers, blocks their inner text fields from focus and sets divider
 * colors. It then passes the pickers to initData for ranges and starting values, to
 * initFocusChangeListener for the focus highlight, and to initOnClickListener for the result. One
 * shared formatter pads both the picker labels and the reported string, so the two always match.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.view.ChangeTextStyleNumberPicker;

import java.util.Date;

public class ScheduleRecordingStartTimePopup extends BasePopup {
    private static final String TAG = "ScheduleRecordingDatePo";
    /**
     * Pads single-digit values with a leading zero so every label is two characters wide; 7
     * becomes "07" while 23 stays "23". The click listener reuses this same instance to build the
     * result string.
     */
    private NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = String.format("0%s", tmpStr);
            }
            return tmpStr;
        }
    };

    /**
     * Private, so instances come only from create; iniView runs right after the base constructor
     * and relies on the views it looks up being present by then.
     */
    private ScheduleRecordingStartTimePopup(Context context) {
        super(context);
        iniView();
    }

    public static ScheduleRecordingStartTimePopup create(Context context) {
        return new ScheduleRecordingStartTimePopup(context);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_schedule_recording_date;
    }

    public void iniView() {

        TextView title = (TextView) findViewById(R.id.popup_title);
        title.setText(getContext().getString(R.string.schedule_recording_popup_start_time_title));
        ChangeTextStyleNumberPicker numberPicker1 = (ChangeTextStyleNumberPicker) findViewById(R.id.number_one);
        ChangeTextStyleNumberPicker numberPicker2 = (ChangeTextStyleNumberPicker) findViewById(R.id.number_two);
        ChangeTextStyleNumberPicker numberPicker3 = (ChangeTextStyleNumberPicker) findViewById(R.id.number_three);
        // Blocking descendant focus keeps each picker's built-in text field from taking focus, so
        // key navigation moves between whole pickers.
        numberPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Only the hour picker starts with the highlight divider color, matching the focus
        // requested on it below; the other two keep the plain color until the focus listeners swap
        // them.
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(numberPicker1, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(numberPicker2, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(numberPicker3, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
        numberPicker1.requestFocus();

        initData(numberPicker1, numberPicker2, numberPicker3, formatter);

        initFocusChangeListener(numberPicker1, numberPicker2, numberPicker3);
        initOnClickListener(numberPicker1, numberPicker2, numberPicker3);
    }


    /**
     * Reads the current time as text, splits it on colons and parses the pieces, so
     * DateUtils.HHmmss must yield three numeric fields in hour, minute, second order; at 14:05:09
     * the pickers open at 14, 05 and 09.
     */
    private void initData(final NumberPicker hourPiker, final NumberPicker minutePiker, final NumberPicker secondPiker, NumberPicker.Formatter formatter) {

        String nowTime = DateUtils.HHmmss.format(new Date());
        String[] nowSplit = nowTime.split(":");
        int currenHour = Integer.valueOf(nowSplit[0]).intValue();
        int currenMinute = Integer.valueOf(nowSplit[1]).intValue();
        int currenSecond = Integer.valueOf(nowSplit[2]).intValue();


        hourPiker.setFormatter(formatter);
        // Each range is set before setValue because NumberPicker clamps a new value to its current
        // min and max; setting 14 while the max was still 0 would leave the hour at 0.
        hourPiker.setMinValue(0);
        hourPiker.setMaxValue(23);
        hourPiker.setValue(currenHour);

        minutePiker.setFormatter(formatter);
        minutePiker.setMaxValue(59);
        minutePiker.setMinValue(0);
        minutePiker.setValue(currenMinute);

        secondPiker.setFormatter(formatter);
        secondPiker.setMaxValue(59);
        secondPiker.setMinValue(0);
        secondPiker.setValue(currenSecond);
    }

    /**
     * Gives each picker the highlight divider while it has focus and the plain divider otherwise,
     * so only the picker being edited is marked; the hour and minute handlers also log each
     * change.
     */
    private void initFocusChangeListener(final NumberPicker hourPiker, final NumberPicker minutePiker, final NumberPicker secondPiker) {

        hourPiker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Log.d(TAG, "onFocusChange: hourPicker hasFocus = " + hasFocus);
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(hourPiker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));

                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(hourPiker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));

                }

            }
        });

        minutePiker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: minutePicker hasFocus = " + hasFocus);
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(minutePiker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));

                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(minutePiker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
                }
            }
        });

        secondPiker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(secondPiker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));

                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(secondPiker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));

                }
            }
        });


    }

    private void initOnClickListener(final NumberPicker hourPiker,
                                     final NumberPicker minutePiker,
                                     final NumberPicker secondPiker) {
        // One listener serves all three pickers, so clicking any of them confirms the whole time.
        // It reads the three current values, pads each and joins them with colons, so 9, 5 and 0
        // give "09:05:00". That string goes to mCallback.onPopupDismiss with the code 3 before the
        // popup is dismissed.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StringBuilder builder = new StringBuilder();
                builder.append(formatter.format(hourPiker.getValue()));
                builder.append(":");
                builder.append(formatter.format(minutePiker.getValue()));
                builder.append(":");
                builder.append(formatter.format(secondPiker.getValue()));
                mCallback.onPopupDismiss(3, builder.toString());
                dismiss();
            }
        };

        hourPiker.setOnClickListener(onClickListener);
        minutePiker.setOnClickListener(onClickListener);
        secondPiker.setOnClickListener(onClickListener);

    }
}
