/*
 * Receives RalinkClient results; NetStreamRalinkClient calls only onGetVersionFinish,
 * onRouteConnectExec, onModeExec, onAuthFail and onRebootFinish, each from a subscriber on the
 * main thread.
 */
package com.evmero.eyetv.discovery.searchdevice.route;

import com.evmero.eyetv.discovery.searchdevice.WiFi;

import java.util.ArrayList;

public interface RalinkClientListener {
    void onGetWifiListFinish(ArrayList<WiFi> wifiList);

    void onWIFISettingFinished(boolean isSuccess, String ssid, String pwd, String authSupported, String routerIp, String mac);

    void onGetVersionFinish(String versionInfo);

    void onUpgradeFirmwareFinish(boolean isSuccess);

    void onUpgradeDataFinish(boolean isSuccess);

    void onRebootFinish(boolean isSuccess);

    void onEraseFinish(boolean isSuccess);

    void onRouteConnectExec();

    void onModeExec();

    void onAuthFail();

    void onGetDeviceInfoFinish(String name);
}
