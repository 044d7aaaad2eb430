/*
 * Listener base for the upgrade flow. Subclasses must handle auth failure, connection errors, mode
 * events, and the results of erase, data upgrade, firmware upgrade and reboot.
 */
package com.evmero.eyetv.discovery.searchdevice.route.future;

import com.evmero.eyetv.discovery.searchdevice.WiFi;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientListener;

import java.util.ArrayList;

public abstract class NetStreamAirUpgreadFuture implements RalinkClientListener {
    @Override
    public abstract void onAuthFail();
    @Override
    public abstract void onRouteConnectExec();
    @Override
    public void onWIFISettingFinished(boolean connectOK, String ssid, String trypassword, String desc, String status, String deviceip) {

    }
    @Override
    public void onGetWifiListFinish(ArrayList<WiFi> arrayList) {

    }
    @Override
    public abstract void onModeExec();
    @Override
    public void onGetVersionFinish(String version) {

    }
    @Override
    public abstract void onEraseFinish(boolean success);
    @Override
    public abstract void onUpgradeDataFinish(boolean success);
    @Override
    public abstract void onUpgradeFirmwareFinish(boolean success);
    @Override
    public abstract void onRebootFinish(boolean success);
    @Override
    public void onGetDeviceInfoFinish(String reval) {

    }
}
