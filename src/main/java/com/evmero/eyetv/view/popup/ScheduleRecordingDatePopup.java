/*
 * Shows a popup with three number pickers for choosing a recording date (year, month, day) and
 * reports the choice as a hyphen-joined string. The constructor runs iniView, which looks up the
 * pickers in the layout. iniView then calls initData to fill their ranges from today's date,
 * initFocusChangeListener to move the highlighted divider with focus and keep the day range
 * matched to the month, and initOnClickListener so a click on any picker confirms. The day
 * picker's maximum is recomputed from the current year and month before the result is built, using
 * either daysInMonth or the month switch.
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
import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.view.ChangeTextStyleNumberPicker;

import java.util.Calendar;
import java.util.Date;

public class ScheduleRecordingDatePopup extends BasePopup {

    private static final String TAG = "ScheduleRecordingDatePo";

    /**
     * Private; callers go through create. BasePopup's constructor runs first, then the field
     * initializer for formatter, then iniView, so formatter is already set when iniView passes it
     * on.
     */
    private ScheduleRecordingDatePopup(Context context) {
        super(context);
        iniView();
    }

    public static ScheduleRecordingDatePopup create(Context context) {
        return new ScheduleRecordingDatePopup(context);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_schedule_recording_date;
    }

    /**
     * The pickers must have their ranges set by initData before the listeners read their values.
     * The click listener assumes mCallback has been set before the user confirms.
     */
    public void iniView() {
        TextView titleTv = ((TextView) findViewById(R.id.popup_title));
        titleTv.setText(getContext().getString(R.string.schedule_recording_popup_date_title));
        ChangeTextStyleNumberPicker yearPicker = (ChangeTextStyleNumberPicker) findViewById(R.id.number_one);
        ChangeTextStyleNumberPicker monthPicker = (ChangeTextStyleNumberPicker) findViewById(R.id.number_two);
        ChangeTextStyleNumberPicker dayPicker = (ChangeTextStyleNumberPicker) findViewById(R.id.number_three);
        // Blocking descendants keeps focus on each picker itself rather than its inner text field,
        // so the focus listeners attached to the pickers receive the focus changes.
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The focus listeners are only attached after requestFocus below, so the initial highlight
        // is set here by hand: glow on the year picker, R.color.translate on the other two.
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(yearPicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(monthPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
        ChangeTextStyleNumberPicker.setNumberPickerDividerColor(dayPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));

        yearPicker.requestFocus();
        initData(yearPicker, monthPicker, dayPicker, formatter);
        initFocusChangeListener(yearPicker, monthPicker, dayPicker);
        initOnClickListener(yearPicker, monthPicker, dayPicker);
    }

    private void initData(NumberPicker yearPicker, NumberPicker monthPicker,
                         NumberPicker dayPicker, NumberPicker.Formatter formatter) {

        // Reads today's date through DateUtils.yyyyMMdd and expects year, month and day separated
        // by hyphens in that order; the three parts seed the pickers.
        String[] split = DateUtils.yyyyMMdd.format(new Date()).split("-");
        int year = Integer.valueOf(split[0]);
        int month = Integer.valueOf(split[1]);
        int day = Integer.valueOf(split[2]);

        yearPicker.setFormatter(formatter);
        yearPicker.setMinValue(year);
        // The year can be chosen from the current year up to three years ahead, four values in
        // all.
        yearPicker.setMaxValue(year+3);
        yearPicker.setValue(year);

        monthPicker.setFormatter(formatter);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(month);

        dayPicker.setFormatter(formatter);
        // The day range starts at the length of the current month and is updated by the year and
        // month pickers' focus listeners.
        dayPicker.setMaxValue(daysInMonth(year, month));
        dayPicker.setMinValue(1);
        dayPicker.setValue(day);
    }

    /**
     * Returns the number of days in a month, where month is 1-based. clear() drops the current
     * time fields so only the date set here counts, and month - 1 converts to Calendar's 0-based
     * months; for example month 4 gives 30, and month 2 gives 29 in a leap year and 28 otherwise.
     */
    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Pads single-digit values with a leading zero, e.g. 7 becomes "07" and 12 stays "12"; it is
     * used for display and again when the result string is built.
     */
    NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
           String s = String.valueOf(value);
           return value < 10 ? String.format("0%s",s) : s;
        }
    };

    /**
     * Each picker swaps its divider between the glow colour when focused and R.color.translate
     * when not. The year and month listeners also reset the day maximum, because either one can
     * change the month length.
     */
    private void initFocusChangeListener(final NumberPicker yearPicker, final NumberPicker mouthPicker,  final NumberPicker dayPicker) {
        yearPicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: yearPicker hasFocus = "+hasFocus);
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(yearPicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(yearPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
                }
                // Runs on both focus gain and loss. NumberPicker.setMaxValue lowers the current
                // value if it exceeds the new maximum, so a day of 31 drops to 30 when month 4 is
                // shown.
                dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), mouthPicker.getValue()));
            }
        });
        mouthPicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: mouthPicker hasFocus = "+hasFocus);
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(mouthPicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(mouthPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
                }
                // Limit the day range to the length of the selected month
                int month = mouthPicker.getValue();
                // This runs on both focus gain and focus loss. The year picker's focus listener
                // recomputes the range when the year changes.
                switch (month) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        dayPicker.setMaxValue(31);
                        dayPicker.setMinValue(1);
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        dayPicker.setMaxValue(30);
                        dayPicker.setMinValue(1);
                        break;
                    // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. A
                    // year divisible by 100 but not 400 therefore gets 28 days.
                    case 2:
                        int year = yearPicker.getValue();
                        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                            dayPicker.setMaxValue(29);
                            dayPicker.setMinValue(1);
                        } else {
                            dayPicker.setMaxValue(28);
                            dayPicker.setMinValue(1);
                        }
                        break;
                }
            }
        });
        dayPicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(dayPicker, new ColorDrawable(getContext().getResources().getColor(R.color.flat_ui_nas_recordings_tint_color_category_glow)));
                } else {
                    ChangeTextStyleNumberPicker.setNumberPickerDividerColor(dayPicker, new ColorDrawable(getContext().getResources().getColor(R.color.translate)));
                }
            }
        });
    }

    /**
     * The same listener goes on all three pickers, so a click on any of them confirms the current
     * selection.
     */
    private void initOnClickListener(final NumberPicker yearPicker, final NumberPicker mouthPicker, final NumberPicker dayPicker) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed right before reading, so a day left over from a longer month is
                // clamped first even if no focus change has happened since the month or year was
                // changed.
                dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), mouthPicker.getValue()));
                String s = String.valueOf(yearPicker.getValue()) + "-" + formatter.format(mouthPicker.getValue())
                        + "-" + formatter.format(dayPicker.getValue());
                // Callback code 2 carries the date string: year, then zero-padded month and day,
                // e.g. month 7 and day 5 give the year followed by "-07-05". The popup is then
                // dismissed.
                mCallback.onPopupDismiss(2, s);
                dismiss();
            }
        };
        yearPicker.setOnClickListener(onClickListener);
        mouthPicker.setOnClickListener(onClickListener);
        dayPicker.setOnClickListener(onClickListener);
    }

}
