/*
 * RestServiceHolder or RxRestServiceHolder loads on the first getter call, which loads
 * RetrofitHolder, which loads OKHttpHolder. The JVM's class initialisation sets each holder's
 * static fields once, so every caller shares the client and the services. The interceptors and the
 * API host are read from the Configurator at that first use, so they must be configured before any
 * request.
 */
package com.evmero.eyetv.core.net;

import com.evmero.eyetv.core.app.ConfigKeys;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.net.retrofit.RestService;
import com.evmero.eyetv.core.net.rxjava.RxRestService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One OkHttp client (with the Configurator's interceptors) and one Retrofit on the Configurator's
 * API host, built on first use. Callers pass absolute URLs, which Retrofit takes over the host.
 */
public final class RestCreator {

    private static final class OKHttpHolder {
        private static final int TIME_OUT = 60;
        private static final OkHttpClient.Builder BUILDER = new OkHttpClient.Builder();
        /**
         * Read once, so an interceptor added to the Configurator after this class loads is never
         * applied.
         */
        private static final ArrayList<Interceptor> INTERCEPTORS = EyeTV.getConfiguration(ConfigKeys.INTERCEPTOR);

        /**
         * Interceptors are added in list order, and OkHttp runs them on each request in that
         * order.
         */
        private static OkHttpClient.Builder addInterceptor() {
            for (Interceptor interceptor : INTERCEPTORS) {
                BUILDER.addInterceptor(interceptor);
            }
            return BUILDER;
        }

        /**
         * Must stay below INTERCEPTORS and BUILDER, because static fields are initialised top to
         * bottom. Both timeouts are 60 seconds.
         */
        private static final OkHttpClient OK_HTTP_CLIENT = addInterceptor()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    private static final class RetrofitHolder {
        /**
         * Retrofit's builder rejects a null base URL, so a missing host throws at first use.
         */
        private static final String BASE_URL = EyeTV.getConfiguration(ConfigKeys.API_HOST);
        /**
         * ScalarsConverterFactory lets bodies be read as String, which every String-returning
         * service method relies on.
         */
        private static final Retrofit RETROFIT_CLIENT = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(OKHttpHolder.OK_HTTP_CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static final class RestServiceHolder {
        private static final RestService REST_SERVICE = RetrofitHolder.RETROFIT_CLIENT.create(RestService.class);
    }

    private static final class RxRestServiceHolder {
        private static final RxRestService REST_SERVICE = RetrofitHolder.RETROFIT_CLIENT.create(RxRestService.class);
    }

    public static RestService getRestService() {
        return RestServiceHolder.REST_SERVICE;
    }

    public static RxRestService getRxRestService() {
        return RxRestServiceHolder.REST_SERVICE;
    }
}
