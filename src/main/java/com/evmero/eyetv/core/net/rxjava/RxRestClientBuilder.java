/*
 * Collects the values for an RxRestClient. Each setter replaces the previous value, and build()
 * can be called again for more clients.
 */
package com.evmero.eyetv.core.net.rxjava;

import java.io.File;

import okhttp3.RequestBody;

public final class RxRestClientBuilder {

    private String mUrl = null;
    private RequestBody mBody = null;
    private File mFile = null;
    private String mFileName = null;

    RxRestClientBuilder() {
    }

    public final RxRestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RxRestClientBuilder body(RequestBody body) {
        this.mBody = body;
        return this;
    }

    /**
     * Wraps the path without checking that it exists. OkHttp reads the file only when an upload
     * request writes its body.
     */
    public final RxRestClientBuilder file(String file) {
        this.mFile = new File(file);
        return this;
    }

    public final RxRestClientBuilder fileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    public final RxRestClient build() {
        return new RxRestClient(mUrl, mBody, mFile, mFileName);
    }
}
