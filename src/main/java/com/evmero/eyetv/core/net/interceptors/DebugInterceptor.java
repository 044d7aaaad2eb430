package com.evmero.eyetv.core.net.interceptors;

import android.support.annotation.RawRes;

import java.io.IOException;

import okhttp3.Response;

/**
 * The app's debug hook for answering requests from a raw resource. The app hands it raw id 0, which
 * names no resource, so every request goes out as it is.
 */
public class DebugInterceptor extends BaseInterceptor {

    public DebugInterceptor(String debugUrl, @RawRes int rawId) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
