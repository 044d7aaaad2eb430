/*
 * Shows a popup of three number pickers for choosing a recording duration as hours, minutes and
 * seconds, reusing the date popup's layout. iniView sets up the title and the focus highlighting,
 * then initData sets the ranges, initFocusChangeListener moves the glow divider with focus, and
 * initOnClickListener makes a click on any picker report the selection. The result is a
 * colon-joined, zero-padded "HH:MM:SS" string sent to the callback with code 4.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.view.ChangeTextStyleNumberPicker;

public class ScheduleRecordingDurationPopup extends BasePopup {

    private static final String TAG = "ScheduleRecordingDatePo";

    /**
     * Private; callers go through create. The formatter field is initialized before iniView runs,
     * since field initializers run after super returns.
     */
    private ScheduleRecordingDurationPopup(Context context) {
        super(context);
        iniView();
    }

    public static ScheduleRecordingDurationPopup create(Context context) {
        return new ScheduleRecordingDurationPopup(context);
    }

    @Override
    public int setPopupLayout() {
        // The same three-picker layout as the date popup, with number_one, number_two and
        // number_three used for hour, minute and second.
        return R.layout.popup_schedule_recording_date;
    }

    public void iniView() {
        TextView titleTv = ((TextView) findViewById(R.id.popup_title));
        titleTv.setText(getContext().getString(R.string.schedule_recording_popup_duration_title));
        ChangeTextStyleNumberPicker hourPicker = (ChangeTextStyleNumberPicker) findViewById(R.id.number_one);
        ChangeTextStyleNumberPicker minutePicker = (ChangeTextStyleNumberPicker) findViewById(R.id.number_two);
        ChangeTextStyleNumberPicker secondPicker = (ChangeTextStyleNumberPicker) findViewById(R.id.number_three);
        // Blocking descendants keeps focus on the pickers themselves, so their focus listeners
        // receive the changes.
        hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Set by hand because the focus listeners are attached only after requestFocus, so the
        // hour picker's initial focus does not trigger them.
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(hourPicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(minutePicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(secondPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));

        // This local formatter is only given to initData for display. The click listener formats
        // the result with the formatter field, which pads in the same way.
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String s = String.valueOf(value);
                return value < 10 ? String.format("0%s",s) : s;
            }
        };
        hourPicker.requestFocus();
        hourPicker.requestFocus();
        initData(hourPicker, minutePicker, secondPicker, formatter);
        initFocusChangeListener(hourPicker, minutePicker, secondPicker);
        initOnClickListener(hourPicker, minutePicker, secondPicker);
    }

    private void initData(NumberPicker hourPicker, NumberPicker minutePicker,
                         NumberPicker secondPicker, NumberPicker.Formatter formatter) {

        hourPicker.setFormatter(formatter);
        // The hour picker's values are 0..3, shown through these labels. The displayed-values
        // array must have max - min + 1 entries, so strings.length - 1 is used as the maximum.
        String[] strings = new String[]{"00","01","02","03"};
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(strings.length-1);
        hourPicker.setDisplayedValues(strings);

        minutePicker.setFormatter(formatter);
        // Minutes and seconds each range over 0..59 and start at 0. The hour picker keeps its
        // starting value of 0.
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(0);

        secondPicker.setFormatter(formatter);
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        secondPicker.setValue(0);
    }

    /**
     * Each listener only swaps the picker's divider between the glow colour when focused and
     * R.color.translate when not. No ranges here depend on each other.
     */
    private void initFocusChangeListener(final NumberPicker hourPicker, final NumberPicker minutePicker, final NumberPicker secondPicker) {
        hourPicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: hourPicker hasFocus = "+hasFocus);
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(hourPicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(hourPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
                }
            }
        });
        minutePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: minutePicker hasFocus = "+hasFocus);
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(minutePicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(minutePicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
                }
            }
        });
        secondPicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(secondPicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(secondPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
                }
            }
        });
    }

    /**
     * One listener is shared by all three pickers, so a click on any of them confirms.
     */
    private void initOnClickListener(final NumberPicker hourPicker, final NumberPicker minutePicker, final NumberPicker secondPicker) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is zero-padded, so hour 1, minute 5 and second 30 give "01:05:30".
                // getValue returns the index 0..3 for the hour, which equals the hour shown.
                String s = formatter.format(hourPicker.getValue()) + ":" + formatter.format(minutePicker.getValue())
                        + ":" + formatter.format(secondPicker.getValue());
                // Code 4 carries the duration string. mCallback must have been set before this
                // click.
                mCallback.onPopupDismiss(4, s);
                dismiss();
            }
        };
        hourPicker.setOnClickListener(onClickListener);
        minutePicker.setOnClickListener(onClickListener);
        secondPicker.setOnClickListener(onClickListener);
    }
    /**
     * Pads values below 10 with a leading zero, e.g. 9 becomes "09".
     */
    private NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            String s = String.valueOf(value);
            return value < 10 ? String.format("0%s",s) : s;
        }
    };
}
