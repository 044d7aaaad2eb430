package com.evmero.eyetv.core.net.interceptors;

import okhttp3.Interceptor;

/**
 * Base type of the app's OkHttp interceptors, the ones handed to Configurator.withInterceptor.
 */
public abstract class BaseInterceptor implements Interceptor {
}
