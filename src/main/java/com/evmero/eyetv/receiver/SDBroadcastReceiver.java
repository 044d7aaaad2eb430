/*
 * Listens for storage media broadcasts and switches the shared recording path. On mount it points
 * the path at the SD card; on removal or unmount it points it back at the default recording path.
 * After each switch it asks EyeTVApp.Recordings to update with true and logs the new path.
 */
package com.evmero.eyetv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.storage.StoragePathUtils;

public class SDBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "SDBroadcastReceiver";
    public SDBroadcastReceiver()
    {
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Any other action, including a null one, falls through both branches and changes nothing.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) // sd卡插入
        {
            // The path is set before the update is requested; reversing the order would start the
            // update while the old path is still in place.
            Config.mRecordingPath = StoragePathUtils.getSDRecordingPath();
            EyeTVApp.Recordings.updateRecordings(true);
            Log.i(LogUtils.TAG, "SDBroadcastReceiver--onReceive--- SD卡可用");
            Log.i(LogUtils.TAG, "SDBroadcastReceiver--onReceive--- mRecordingPath = " + Config.mRecordingPath);
        }
        else if ((Intent.ACTION_MEDIA_REMOVED.equals(action)) || (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)))
        {
            // Removal and unmount are handled alike, falling back to the path from
            // StoragePathUtils.getRecordingPath.
            Config.mRecordingPath = StoragePathUtils.getRecordingPath();
            EyeTVApp.Recordings.updateRecordings(true);
            Log.i(LogUtils.TAG, "SDBroadcastReceiver--onReceive--- SD卡不可用");
            Log.i(LogUtils.TAG, "SDBroadcastReceiver--onReceive--- mRecordingPath = " + Config.mRecordingPath);
        }
    }
}
