/*
 * Supplies PublicInterceptor with rewritten requests and wrapped responses: each request builder
 * copies the chain's current request and swaps in the given URL, and the account and put-file
 * builders also set a Basic Authorization header from stored credentials. The download path
 * instead lets the request proceed and swaps the response body for one that counts bytes as the
 * caller reads them and posts each changed percentage to the main thread.
 */
package com.evmero.eyetv.factory.helper.interceptor;

import com.evmero.eyetv.core.app.ConfigKeys;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Builds the requests and responses that PublicInterceptor hands on, one per kind of URL.
 */
public class InterceptorHelper {

    /**
     * The online-EPG account calls carry the account as HTTP Basic credentials (the e-mail and
     * password put in the Configurator before the call).
     */
    public static Request getOnlineEPGCredentialRequest(Interceptor.Chain chain, String url) {
        // Read on each call, so new values put in the configuration take effect on the next
        // request.
        final String email = EyeTV.getConfiguration(ConfigKeys.ONLINE_EPG_EMAIL);
        final String pwd = EyeTV.getConfiguration(ConfigKeys.ONLINE_EPG_PWD);
        // newBuilder keeps the original method, body and headers; url replaces the address and
        // header replaces any earlier Authorization value.
        return chain.request().newBuilder()
                .url(url)
                .header("Authorization", Credentials.basic(email, pwd))
                .build();
    }

    /**
     * "/putfile" on the box takes the box's login, the one the device scan saved.
     */
    public static Request getPutFileRequest(Interceptor.Chain chain, String url) {
        final String userName = RouteSharedPrefrence.getInstance().getUserName();
        final String userPwd = RouteSharedPrefrence.getInstance().getUserPwd();
        // Reuses the unauthenticated builder for the URL swap, then sets the box login on top.
        return getPutFileRequestWithoutAuth(chain, url).newBuilder()
                .header("Authorization", Credentials.basic(userName, userPwd))
                .build();
    }

    public static Request getPutFileRequestWithoutAuth(Interceptor.Chain chain, String url) {
        return chain.request().newBuilder()
                .url(url)
                .build();
    }

    /**
     * Proceeds with the download and hands back its body wrapped so that reading it reports the
     * percent read through CallbackType.DOWNLOAD_PROGRESS, on the main thread.
     */
    public static Response getDownloadResponse(Interceptor.Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        // Status and headers stay as received; only the body is wrapped.
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body()))
                .build();
    }

    private static final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody RESPONSE_BODY;
        private BufferedSource mSource = null;
        /**
         * Starts at -1 so the first computed percent, even 0, is reported.
         */
        private int mPercent = -1;

        ProgressResponseBody(ResponseBody responseBody) {
            this.RESPONSE_BODY = responseBody;
        }

        @Override
        public MediaType contentType() {
            return RESPONSE_BODY.contentType();
        }

        @Override
        public long contentLength() {
            return RESPONSE_BODY.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached: a second call gets the same source, so the byte count does
            // not restart and buffered data is not lost.
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(RESPONSE_BODY.source()) {
                    private long mRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        final long read = super.read(sink, byteCount);
                        if (read != -1) {
                            // -1 marks the end of the body and is not added to the count.
                            mRead += read;
                        }
                        final long total = contentLength();
                        // contentLength is -1 when the length is unknown, and then no progress is
                        // reported; e.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                        if (total > 0) {
                            onProgress((int) (mRead * 100 / total));
                        }
                        return read;
                    }
                });
            }
            return mSource;
        }

        private void onProgress(final int percent) {
            // A percent equal to the last one is dropped, so reads within the same percent post
            // nothing.
            if (percent == mPercent) {
                return;
            }
            mPercent = percent;
            EyeTV.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Looked up when the Runnable runs, not when it is posted; with no callback
                    // registered the update is dropped.
                    final IGlobalCallback<Integer> callback = CallbackManager.getInstance()
                            .getCallback(CallbackType.DOWNLOAD_PROGRESS);
                    if (callback != null) {
                        callback.executeCallback(percent);
                    }
                }
            });
        }
    }
}
