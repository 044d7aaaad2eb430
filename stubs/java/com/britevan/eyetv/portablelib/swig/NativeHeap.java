// Stands in for the tuner engine's native heap behind SWIG pointers: handles mapped to the engine's objects.
package com.britevan.eyetv.portablelib.swig;

import java.util.HashMap;
import java.util.Map;

class NativeHeap {

    private static final Map<Long, Object> sObjects = new HashMap<>();
    private static long sNextHandle = 1;

    static synchronized long add(Object object) {
        long handle = sNextHandle++;
        sObjects.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T get(long handle) {
        return (T) sObjects.get(handle);
    }

    static synchronized void remove(long handle) {
        sObjects.remove(handle);
    }
}
