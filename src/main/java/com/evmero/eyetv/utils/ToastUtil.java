/*
 * Shows message as a short toast via the EyeTV application context.
 */
package com.evmero.eyetv.utils;

import android.widget.Toast;

import com.evmero.eyetv.core.app.EyeTV;

public final class ToastUtil {

    public static void show(final CharSequence message) {
        Toast.makeText(EyeTV.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

}
