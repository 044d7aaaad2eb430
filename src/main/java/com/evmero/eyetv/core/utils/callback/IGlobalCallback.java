package com.evmero.eyetv.core.utils.callback;

import android.support.annotation.Nullable;

/**
 * A callback registered with CallbackManager under a CallbackType.
 */
public interface IGlobalCallback<T> {

    void executeCallback(@Nullable T args);
}
