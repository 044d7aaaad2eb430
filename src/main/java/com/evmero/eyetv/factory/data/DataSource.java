/*
 * Callback types for data loads. Success delivers the value, failure delivers a string resource
 * id, and Callback combines both.
 */
package com.evmero.eyetv.factory.data;

import android.support.annotation.StringRes;

public interface DataSource {
    interface SucceedCallback<T>{
        void onDataLoaded(T t);
    }

    interface FailedCallback{
        void onDataNotAvailable(@StringRes int text);
    }

    interface Callback<T> extends SucceedCallback<T>,FailedCallback{}

    void dispose();

}
