/*
 * Singleton front end that records the operation being started in the public static routeStatus
 * and then forwards the call to the NetStreamRalinkClient singleton. The codes are 0 for reading
 * the version, 3 for a network firmware upgrade, 4, 6 and 8 for three upgrade variants that each
 * begin with erase, and 10 for reboot. routeStatus is -1 until one of these runs and keeps the
 * last code afterwards.
 */
package com.evmero.eyetv.discovery.searchdevice.route;

import android.os.Handler;

import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.utils.LogUtils;

public class RalinkClientWrap {
    private static final String TAG = "RalinkClientWrap";

    private static class Holder {
        private static RalinkClientWrap INSTANCE = new RalinkClientWrap();
    }

    /**
     * Public and static, so it is shared by all callers, and any code can read or change it
     * between an operation and its listener callbacks.
     */
    public static int routeStatus = -1;

    private RalinkClientWrap() {
    }

    public static RalinkClientWrap getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * getRalinkVersion-route获取版本信息,type==0
     * upgradeRouteFirmWare-固件升级,type==3
     * routeUpgradeDataAndFirmWare 固件配置文件升级，type == 4
     * separateUpgradeData 配置文件升级,指定路径，type==6
     * routeSepaUpgradeDataAndFirmWare type==8
     * routeReboot type==10
     */
    public void getRalinkVersion(Handler mHandler) {
        LogUtils.d(LogUtils.TAG, "NetStreamVersionFragment-getRalinkVersion");
        routeStatus = 0;
        NetStreamRalinkClient.getInstance().getVersion();
    }

    public void upgradeNetRouteFirmWare() {
        LogUtils.d(LogUtils.TAG, "NetStreamUpgradeFragment-upgradeRouteFirmWare ");
        routeStatus = 3;
        // Passes the application context, with url, user name and password all set to null.
        NetStreamRalinkClient.getInstance().upgradeFirmwarebyNetwork(EyeTV.getApplicationContext(), null, null, null);
    }

    public void routeUpgradeDataAndFirmWare() {
        LogUtils.d(LogUtils.TAG, "NetStreamUpgradeFragment-routeUpgradeDataAndFirmWare");
        routeStatus = 4;
        NetStreamRalinkClient.getInstance().erase();
    }

    public void routeSepaUpgradeDataAndFirmWare() {
        LogUtils.d(LogUtils.TAG, "NetStreamUpgradeFragment-routeSepaUpgradeDataAndFirmWare");
        routeStatus = 8;
        NetStreamRalinkClient.getInstance().erase();
    }

    public void routeSeparateUpgradeData() {
        LogUtils.d(LogUtils.TAG, "NetStreamUpgradeFragment-separateUpgradeData");
        routeStatus = 6;
        NetStreamRalinkClient.getInstance().erase();
    }


    public void routeReboot() {
        LogUtils.d(LogUtils.TAG, "RalinkClientWrap---routeReboot");
        routeStatus = 10;
        NetStreamRalinkClient.getInstance().reboot();
    }

}
