/*
 * Listener base for mode checks. Subclasses must handle connection errors, mode events and the
 * version result, which is the only operation result this base forces them to take.
 */
package com.evmero.eyetv.discovery.searchdevice.route.future;

import com.evmero.eyetv.discovery.searchdevice.WiFi;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientListener;

import java.util.ArrayList;

public abstract class NetstreamAirModeFuture implements RalinkClientListener {
    @Override
    public abstract void onRouteConnectExec();
    /**
     * Unlike the upgrade and Wi-Fi bases, auth failure is empty here, so it passes silently unless
     * a subclass overrides it. The Wi-Fi, erase, upgrade, reboot and device-info callbacks below
     * are empty as well.
     */
    @Override
    public void onAuthFail() {

    }
    @Override
    public void onWIFISettingFinished(boolean connectOK, String ssid, String trypassword, String desc, String status, String deviceip) {

    }
    @Override
    public void onGetWifiListFinish(ArrayList<WiFi> arrayList) {

    }
    @Override
    public abstract void onModeExec();
    @Override
    public abstract void onGetVersionFinish(String version);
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
