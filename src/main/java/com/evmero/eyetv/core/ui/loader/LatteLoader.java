/*
 * Each showLoading builds a new dialog and records it. A detach listener on its content removes
 * the dialog again when its window goes away, so the list tracks the dialogs still around. Any
 * number of dialogs can be stacked, and one stopLoading closes them all.
 */
package com.evmero.eyetv.core.ui.loader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Modal loading indicator: a spinner, with an optional message, over the given activity. Back
 * cancels it; stopLoading closes every indicator shown and may be called when none is.
 */
public class LatteLoader {

    /**
     * Static and shared by all callers. It holds each dialog until its content detaches or
     * stopLoading empties it.
     */
    private static final ArrayList<Dialog> LOADERS = new ArrayList<>();

    public static void showLoading(Context context) {
        showLoading(context, null);
    }

    public static void showLoading(Context context, String message) {
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // This is 16 dp in pixels, so at density 3 it is 48 px. It is used around the content and
        // between the spinner and the message.
        final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        if (message != null) {
            final TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(padding, 0, 0, 0);
            content.addView(text);
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Black with an alpha in the high byte, a translucent dark backdrop behind the white
        // message.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));
        dialog.setCanceledOnTouchOutside(false);
        // Recorded before show(), so a stopLoading that follows at once still finds this dialog.
        LOADERS.add(dialog);
        content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LOADERS.remove(dialog);
            }
        });
        dialog.show();
    }

    public static void stopLoading() {
        // Iterates over a copy, because a dismiss can fire the detach listener, which removes from
        // LOADERS during the loop.
        for (Dialog dialog : new ArrayList<>(LOADERS)) {
            dialog.dismiss();
        }
        // Empties the list even if a dismiss left an entry behind.
        LOADERS.clear();
    }
}
