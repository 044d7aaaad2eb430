/*
 * Logs each outgoing request URL and routes it by substring match. The two online guide credential
 * URLs and the /putfile, /fwupload and /rootfsupgrade paths are rebuilt by InterceptorHelper
 * before the chain proceeds, the download URL is answered by InterceptorHelper, and any other
 * request passes through unchanged.
 */
package com.evmero.eyetv.factory.helper.interceptor;

import android.util.Log;

import com.evmero.eyetv.core.net.interceptors.BaseInterceptor;
import com.evmero.eyetv.ui.fragment.upgrade.DownloadFileFragment;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class PublicInterceptor extends BaseInterceptor {
    private static final String TAG = "PublicInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final String url = chain.request().url().toString();
        Log.d(TAG, "intercept: url = " + url);
        // Branches are tested in order with contains, so a URL matching several patterns takes the
        // first matching branch.
        if (url.contains("https://services.epgvendor.example/guide_authorizations.xml")
                || url.contains("https://services.epgvendor.example/guide_renewal.xml")) {
            return chain.proceed(InterceptorHelper.getOnlineEPGCredentialRequest(chain, url));
        } else if (url.contains("/putfile")) {
            return chain.proceed(InterceptorHelper.getPutFileRequest(chain, url));
        } else if (url.contains("/fwupload") || url.contains("/rootfsupgrade")) {
            return chain.proceed(InterceptorHelper.getPutFileRequestWithoutAuth(chain, url));
        } else if (url.contains(DownloadFileFragment.DOWNLOAD_URL)) {
            // Unlike the other branches, this one does not call chain.proceed here; the helper's
            // response is returned as it is.
            return InterceptorHelper.getDownloadResponse(chain);
        } else {
            return chain.proceed(chain.request());
        }
    }
}
