package com.evmero.eyetv.core.net.interceptors;

import android.support.annotation.RawRes;

import com.evmero.eyetv.core.app.EyeTV;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

/**
 * Answers every request whose URL contains DEBUG_URL with the raw resource DEBUG_RAW_ID instead of
 * going to the network. A raw id of 0 names no resource, so then every request goes out as it is.
 */
public class DebugInterceptor extends BaseInterceptor {

    private final String DEBUG_URL;
    private final int DEBUG_RAW_ID;

    public DebugInterceptor(String debugUrl, @RawRes int rawId) {
        this.DEBUG_URL = debugUrl;
        this.DEBUG_RAW_ID = rawId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final String url = chain.request().url().toString();
        if (DEBUG_RAW_ID != 0 && url.contains(DEBUG_URL)) {
            return debugResponse(chain, DEBUG_RAW_ID);
        }
        return chain.proceed(chain.request());
    }

    private Response debugResponse(Chain chain, @RawRes int rawId) throws IOException {
        final InputStream is = EyeTV.getApplicationContext().getResources().openRawResource(rawId);
        final String json;
        try {
            json = Okio.buffer(Okio.source(is)).readUtf8();
        } finally {
            is.close();
        }
        return new Response.Builder()
                .code(200)
                .addHeader("Content-Type", "application/json")
                .body(ResponseBody.create(MediaType.parse("application/json"), json))
                .message("OK")
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .build();
    }
}
