/*
 * Abstract base for device clients. The constructor takes the application context, overwrites the
 * static RouteSharedPrefrence.HOST with the stored gateway address, loads the stored credentials
 * and moves opModeSaveFilePath under the app's files directory, so each instance starts from saved
 * preferences. Subclasses implement the device operations and report to the listener set through
 * setRalinkClientListener. The static names and codes at the end describe upgrade files and modes.
 */
package com.evmero.eyetv.discovery.searchdevice.route;

import android.content.Context;
import android.util.Base64;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.discovery.searchdevice.WiFi;
import com.evmero.eyetv.factory.data.DataSource;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class RalinkClient {
    public static final String TAG = "RalinkClient";
    protected Context mContext;
    protected ArrayList<WiFi> mWifiList;

    /**
     * Starts as null; subclass code checks it before each call.
     */
    protected RalinkClientListener mListener = null;

    public static final String HEADER = "http://";
    /**
     * Computed once when the class loads, from whatever HOST holds at that moment; the
     * constructor's later change to HOST does not update it.
     */
    public static String WEB_URL = String.format("http://%s", RouteSharedPrefrence.HOST);

    String wifiConfigFileName = "wificonf";
    /**
     * Holds the bare file name until the constructor replaces it with an absolute path in the
     * app's files directory.
     */
    String opModeSaveFilePath = wifiConfigFileName;

    public String USER_NAME = "admin";
    public String USER_PWD = "admin";

    public RalinkClient() {
        mContext = EyeTV.getApplicationContext();
        // HOST is static, so constructing any client replaces the host that every client builds
        // its URLs from.
        RouteSharedPrefrence.HOST = RouteSharedPrefrence.getInstance().getGateWapIp();
        USER_NAME = RouteSharedPrefrence.getInstance().getUserName();
        USER_PWD = RouteSharedPrefrence.getInstance().getUserPwd();
        opModeSaveFilePath = mContext.getFilesDir() + File.separator + wifiConfigFileName;

        LogUtils.d(TAG, "HOST=" + RouteSharedPrefrence.HOST + ",USER_NAME=" + USER_NAME + ",GlobalUtils.opModeSaveFilePath=" + Globals.opModeSaveFilePath);
    }

    public void setUser_name(String user_name) {
        USER_NAME = user_name;
    }

    public void setUser_pwd(String user_pwd) {
        USER_PWD = user_pwd;
    }

    public void setRalinkClientListener(RalinkClientListener listener) {
        mListener = listener;
    }

    /**
     * Base64 of user:password; for example, admin:admin becomes YWRtaW46YWRtaW4= once the trailing
     * line break is cut.
     */
    protected String getAuthorization() {
        String authStr = USER_NAME + ":" + USER_PWD;
        String authEncoder = Base64.encodeToString(authStr.getBytes(), Base64.DEFAULT);
        // drop the trailing newline added by Base64.DEFAULT
        return authEncoder.substring(0, authEncoder.length()-1);
    }

    public abstract void getVersion();

    public abstract void checkVersion();

    public abstract void upgradeFirmware(Context context, String filepath, String hostname);

    public abstract void upgradeFirmwarebyNetwork(Context context, String url, String username, String password);

    public abstract void erase();

    public abstract void upgradeData(String method, Context context,
                                     String filepath, String hostname);

    /**
     * @param item send item to ralinkDevice
     */
    public abstract void wifiSetting(MultipleItemEntity item);

    public abstract void reboot();

    public abstract void getSsidList(DataSource.Callback<List<MultipleItemEntity>> listCallback);

    public abstract void getAirMode();

    public abstract void getDeviceInfo();

    public static final int sepaUpdateDataMethod = 1;
    public static final int updateDataMethod = 0;


    public static String getUpgradeDataFileName() {
        return "usbwifi.tar.bz2";
    }

    public static String getOneUpgradeDataFileName() {
        return "usbwifi1.tar.bz2";
    }

    public static String getTwoUpgradeDataFileName() {
        return "usbwifi2.tar.bz2";
    }

    public static String getFirewareUpgradeFileName() {
        return "vixs_firmware_1.1.0-402r1_V1.update";
    }

    public static String getRouteUpdateFileName() {
        return "routeUpdate";
    }

    public static String getRouteRestoreConfigFileName() {
        return "routeRestore";
    }

    public static String routeUpgradeType = "upgradeType";
    public static String routeUpgradeMethod = "dataUpgradeMethod";

    /**
     * Upgrade-type codes: updateDataAndFirmwar is 3, the sum of the firmware-only and data-only
     * codes, and noUpdate is -1.
     */
    public static final int noUpdate = -1;
    public static final int onlyUpdateFirmware = 1;
    public static final int onlyUpdateData = 2;
    public static final int updateDataAndFirmwar = 3;

}
