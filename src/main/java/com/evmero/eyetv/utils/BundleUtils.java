/*
 * Reads typed values from a Bundle found by a fixed fallback chain: the explicit bundle, then the
 * fragment's arguments, then the extras of the activity's intent. The activity is taken from the
 * fragment when none is passed. Each typed getter resolves the bundle through getBundle and
 * returns the caller's default, or null for arrays, when no bundle is found or it lacks the key.
 * The public overloads take either a fragment or an activity and pass null for the other.
 */
package com.evmero.eyetv.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BundleUtils {

    protected static Bundle getBundle(Bundle bundle, Fragment fragment, Activity activity) {
        Bundle b = bundle;
        // The next source is tried only when the previous one is null, not when it lacks the key.
        // If fragment arguments exist but hold no "id", the intent extras are never searched and
        // the default is returned.
        if (null == b && null != fragment) {
            b = fragment.getArguments();
        }
        if (null == b) {
            // An explicitly passed activity wins over the fragment's own activity.
            if (null == activity && null != fragment) {
                activity = fragment.getActivity();
            }
            // With no bundle, no fragment arguments and no activity, null is returned and every
            // getter falls back to its default.
            if (null != activity) {
                Intent intent = activity.getIntent();
                if (null != intent) {
                    b = intent.getExtras();
                }
            }
        }

        return b;
    }

    protected static int getInt(Bundle bundle, Fragment fragment, Activity activity, String name, int defaultValue) {
        int value = defaultValue;
        Bundle b = getBundle(bundle, fragment, activity);
        // The containsKey check makes a missing key return defaultValue; a present key returns the
        // stored value.
        if (null != b && b.containsKey(name)) {
            value = b.getInt(name, defaultValue);
        }

        return value;
    }

    public static int getInt(Bundle bundle, Fragment fragment, String name, int defaultValue) {
        return getInt(bundle, fragment, null, name, defaultValue);
    }

    protected static String getString(Bundle bundle, Fragment fragment, Activity activity, String name, String defaultValue) {
        String value = defaultValue;
        Bundle b = getBundle(bundle, fragment, activity);
        if (null != b && b.containsKey(name)) {
            value = b.getString(name, defaultValue);
        }

        return value;
    }

    public static String getString(Bundle bundle, Fragment fragment, String name, String defaultValue) {
        return getString(bundle, fragment, null, name, defaultValue);
    }

    public static String getString(Bundle bundle, Activity activity, String name, String defaultValue) {
        return getString(bundle, null, activity, name, defaultValue);
    }


    public static int getInt(Bundle bundle, Activity activity, String name, int defaultValue) {
        return getInt(bundle, null, activity, name, defaultValue);
    }

    protected static long getLong(Bundle bundle, Fragment fragment, Activity activity, String name, long defaultValue) {
        long value = defaultValue;
        Bundle b = getBundle(bundle, fragment, activity);
        if (null != b && b.containsKey(name)) {
            value = b.getLong(name, defaultValue);
        }

        return value;
    }

    public static long getLong(Bundle bundle, Fragment fragment, String name, long defaultValue) {
        return getLong(bundle, fragment, null, name, defaultValue);
    }

    public static long getLong(Bundle bundle, Activity activity, String name, long defaultValue) {
        return getLong(bundle, null, activity, name, defaultValue);
    }

    protected static boolean getBoolean(Bundle bundle, Fragment fragment, Activity activity, String name, boolean defaultValue) {
        boolean value = defaultValue;
        Bundle b = getBundle(bundle, fragment, activity);
        if (null != b && b.containsKey(name)) {
            value = b.getBoolean(name, defaultValue);
        }

        return value;
    }

    public static boolean getBoolean(Bundle bundle, Fragment fragment, String name, boolean defaultValue) {
        return getBoolean(bundle, fragment, null, name, defaultValue);
    }

    public static boolean getBoolean(Bundle bundle, Activity activity, String name, boolean defaultValue) {
        return getBoolean(bundle, null, activity, name, defaultValue);
    }

    public static boolean[] getBooleanArray(Bundle bundle, Fragment fragment, Activity activity, String name) {
        boolean[] value = null;
        Bundle b = getBundle(bundle, fragment, activity);
        if (null != b && b.containsKey(name)) {
            // Unlike the scalar getters there is no default: null is returned when no bundle is
            // found or the key is absent.
            value = b.getBooleanArray(name);
        }

        return value;
    }

    public static boolean[] getBooleanArray(Bundle bundle, Fragment fragment, String name) {
        return getBooleanArray(bundle, fragment, null, name);
    }

    public static boolean[] getBooleanArray(Bundle bundle, Activity activity, String name) {
        return getBooleanArray(bundle, null, activity, name);
    }
}
