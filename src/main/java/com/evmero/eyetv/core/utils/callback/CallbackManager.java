package com.evmero.eyetv.core.utils.callback;

import java.util.EnumMap;

/**
 * Process-wide registry of one callback per CallbackType; a new registration replaces the old one.
 */
public class CallbackManager {

    private static final EnumMap<CallbackType, IGlobalCallback> CALLBACKS = new EnumMap<>(CallbackType.class);

    private static class Holder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    public static CallbackManager getInstance() {
        return Holder.INSTANCE;
    }

    public CallbackManager addCallback(CallbackType tag, IGlobalCallback callback) {
        CALLBACKS.put(tag, callback);
        return this;
    }

    /**
     * The callback last registered for tag, or null when none was.
     */
    @SuppressWarnings("unchecked")
    public <T> IGlobalCallback<T> getCallback(CallbackType tag) {
        return CALLBACKS.get(tag);
    }
}
