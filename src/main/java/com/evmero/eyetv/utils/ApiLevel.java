/*
 * Compares the running API level, Build.VERSION.SDK_INT, with a given level in strict and
 * inclusive forms.
 */
package com.evmero.eyetv.utils;

public class ApiLevel {
    /**
     * Strictly greater: isAbove(23) is false on API 23, while isEqualOrAbove(23) is true.
     */
    public static boolean isAbove(int apiLevelAbove) {
        return android.os.Build.VERSION.SDK_INT > apiLevelAbove;
    }

    public static boolean isEqualOrAbove(int apiLevelOfEqualOrAbove) {
        return android.os.Build.VERSION.SDK_INT >= apiLevelOfEqualOrAbove;
    }

    public static boolean isEqual(int apiLevelOfEqual) {
        return android.os.Build.VERSION.SDK_INT == apiLevelOfEqual;
    }

    public static boolean isEqualOrBelow(int apiLevelOfEqualOrBelow) {
        return android.os.Build.VERSION.SDK_INT <= apiLevelOfEqualOrBelow;
    }

    public static boolean isBelow(int apiLevelBelow) {
        return android.os.Build.VERSION.SDK_INT < apiLevelBelow;
    }
}
