/*
 * Started service that runs the online EPG update at most once per service lifetime, and only when
 * the OnlineEPGUpdateWay setting equals "Every day". Static flags record whether the update has
 * run and whether onCreate has been called, and onDestroy clears both so that a later instance
 * runs the update again.
 */
package com.evmero.eyetv.service.epg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evmero.eyetv.service.epg.db.EpgSource;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.LogUtils;

import java.util.List;

public class NetEpgUpdateService extends Service {
    public static final String TAG = "NetepgUpdateService";
    /**
     * Set only when the setting matched, so with another setting each later start checks the
     * setting again.
     */
    public static Boolean isStartNetepgUpdateService = false;
    public static Boolean isCallNetepgUpdateOnCreate = false;

    public NetEpgUpdateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isCallNetepgUpdateOnCreate = true;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(LogUtils.TAG, "NetepgUpdateService--onStart isStartNetepgUpdateService=" + isStartNetepgUpdateService);
        if (!isStartNetepgUpdateService) {
            if (Settings.Global.OnlineEPGUpdateWay.getValue().equals("Every day")) {
                NetEpgUpdate netEpgUpdate = NetEpgUpdate.getInstance();
                List<EpgSource> needUpdateEpgSources = netEpgUpdate.initUpdateEpg();
                // The fetches continue on IO threads after this returns.
                netEpgUpdate.exeUpdateNetEpgData(needUpdateEpgSources);
                isStartNetepgUpdateService = true;
            }

        }

        // If the process is killed, the system may recreate the service and redeliver the intent;
        // the static flags then start as false again in the new process.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(LogUtils.TAG, "NetEpgUpdateService--onBind");


        // Binding is not supported; clients only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStartNetepgUpdateService = false;
        isCallNetepgUpdateOnCreate = false;
    }

    public static void startNetEpgUpdateService(Context mContext) {
        LogUtils.d(LogUtils.TAG, "NetEpgUpdateService--startNetEpgUpdateService");
        Intent server = new Intent(mContext.getApplicationContext(), NetEpgUpdateService.class);
        mContext.startService(server);
    }
}
