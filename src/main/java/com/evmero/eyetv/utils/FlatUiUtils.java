package com.evmero.eyetv.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window and drawable helpers of the flat UI.
 */
public class FlatUiUtils {

    /**
     * Hides the status bar when fullscreen is true, shows it otherwise.
     */
    public static void doFullscreen(Window window, boolean fullscreen) {
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The drawable for the item of a category (a tile position): its own copy, at the level of the
     * category, so a level-list gives each category its own look.
     */
    public static Drawable getFlatItemCategoryDrawable(Context context, int drawableRes, int category) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        drawable.setLevel(category);
        return drawable;
    }
}
