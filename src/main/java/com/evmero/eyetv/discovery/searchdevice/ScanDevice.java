/*
 * Process-wide entry point for finding the server on the local network. startScanDevice checks
 * connectivity and drives a ScanServer, which reports back through mServerListener. The listener
 * saves the server address, SSID and credentials in RouteSharedPrefrence and forwards success or
 * failure to the single registered ScanResult. Success and timeout arrive on ScanServer worker
 * threads.
 */
package com.evmero.eyetv.discovery.searchdevice;

import android.util.Log;

import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.NetworkUtils;

public class ScanDevice {

    private static final String TAG = "ScanDevice";
    /**
     * Codes passed to ScanResult.onConnFail: 1 when there is no network connection, 2 when the
     * scan times out.
     */
    public static final int wifiNoOpen = 1;
    public static final int scanFail = 2;

    private ScanResult scanResult;
    private ScanServer mScanServer;

    private ScanDevice() {
    }

    public static ScanDevice getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class Holder {
        private static ScanDevice INSTANCE = new ScanDevice();
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void startScanDevice() {
        /**
         * 扫描服务器
         */
        LogUtils.d(LogUtils.TAG, "ScanDevice--startScanDevice");
        boolean isNetworkAvailable = NetworkUtils
                .isConnected(EyeTV.getApplicationContext());
        LogUtils.d(LogUtils.TAG,
                "ScanDevice--startScanDevice isNetworkAvailable="
                        + isNetworkAvailable);
        if (isNetworkAvailable) {
            // A running scan is extended by resetting its timeout; a finished one is replaced,
            // because its threads can be started only once. startServerScan returns at once when a
            // scan is already running.
            if (mScanServer != null) {
                if (mScanServer.isScaning()) {
                    mScanServer.resetTimeout();
                } else {
                    mScanServer = new ScanServer(
                            EyeTV.getApplicationContext(),
                            mServerListener);
                }
            } else {
                mScanServer = new ScanServer(EyeTV.getApplicationContext(),
                        mServerListener);
            }
            mScanServer.startServerScan();
        } else if (scanResult != null) {
            scanResult.onConnFail(wifiNoOpen);
        }
    }

    public void stopServerScan() {
        if (mScanServer != null) {
            mScanServer.stopServerScan();
        }
    }

    private ScanServer.ServerConnectListener mServerListener = new ScanServer.ServerConnectListener() {

        @Override
        public void onFindServer(String ipAddr) {
            // 找到服务
            Log.d(TAG, "ScanDevice:onFindServer"
                    + (" ipAddr=" + ipAddr));
            // Runs on the ScanServer receive thread; the responding device's address is stored as
            // the gateway.
            RouteSharedPrefrence.getInstance().setGateWate(ipAddr);
            String getConnectWifiSsid = NetworkUtils
                    .getSSID();
            Log.d(TAG, "ScanDevice:onFindServer" + (" connectWifiSsid=" + getConnectWifiSsid));
            RouteSharedPrefrence.getInstance().setRalinkSSID(getConnectWifiSsid);
            // The result goes to whoever asked before the find, not to a scan started while this one stops.
            ScanResult result = scanResult;
            // stopServerScan sleeps 500 ms and interrupts this very thread, which ends the receive
            // loop after this callback returns.
            mScanServer.stopServerScan();
            if (result != null) {
                result.onConnSuccess(ipAddr);
            }
        }

        @Override
        public void onConnectionTimeOut() {
            // 连接服务超时
            Log.d(TAG, "ScanDevice--ServerConnectListener"
                    + (" onConnectionTimeOut"));
            // Called from the ScanServer timer thread once 30 seconds pass without a reply.
            mScanServer.stopServerScan();
            if (scanResult != null) {
                scanResult.onConnFail(scanFail);
            }
        }

        @Override
        public void onReplyName(String userName) {
            // 获取用户名
            RouteSharedPrefrence.getInstance().setUserName(userName);
            // Stores the name, then sends the password request to the server address found by the
            // scan.
            mScanServer.sendGetUserPwd();
        }

        @Override
        public void onReplyPwd(String userPwd) {
            // 获取密码
            Log.d(TAG, "ScanDeviceActivity:onReplyPwd");
            RouteSharedPrefrence.getInstance().setUserPwd(userPwd);

        }
    };

    public interface ScanResult {

        void onConnSuccess(String ipAddr);

        void onConnFail(int code);

    }

}
