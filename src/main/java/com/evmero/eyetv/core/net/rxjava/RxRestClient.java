package com.evmero.eyetv.core.net.rxjava;

import com.evmero.eyetv.core.net.RestCreator;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Rx flavour of the rest client. The Observables are cold and carry no scheduler; a reply other
 * than 2xx arrives as retrofit2.HttpException.
 */
public final class RxRestClient {

    private final String URL;
    private final RequestBody BODY;
    private final File FILE;
    private final String FILE_NAME;

    RxRestClient(String url, RequestBody body, File file, String fileName) {
        this.URL = url;
        this.BODY = body;
        this.FILE = file;
        this.FILE_NAME = fileName;
    }

    public static RxRestClientBuilder builder() {
        return new RxRestClientBuilder();
    }

    public final Observable<String> get() {
        return RestCreator.getRxRestService().get(URL);
    }

    public final Observable<String> post() {
        return RestCreator.getRxRestService().postRaw(URL, BODY);
    }

    /**
     * Sends FILE as the multipart form part "file"; its file name on the form is FILE_NAME when one
     * is given, else the file's own name.
     */
    public final Observable<String> upload() {
        final RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/octet-stream"), FILE);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                FILE_NAME != null ? FILE_NAME : FILE.getName(), requestBody);
        return RestCreator.getRxRestService().upload(URL, body);
    }

    public final Observable<ResponseBody> download() {
        return RestCreator.getRxRestService().download(URL);
    }
}
