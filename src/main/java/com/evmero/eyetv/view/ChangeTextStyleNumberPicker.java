package com.evmero.eyetv.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.evmero.eyetv.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * NumberPicker whose number text is white, for the dark popups; the divider around the selected
 * number can be recoloured with setNumberPickerDividerColor.
 */
public class ChangeTextStyleNumberPicker extends NumberPicker {

    private static final String TAG = "ChangeTextStyleNumberPicker";

    public ChangeTextStyleNumberPicker(Context context) {
        super(context);
    }

    public ChangeTextStyleNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeTextStyleNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload ends here, including the inflation of the number field.
        super.addView(child, index, params);
        if (child instanceof EditText) {
            ((EditText) child).setTextColor(Color.WHITE);
        }
    }

    /**
     * The picker has no public setter for its divider, so the private field is set.
     */
    public static void setNumberPickerDividerColor(NumberPicker numberPicker, Drawable divider) {
        try {
            final Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(numberPicker, divider);
            numberPicker.invalidate();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.d(TAG, "setNumberPickerDividerColor: " + e);
        }
    }
}
