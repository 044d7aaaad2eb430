/*
 * Every method goes through Configurator.getInstance(), so all callers share one map, and
 * getApplicationContext only finds a value after init has stored it.
 */
package com.evmero.eyetv.core.app;

import android.content.Context;
import android.os.Handler;

/**
 * Static front of the Configurator: init stores the application context, the getters read the
 * shared map.
 */
public final class EyeTV {

    /**
     * Stores getApplicationContext() rather than the given context, so the shared map keeps the
     * application-wide context and never a shorter-lived activity.
     */
    public static Configurator init(Context context) {
        Configurator.getInstance()
                .getConfigs()
                .put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return Configurator.getInstance();
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    /**
     * The type is whatever the caller assigns the result to, and nothing here checks it.
     */
    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }

    public static Handler getHandler() {
        return getConfiguration(ConfigKeys.HANDLER);
    }
}
