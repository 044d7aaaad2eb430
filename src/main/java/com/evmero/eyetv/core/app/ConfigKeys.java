/*
 * Keys that name the entries kept in Configurator's shared configuration map.
 */
package com.evmero.eyetv.core.app;

public enum ConfigKeys {
    API_HOST,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    LOADER_DELAYED,
    INTERCEPTOR,
    ACTIVITY,
    HANDLER,
    ONLINE_EPG_EMAIL,
    ONLINE_EPG_PWD,
    ONLINE_EPG_KEY,
}
