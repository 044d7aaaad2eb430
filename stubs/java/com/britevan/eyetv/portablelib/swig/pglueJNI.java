// Stands in for the tuner engine's SWIG JNI class pglueJNI (the entry points the app calls); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

import java.util.ArrayList;

public class pglueJNI {

    public final static int kCESystemType_Unknown_get() {
        return 0;
    }

    // A new, empty std::vector<int> on the engine's heap; the handle is what IntVector wraps.
    public final static long new_IntVector__SWIG_0() {
        return NativeHeap.add(new ArrayList<Integer>());
    }

    public final static void delete_IntVector(long handle) {
        NativeHeap.remove(handle);
    }
}
