/*
 * Central helpers for networking and RxJava. One shared OkHttpClient and one shared
 * CompositeDisposable are created lazily through nested holder classes. The request helpers each
 * build a fresh RxRestClient and return its Observable of the response text. makeObservable wraps
 * a Callable so that its result or failure is delivered to subscribers, and getConsumerError
 * supplies a consumer that only logs a throwable's message.
 */
package com.evmero.eyetv.utils;

import com.evmero.eyetv.core.net.rxjava.RxRestClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RxUtils {

    /**
     * Returns the same client on every call; the holder class, and so the client, is initialised
     * on first use.
     */
    public static OkHttpClient getOkHttpClient() {
        return OKHttpHolder.OK_HTTP_CLIENT;
    }

    /**
     * Holder idiom: the JVM initialises this class only when OK_HTTP_CLIENT is first read, and
     * class initialisation runs once and is thread-safe.
     */
    private static final class OKHttpHolder {
        /**
         * Both timeouts are in seconds: reads may wait up to 60 s, connects give up after 5 s.
         */
        private static final int READ_TIME_OUT = 60;
        private static final int CONNECT_TIME_OUT = 5;

        private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
        private static final OkHttpClient.Builder BUILDER = new OkHttpClient.Builder();
        private static final OkHttpClient OK_HTTP_CLIENT = BUILDER
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Every caller gets one app-wide container, so disposing it instead of clearing it leaves it
     * in a state where later additions are disposed immediately.
     */
    public static CompositeDisposable getCompositeDisposableInstance() {
        return CompositeDisposableHolder.INSTANCE;
    }

    private static final class CompositeDisposableHolder {
        private static final CompositeDisposable INSTANCE = new CompositeDisposable();
    }

    public static Observable<String> getRequest(String url) {
        return RxRestClient
                .builder()
                .url(url)
                .build()
                .get();
    }

    public static Observable<String> postBodyRequest(String url, RequestBody body) {
        return RxRestClient
                .builder()
                .url(url)
                .body(body)
                .build()
                .post();
    }

    /**
     * Wraps the text as an application/xml body and delegates to the RequestBody overload.
     */
    public static Observable<String> postBodyRequest(String url, String body) {
        return postBodyRequest(url, RequestBody.create(MediaType.parse("application/xml"), body));
    }

    public static Observable<String> uploadRequest(String url, String filePath, String fileName) {
        return RxRestClient
                .builder()
                .url(url)
                .file(filePath)
                .fileName(fileName)
                .build()
                .upload();
    }

    /**
     * The callable runs again on each subscription, on the subscribing thread, and its value is
     * emitted as the single item.
     */
    public static <T> Observable<T> makeObservable(final Callable<T> callback) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(callback.call());
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Returned raw so it can be passed as an error handler to subscribe; it logs only the message,
     * not the stack trace.
     */
    public static Consumer getConsumerError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.d(LogUtils.TAG, "accept: throwable = " + throwable.getMessage());
            }
        };
    }
}
