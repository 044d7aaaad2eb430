/*
 * Resolves the directories the app stores into: the app-specific external files dir, a public
 * Movies/Recordings dir, a recordings dir on a removable card, the native library dir, the
 * internal files dir and Satellite dirs. Removable storage is found in one of two ways. Above API
 * 22, reflection over StorageManager's volume list fills StorageBean entries, with sizes taken
 * from StorageMemoryUtils. On older devices, the output of the shell "mount" command is parsed.
 * The recording getters create missing directories plus an empty .nomedia file, and most getters
 * take their Context from EyeTVApp.getAppContext().
 */
package com.evmero.eyetv.utils.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.os.EnvironmentCompat;

import com.evmero.eyetv.app.EyeTVApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StoragePathUtils {
    public static String getAppStoragePath() {
        String path = "";
        Context context = EyeTVApp.getAppContext();
        File file = context.getExternalFilesDir(null);
        if (file != null) {
            path = file.getAbsolutePath();
        }
        // getExternalFilesDir(null) can return null, for example when external storage is
        // unavailable. The same conventional Android/data/<package>/files path is then built under
        // the external storage root, so the result is never empty.
        if (path.length() <= 0) {
            String packName = context.getPackageName();
            File sdPath = Environment.getExternalStorageDirectory();
            file = new File(sdPath.getAbsolutePath() + "/Android/data/" + packName + "/files");
            path = file.getAbsolutePath();
        }
        return path;
    }
    public static String getRecordingPath() {

        String recordingPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recordings";
        File recordingDir = new File(recordingPath);
        if (!recordingDir.exists()) {
            recordingDir.mkdirs();
        }
        // An empty .nomedia file marks the folder so the media scanner skips the recordings. A
        // failure to create it is only printed, and the path is still returned.
        File nmFile = new File(recordingPath + "/.nomedia");
        if (!nmFile.exists()) {
            try {
                nmFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordingPath;
    }
    public static String getSDRecordingPath(){
        String recordingPath = "";

        // LOLLIPOP_MR1 is API 22, so the reflective volume list is used only from API 23.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            ArrayList<StorageBean> list = getStorageData(EyeTVApp.getAppContext().getApplicationContext());
            // The card is used only when more than one volume is reported. The first removable
            // volume is then chosen, with the path inside that volume's app-specific files dir. A
            // null list or a single volume falls to the public Movies/Recordings dir through the
            // else branch.
            if((list != null ? list.size() : 0)>1)
                for (int n = 0;n < list.size();n++){
                    if(list.get(n).getRemovable()){
                        recordingPath = list.get(n).getPath() + "/" + "Android"+ "/" + "data"+"/"+EyeTVApp.getAppContext().getApplicationContext().getPackageName()+"/files/Recordings/";
                        break;
                    }
                }
            else
                recordingPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recordings";
            // Several volumes with none removable leave the path empty, so the public Movies dir
            // is used here too.
            if (recordingPath.length() == 0)
                recordingPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recordings";
        }else {
            // The list starts with the primary root when that root is mounted and writable. More
            // than one entry therefore means at least one mount-table path, and the last entry is
            // taken as the card.
            List<String> sdpath = getExtSDCardPathList();
            if(sdpath.size() > 1)
                recordingPath = sdpath.get(sdpath.size()-1) + "/" + "Android"+ "/" + "data"+"/"+EyeTVApp.getAppContext().getApplicationContext().getPackageName()+"/files/Recordings/";
            else
                recordingPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recordings";
        }

        File recordingDir = new File(recordingPath);
        if (!recordingDir.exists()) {
            recordingDir.mkdirs();
        }
        File nmFile = new File(recordingPath + "/.nomedia");
        if (!nmFile.exists()) {
            try {
                nmFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordingPath;
    }

    /**
     * Collects writable storage roots. The primary external storage comes first, when it
     * qualifies, followed by mount points read line by line from the shell "mount" command.
     */
    public static List<String> getExtSDCardPathList() {
        List<String> lResult = new ArrayList<String>();
        String sdCardStatus = Environment.getExternalStorageState();
        File sdCardFile = Environment.getExternalStorageDirectory();
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED) && sdCardFile.exists() && sdCardFile.isDirectory() && sdCardFile.canWrite())
            lResult.add(sdCardFile.getAbsolutePath());
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                        // A line is kept only if it mentions fat, fuse or storage. The checks
                        // below then drop lines naming system, secure, obb, legacy or data mounts.
                        if (!line.contains("fat") && !line.contains("fuse") && !line.contains("storage")) continue;
                        if (line.contains("secure")) continue;
                        if (line.contains("asec")) continue;
                        if (line.contains("firmware")) continue;
                        if (line.contains("shell")) continue;
                        if (line.contains("obb")) continue;
                        if (line.contains("legacy")) continue;
                        if (line.contains("data")) continue;
                        // The second space-separated field is taken as the mount point. That mount
                        // point must contain a slash, must not mention data or Data, and must be
                        // an existing writable directory.
                        String array[] = line.split(" ");
                        if (null != array && 1 < array.length) {
                            String sFile = array[1];
                            if (sFile.contains("/") && !sFile.contains("data") && !sFile.contains("Data")) {
                                File file = new File(sFile);
                                if (file.exists() && file.isDirectory() && file.canWrite()) {
                                    // The primary root is skipped here because it was already
                                    // added first. Other duplicate mount points are not filtered.
                                    if (!sFile.equals(sdCardFile.getAbsolutePath())) {
                                        lResult.add(sFile);
                                    }
                                }
                            }
                        }
                }
            } finally {
                // The process is destroyed and the reader closed even if reading throws. An
                // IOException then returns whatever paths were collected before it.
                process.destroy();
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lResult;
    }





    /**
     * Builds one StorageBean per entry of StorageManager's volume list, in that list's order.
     * StorageManager's getVolumeList and StorageVolume's getPath, isRemovable and getState are
     * looked up by name through reflection.
     */
    public static ArrayList<StorageBean> getStorageData(Context context) {
        Class<?> c = null;
        Object volumes = null;
        Method m_getPath = null, m_isRomovable = null, m_getState = null;
        String methodGetVolumeList = "getVolumeList", methodGetRemovable = "isRemovable", methodGetStorageState = "getState";

        StorageManager mStorageManager = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE));
        try {
            Method m_getVolumeList = mStorageManager.getClass().getMethod(methodGetVolumeList);

            c = Class.forName("android.os.storage.StorageVolume");
            m_getPath = c.getMethod("getPath");
            m_isRomovable = c.getMethod(methodGetRemovable);
            // getState is only looked up above KitKat. If it is missing there, m_getState stays
            // null and the Environment-based fallback below supplies the state.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    m_getState = c.getMethod(methodGetStorageState);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }


            volumes = m_getVolumeList.invoke(mStorageManager);
            int length = Array.getLength(volumes);

            ArrayList<StorageBean> storageBeans = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(volumes, i);
                String path = (String) m_getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) m_isRomovable.invoke(storageVolumeElement);
                String state;
                if (m_getState != null) {
                    state = (String) m_getState.invoke(storageVolumeElement);
                } else {
                    // On KitKat the state comes from Environment. Below it, removable volumes are
                    // asked through EnvironmentCompat, and non-removable ones are assumed mounted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        state = Environment.getStorageState(new File(path));
                    } else {
                        if (removable) {
                            state = EnvironmentCompat.getStorageState(new File(path));
                        } else state = Environment.MEDIA_MOUNTED;
                        Environment.getExternalStorageDirectory();
                    }

                }



                long total = 0;
                long available = 0;
                // Sizes are queried only for volumes whose state is MEDIA_MOUNTED; any other state
                // keeps total and available at 0.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    total = StorageMemoryUtils.getTotalSize(path);
                    available = StorageMemoryUtils.getAvailableSize(path);

                }



                String result = "path==" + path + " ,removable==" + removable + ",state==" + state + "," +
                        "total size==" + total + "(" + StorageMemoryUtils.fmtSpace(total) + ")," +

                        "available size==" + available + "(" + StorageMemoryUtils.fmtSpace(available) + ")";
                // Each bean records path, removable flag, state string and both sizes in bytes.
                StorageBean bean=new StorageBean();
                bean.setAvailableSize(available);
                bean.setTotalSize(total);
                bean.setMounted(state);
                bean.setPath(path);
                bean.setRemovable(removable);
                storageBeans.add(bean);
            }

            return storageBeans;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getExternalStoragePath() {
        String path = "";
        // Returns an empty string when no external storage directory is reported.
        File file = Environment.getExternalStorageDirectory();
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }
    /**
     * Returns an empty string if the app context or its ApplicationInfo is null.
     */
    public static String getLibraryPath() {
        String path = "";
        Context context = EyeTVApp.getAppContext();
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                path = info.nativeLibraryDir;
                // An empty or null nativeLibraryDir falls back to the conventional lib folder
                // under dataDir.
                if (path == null || path.length() == 0)
                    path = info.dataDir + "/lib";
            }
        }
        return path;
    }

    public static String getInternalSettingsPath() {
        String path = "";
        Context context = EyeTVApp.getAppContext();
        if (context != null) {
            File dir = context.getFilesDir();
            if (dir != null) {
                path = dir.getAbsolutePath();
            }
            // If getFilesDir yields nothing, the path is rebuilt as dataDir plus /files.
            if (path == null || path.length() == 0) {
                ApplicationInfo info = context.getApplicationInfo();
                if (info != null) {
                    path = info.dataDir + "/files";
                }
            }
        }
        return path;
    }

    public static String getSatellitePath(){
        // Both Satellite and its Temp subfolder sit under getAppStoragePath(), which never returns
        // an empty path. Both are created with mkdirs if missing, and only the Satellite path is
        // returned.
        String recordingPath = getAppStoragePath()+"/Satellite";
        String recordingTempPath = getAppStoragePath()+"/Satellite/Temp";
        if (recordingPath!=null){
            File recordingDir = new File(recordingPath);
            if (!recordingDir.exists()) {
                recordingDir.mkdirs();
            }
        }
        if (recordingTempPath!=null){
            File recordingDir = new File(recordingTempPath);
            if (!recordingDir.exists()) {
                recordingDir.mkdirs();
            }
        }
        return recordingPath;
    }
}
