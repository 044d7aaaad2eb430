/*
 * Collects the URL and success callback for a RestClient. Unset values stay null, and build()
 * passes them on unchecked.
 */
package com.evmero.eyetv.core.net.retrofit;

import com.evmero.eyetv.core.net.callback.ISuccess;

public final class RestClientBuilder {

    private String mUrl = null;
    private ISuccess mISuccess = null;

    /**
     * Package-private, so it is reached through RestClient.builder().
     */
    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder success(ISuccess iSuccess) {
        this.mISuccess = iSuccess;
        return this;
    }

    public final RestClient build() {
        return new RestClient(mUrl, mISuccess);
    }
}
