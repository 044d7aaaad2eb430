// Stands in for the tuner engine's SWIG wrapper of std::vector<int>; the native library is not available.
package com.britevan.eyetv.portablelib.swig;

import java.util.List;

public class IntVector {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected IntVector(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public IntVector() {
        this(pglueJNI.new_IntVector__SWIG_0(), true);
    }

    public long size() {
        return values().size();
    }

    public void add(int x) {
        values().add(x);
    }

    List<Integer> values() {
        return NativeHeap.get(swigCPtr);
    }
}
