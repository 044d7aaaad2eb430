/*
 * Holds process-wide settings in a static map keyed by ConfigKeys, through a lazily created
 * singleton. Callers chain the with methods and then call configure, which sets CONFIG_READY to
 * true. getConfiguration refuses any read before configure has run and throws when a key was never
 * set. A main-thread Handler is stored by default, and interceptors build up in one shared list
 * that the map refers to.
 */
package com.evmero.eyetv.core.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

public class Configurator {
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    private final static Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Static, so every caller in the process sees the same entries no matter which reference it
     * holds.
     */
    private final static HashMap<Object, Object> EYETV_CONFIGS = new HashMap<>();
    private final static ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();

    /**
     * Runs once, on the first getInstance call, so reads fail until configure is called.
     */
    private Configurator() {
        //init
        EYETV_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        //默认放入Hander
        EYETV_CONFIGS.put(ConfigKeys.HANDLER, HANDLER);
    }

    /**
     * The JVM initialises the holder class on first access and does so thread-safely, which gives
     * lazy singleton creation without locking.
     */
    private static class Holder {
        private final static Configurator INSTANCE = new Configurator();
    }

    public static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Does not check that any setting is present; it only unlocks reads.
     */
    public final void configure() {
        EYETV_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }

    //getting the mConfiguration
    final HashMap<Object, Object> getConfigs() {
        // Returns the live map, so changes made by the caller affect every later read.
        return EYETV_CONFIGS;
    }

    public final Configurator withLoaderDelayed(long delayed) {
        EYETV_CONFIGS.put(ConfigKeys.LOADER_DELAYED, delayed);
        return this;
    }

    public final Configurator withApiHost(String host) {
        EYETV_CONFIGS.put(ConfigKeys.API_HOST, host);
        return this;
    }

    /**
     * Repeated calls append, and the map keeps the same list object, so later additions show up
     * through the INTERCEPTOR entry too.
     */
    public final Configurator withInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
        EYETV_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    public final Configurator withInterceptors(ArrayList<Interceptor> interceptorArrayList) {
        INTERCEPTORS.addAll(interceptorArrayList);
        EYETV_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    public final Configurator withActivity(Activity activity) {
        EYETV_CONFIGS.put(ConfigKeys.ACTIVITY, activity);
        return this;
    }
    public final Configurator withOnlineEPGEmail(String email) {
        EYETV_CONFIGS.put(ConfigKeys.ONLINE_EPG_EMAIL, email);
        return this;
    }
    public final Configurator withOnlineEPGPwd(String pwd) {
        EYETV_CONFIGS.put(ConfigKeys.ONLINE_EPG_PWD, pwd);
        return this;
    }
    public final Configurator withOnlineEPGKey(String key) {
        EYETV_CONFIGS.put(ConfigKeys.ONLINE_EPG_KEY, key);
        return this;
    }
    private void checkConfiguration() {
        // The unboxing cannot hit null, because the constructor always stores this key first.
        final boolean isReady = (boolean) EYETV_CONFIGS.get(ConfigKeys.CONFIG_READY);
        if (!isReady) {
            throw new RuntimeException("Configuration is not read,call configure");
        }
    }

    /**
     * The type T is inferred at the call site; for example LOADER_DELAYED is stored as a boxed
     * Long, so reading it into a String fails with ClassCastException in the caller.
     */
    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key) {
        checkConfiguration();
        final Object value = EYETV_CONFIGS.get(key);
        // A null value means the key was never set; for API_HOST the message reads "API_HOSTIS
        // NULL".
        if (value == null)
            throw new NullPointerException(key.toString() + "IS NULL");
        return (T) EYETV_CONFIGS.get(key);
    }
}
