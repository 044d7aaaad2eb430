/*
 * Listener base for Wi-Fi setup. Subclasses must handle auth failure, connection errors, mode
 * events, the Wi-Fi setting result and the scanned Wi-Fi list.
 */
package com.evmero.eyetv.discovery.searchdevice.route.future;

import com.evmero.eyetv.discovery.searchdevice.WiFi;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientListener;

import java.util.ArrayList;

public abstract class NetStreamAirWifiSettingFuture implements RalinkClientListener {
    @Override
    public abstract void onAuthFail();
    @Override
    public abstract void onRouteConnectExec();
    @Override
    public abstract void onWIFISettingFinished(boolean connectOK, String ssid, String trypassword, String desc, String status, String deviceip);
    @Override
    public abstract void onGetWifiListFinish(ArrayList<WiFi> arrayList);
    @Override
    public abstract void onModeExec();
    /**
     * The version, erase, upgrade, reboot and device-info callbacks are empty, so a Wi-Fi setup
     * listener ignores the results of those operations unless it overrides them.
     */
    @Override
    public void onGetVersionFinish(String version) {

    }
    @Override
    public void onEraseFinish(boolean success) {

    }
    @Override
    public void onUpgradeDataFinish(boolean success) {

    }
    @Override
    public void onUpgradeFirmwareFinish(boolean success) {

    }
    @Override
    public void onRebootFinish(boolean success) {

    }
    @Override
    public void onGetDeviceInfoFinish(String reval) {

    }
}
