/*
 * Static helpers shared by activities and fragments. They start activities with optional extras
 * and flags, create fragment or container instances by reflection, toggle low-profile system UI
 * and keep-screen-on, show or hide views, and read the app's version details from the
 * PackageManager. The version helpers go through getAppPackageInfo or the application context and
 * fall back to fixed defaults when either is missing. The class holds no state, so the methods can
 * be called in any order.
 */
package com.evmero.eyetv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.base.BaseActivity;
import com.evmero.eyetv.app.base.ProxyFragment;

import java.util.Locale;

public class ActivityUtils {

    public static final int MODE_ADD = 0;
    public static final int MODE_REPLACE_CURRENT = 1;
    public static final int MODE_REPLACE_CURRENT_FRAGMENT_ONLY = 2;
    private static final String TAG = "ActivityUtils";

    public static void startActivity( Activity fromActivity, Class< ? extends Activity > toActivityClass, Bundle bundle, int flags )
    {
        // A null source activity turns the call into a silent no-op rather than a crash.
        if( null == fromActivity ) {
            return;
        }
        Intent it = new Intent( fromActivity, toActivityClass );
        // setFlags replaces any flags already on the intent, so passing 0 starts the activity with
        // default launch behaviour.
        it.setFlags( flags );
        if( bundle != null ) {
            it.putExtras( bundle );
        }
        fromActivity.startActivity( it );
    }

    public static void startActivity(Activity fromActivity, Class< ? extends Activity > toActivityClass)
    {
        startActivity( fromActivity, toActivityClass, null, 0 );
    }

    public static void startActivityAndClearBackstack( Activity fromActivity, Class< ? extends Activity > toActivityClass ) {
        if( null == fromActivity ) {
            return;
        }
        // NEW_TASK with CLEAR_TOP removes activities above an existing instance of the target.
        // Finishing the caller afterwards keeps it off the back stack.
        startActivity(
                fromActivity,
                toActivityClass,
                null,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        fromActivity.finish();
    }

    public static ProxyFragment createFragInstance( Class< ? extends ProxyFragment > toActivityClass )
    {
        ProxyFragment proxyFragment = null;
        try {
            // newInstance needs an accessible no-argument constructor. Any failure is logged and
            // null is returned, so callers must check the result.
            proxyFragment = toActivityClass.newInstance();
        }
        catch( Exception ex ) {
            Log.e( TAG, ex.toString() );
        }

        return proxyFragment;
    }

    public static BaseActivity createFragmentContainerInstance( Class< ? extends BaseActivity > toActivityClass )
    {
        BaseActivity baseActivity = null;
        try {
            // Same reflective creation as createFragInstance, with the same null result on
            // failure.
            baseActivity = toActivityClass.newInstance();
        }
        catch(Exception e) {
            Log.e( TAG, e.toString() );
        }

        return baseActivity;
    }

    public static void handleDeviceGone( final BaseActivity activity, int error )
    {
        if( Config.isTabletMode() ) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, 50);

        } else {
            // Outside tablet mode the activity is simply closed.
            activity.finish();
        }
    }

    @SuppressLint("NewApi")
    public static void lightsOutMode( Activity activity, boolean enable, View view ) {

        if( null == activity || null == view ) {
            return;
        }
        // System UI visibility flags exist only from Honeycomb on, so older systems skip the call.
        // Enabling dims the system bars with LOW_PROFILE; disabling restores them with VISIBLE.
        if( ApiLevel.isEqualOrAbove( Build.VERSION_CODES.HONEYCOMB ) ) {
            view.setSystemUiVisibility( (enable) ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE );
        }
    }

    public static void keepScreenOn( Window viewWindow, boolean status) {
        if (null == viewWindow) {
            return;
        }

        // FLAG_KEEP_SCREEN_ON only holds while this window is visible, so no wake lock is needed.
        // It must be cleared to let the screen time out again.
        if (status) {
            viewWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            viewWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void showView(Activity parent, int id, boolean visible) {
        // A missing id is ignored, but parent itself must not be null. Hidden views use GONE, so
        // they also give up their layout space.
        View view = parent.findViewById(id);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static String getBuildTypeString() {
        String s = "";
        // Returns " (beta)" for beta builds and an empty string otherwise.
        if (Feature.TimeLimit.IsBetaVersion)
            s += " (beta)";
        return s;
    }

    private static PackageInfo getAppPackageInfo() {

        Context context = EyeTVApp.getAppContext();
        if (null != context) {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                try {
                    // Flags 0 requests only the basic package info; any lookup failure is logged
                    // and null is returned.
                    return packageManager.getPackageInfo(context.getPackageName(), 0);
                }
                catch(Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        }

        return null;
    }

    public static String getAppVersion() {
        String version = "0.0.0";
        int buildNumber = 0;
        PackageInfo packageInfo = getAppPackageInfo();
        if (null != packageInfo) {
            version = packageInfo.versionName;
            buildNumber = packageInfo.versionCode;
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. For example,
        // versionName "2.1" and versionCode 57 give "2.1 (57)", and missing package info gives
        // "0.0.0 (0)"; beta builds then get " beta" appended.
        version = String.format(Locale.ENGLISH, "%s (%d)", version, buildNumber);
        if (Feature.TimeLimit.IsBetaVersion) {
            version += " beta";
        }
        return version;
    }

    public static int getAppBuildNumber() {
        int buildNumber = 0;
        PackageInfo packageInfo = getAppPackageInfo();
        if (null != packageInfo) {
            // Falls back to 0 when the package info cannot be read.
            buildNumber = packageInfo.versionCode;
        }
        return buildNumber;
    }

    public static String getAppPackageName() {
        String packageName = "";
        Context context = EyeTVApp.getAppContext();
        if (context != null) {
            // Returns an empty string when the application context is not available.
            packageName = context.getPackageName();
        }
        return packageName;
    }

}
