/*
 * Callbacks a view implements to switch among loading, content, empty and error placeholder
 * states.
 */
package com.evmero.eyetv.core.app;

import android.support.annotation.StringRes;

public interface PlaceHolderView {
    void triggerOkOrEmpty(boolean isOk);
    void triggerLoading();
    void triggerOk();
    void triggerEmpty();
    void triggerNetError();
    void triggerError(@StringRes int resId);
}
