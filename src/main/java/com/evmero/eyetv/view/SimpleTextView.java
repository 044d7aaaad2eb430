/*
 * Builds a focusable, clickable list row that shows a title above a value, sized from the screen
 * height. Callers set both texts on the builder and call build, which passes them to the private
 * constructor that inflates the row layout into this view.
 */
package com.evmero.eyetv.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.utils.ScreenUtils;
import com.evmero.eyetv.view.precent.PercentLinearLayout;

public class SimpleTextView extends PercentLinearLayout {
    private TextView tvTitle;
    private TextView tvValue;

    private SimpleTextView(Context context, String title, String value) {
        super(context, null);
        // Inflated with attachToRoot set to true, so the layout's children become children of this
        // view and are looked up from the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_title_text, this, true);
        tvTitle = view.findViewById(R.id.tv_item_simple_title);
        tvValue = view.findViewById(R.id.tv_item_simple_text);
        tvTitle.setText(title);
        tvValue.setText(value);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.item_select_setting_dialog_list);
        // The height is a ninth of the screen height and the left padding about half of that, both
        // truncated by the int cast; a 1080 px screen gives a 119 px row and 59 px of padding.
        double screenHeight = ScreenUtils.getScreenHeightPixel();
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.1111111));
        setLayoutParams(layoutParams);
        setPadding((int) (screenHeight * 0.05555), 0, 0, 0);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context mContext;
        /**
         * Fields that are never set stay null and go to the constructor as they are.
         */
        private String mTitle, mValue;

        Builder(Context context) {
            this.mContext = context;
        }

        public Builder title(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder value(String value) {
            this.mValue = value;
            return this;
        }

        public SimpleTextView build() {
            return new SimpleTextView(mContext, mTitle, mValue);
        }
    }
}
