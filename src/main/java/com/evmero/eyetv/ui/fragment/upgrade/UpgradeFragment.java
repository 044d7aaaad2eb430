/*
 * Drives a firmware upgrade for a discovered device. A button starts device discovery, and a
 * successful connection asks the route client singleton for the device's version string. The
 * registered netstreamAirModeFuture gets that string back in onGetVersionFinish. It compares the
 * string with the name of the downloaded .zip, then uploads either a root-filesystem archive
 * followed by an update file, or only the update file, to the device's HTTP endpoints. The single
 * upload subscription is kept in uploadDisposable so onDestroy can cancel it. Either outcome
 * replaces this screen with UpgradeCompleteFragment, carrying a success flag.
 */
package com.evmero.eyetv.ui.fragment.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.discovery.searchdevice.ScanDevice;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.factory.presenter.wifilist.WifiListContract;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.utils.FileUtil;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UpgradeFragment extends PresenterFragment {
    private static final String TAG = "UpgradeFragment";
    // 文件header
    public static final String HEADER = "http://";

    // 单一方式上传文件URL
    public static final String UPGRADE_FIRMWARE = "/fwupload";

    // 升级固件URL(Duo)
    public static final String UPGRADE_FIRMWARE_TWO = "/rootfsupgrade";

    /**
     * Bundle key under which replaceCompleteFrag passes the upload result to
     * UpgradeCompleteFragment.
     */
    public static final String IS_UPLOAD_SUCCESS = "upload_file_success";

    /**
     * Folder searched for the extracted upgrade files. It stays null until onInitData builds it,
     * so onGetVersionFinish depends on onInitData having run first.
     */
    private String demoPath = null;

    /**
     * Holds whichever upload chain last started, so onDestroy can cancel an upload still in
     * flight.
     */
    private Disposable uploadDisposable;


    public static UpgradeFragment getInstance() {
        return new UpgradeFragment();
    }

    @Override
    protected WifiListContract.Presenter initPresenter() {
        return null;
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_device_upgrade_eth;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Button btnNextEth = rootView.findViewById(R.id.btn_next_eth);
        Button btnNextWifi = rootView.findViewById(R.id.btn_next_wifi);
        Button btnConnectNetwork = rootView.findViewById(R.id.btn_connect_network);
        TextView hintText = rootView.findViewById(R.id.tv_hint);
        // The Ethernet and Wi-Fi buttons do the same thing; which one the user sees is decided by
        // the version flag read below.
        btnNextEth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatteLoader.showLoading(getProxyActivity(), "Connect Device ...");
                startScanDevice();
            }
        });

        btnNextWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatteLoader.showLoading(getProxyActivity(), "Connect Device ...");
                startScanDevice();
            }
        });

        btnConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings so the user can join the device's network before
                // scanning.
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getProxyActivity().startActivity(wifiIntent);
            }
        });

        // Wi-Fi builds show the Wi-Fi button, the network-settings button and hint text3. Other
        // builds show only the Ethernet button and hint text2.
        boolean isWifiVersion = RouteSharedPrefrence.getInstance()
                .isWifiVersion();
        // 是否wifi版本，控件显隐
        if (isWifiVersion) {
            btnNextWifi.setVisibility(View.VISIBLE);
            btnConnectNetwork.setVisibility(View.VISIBLE);
            hintText.setText(getString(R.string.setting_device_upgrade_eth_text3));
        } else {
            btnNextEth.setVisibility(View.VISIBLE);
            hintText.setText(getString(R.string.setting_device_upgrade_eth_text2));
        }
    }


    @Override
    public void onInitData() {
        // Registers this fragment's callback so version results come back to onGetVersionFinish.
        // onDestroy sets it back to null.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(netstreamAirModeFuture);

        String downUrl = DownloadFileFragment.DOWNLOAD_URL;
        // lastIndexOf keeps the leading slash, so a URL ending ".../files/fw.zip" yields
        // "/fw.zip". A URL with no slash would give -1 and make substring throw.
        String newPath = downUrl.substring(downUrl.lastIndexOf("/"));
        String bufferpath = FileUtil.getFileNameNoEx(newPath);
        // The result is the storage root plus the app folder, then the file part with its slash,
        // then the getFileNameNoEx result, then a trailing slash.
        demoPath = Environment.getExternalStorageDirectory() + "/Netstream Air"
                + newPath + bufferpath + "/";
    }

    @Override
    public void onDestroy() {
        // Unhooks both singleton callbacks so they no longer call into this fragment after it is
        // destroyed.
        NetStreamRalinkClient.getInstance().setRalinkClientListener(null);
        ScanDevice.getInstance().setScanResult(null);
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Each call replaces the scan callback on the shared ScanDevice. A connection triggers
     * getVersion, whose answer arrives in netstreamAirModeFuture.
     */
    public void startScanDevice() {
        // 设备发现服务设置及开启
        ScanDevice.getInstance().setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String hostAddress) {
                // 设备连接成功后， 开始获取getVersion()
                NetStreamRalinkClient.getInstance().getVersion();
            }

            @Override
            public void onConnFail(int connError) {
                // The failure callback dismisses the loader through runOnUiThread. The success
                // path leaves the loader showing until onGetVersionFinish swaps it for the upgrade
                // loader.
                getProxyActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatteLoader.stopLoading();
                    }
                });

                LogUtils.d(LogUtils.TAG, "UpgradeFragment--setScanResult onConnFail");
            }
        });
        ScanDevice.getInstance()
                .startScanDevice();
    }

    /**
     * Only onGetVersionFinish does work here; the other two callbacks are left empty.
     */
    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {

        @Override
        public void onModeExec() {
        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {

            LogUtils.d(LogUtils.TAG, "UpgradeFragment-onGetVersionFinish getVersionResult=" + getVersionResult);
            // These defaults apply when the result is null. An empty mode string then fails the
            // "B" test and shows the recovery-mode toast.
            String curDeviceStyle = "";
            String curModeString = "";
            long curVersion_numeric = -1;
            int curBuild_numeric = -1;
            if (getVersionResult != null) {
                // Expects at least four underscore-separated fields: style, version, build and
                // mode. For example, "X_4_9_B" gives style X, version 4, build 9 and mode B. Fewer
                // fields, or non-numeric numbers, throw here.
                String[] verArray = getVersionResult.split("_");
                curDeviceStyle = verArray[0];
                curVersion_numeric = Long.parseLong(verArray[1]);
                curBuild_numeric = Integer.parseInt(verArray[2]);
                curModeString = verArray[3].trim();
            }

            // ota 升级
            if (curModeString.equals("B")) {
                // Only mode "B" reaches the upload path. Any other mode just shows the toast
                // asking for recovery mode.
                String fileName = Environment.getExternalStorageDirectory() + "/Netstream Air";


                File file = new File(fileName);
                String pathname = FileUtil.getDirectory(file);
                // Continues only if the name FileUtil.getDirectory returns for the app folder
                // contains ".zip". Otherwise nothing is uploaded.
                if (pathname.contains(".zip")) {
                    String bufferfile = FileUtil.getFileNameNoEx(pathname);
                    // The name without its extension is split on underscores. Index 1 is read as a
                    // long into build_numeric and index 2 as an int into version_numeric.
                    String[] bufferarray = bufferfile.split("_");
                    String deviceStyle = bufferarray[0];
                    int version_numeric = Integer.parseInt(bufferarray[2]);
                    long build_numeric = Long.parseLong(bufferarray[1]);

                    LogUtils.d("UpgradeFragment---onGetVersionFinish deviceStyle = " + curDeviceStyle);
                    LogUtils.d("UpgradeFragment---onGetVersionFinish onlineDeviceStyle = " + deviceStyle);

                    // Requires the same device style, plus either condition. Tracing "X_5_3"
                    // against device "X_4_9_B": 5 >= 4 is true, so the upgrade starts even though
                    // 3 > 9 is false.
                    if (deviceStyle.equals(curDeviceStyle) && (build_numeric >= curVersion_numeric || version_numeric > curBuild_numeric)) {
                        LogUtils.d("UpgradeFragment---onGetVersionFinish wifiVersion开始升级");

                        String tgzFile = FileUtil.getTgzFile(demoPath);
                        String updateFile = FileUtil.getUpdateFile(demoPath);

                        LogUtils.d(LogUtils.TAG, "UpgradeFragment---onGetVersionFinish tgzfile=" + tgzFile + ",updateFile =" + updateFile);

                        // A .tgz in demoPath takes the two-step path. Otherwise a lone update file
                        // takes the single-step path. If getTgzFile and getUpdateFile both return
                        // null, no upload starts.
                        if (tgzFile != null) {
                            LogUtils.d(LogUtils.TAG, "UpgradeFragment---onGetVersionFinish wifiVersion双路开始升级");
                            LatteLoader.stopLoading();
                            LatteLoader.showLoading(getProxyActivity(), "Upgrade ...");
                            uploadDuoDevice(tgzFile, updateFile);
                        } else if (updateFile != null) {
                            LogUtils.d(LogUtils.TAG, "UpgradeFragment--onGetVersionFinish wifiVersion单路开始升级");
                            LatteLoader.stopLoading();
                            LatteLoader.showLoading(getProxyActivity(), "Upgrade ...");
                            uploadAirDevice(updateFile);
                        }
                    }
                }
            } else {
                // Reached whenever the mode field is not exactly "B", including when the version
                // result was null.
                Toast.makeText(getProxyActivity(), "Device should be recovery mode！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRouteConnectExec() {
        }

    };


    /**
     * Posts the archive to the root-filesystem endpoint on RouteSharedPrefrence.HOST. Only after
     * that reply arrives does it post the update file to the firmware endpoint. Network work runs
     * on the io scheduler and results are delivered on the main thread.
     */
    private void uploadDuoDevice(String tgzPath, String updateFilePath) {
        uploadDisposable = RxUtils.uploadRequest(HEADER + RouteSharedPrefrence.HOST + UPGRADE_FIRMWARE_TWO, tgzPath, null)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        LogUtils.d("UpgradeFragment---onGetVersionFinish tgzResult = " + s);
                        // A first reply lacking "OK" becomes an error, so the second upload is
                        // skipped and the error consumer shows failure.
                        if (s.contains("OK")) {
                            return RxUtils.uploadRequest(HEADER + RouteSharedPrefrence.HOST + UPGRADE_FIRMWARE, updateFilePath, null);
                        } else {
                            return Observable.error(new RuntimeException("Upload file filed!"));
                        }
                    }
                }).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                // Success is judged only by the second upload's reply text containing "OK".
                return s.contains("OK");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        LogUtils.d(LogUtils.TAG, "UpgradeFragment--onGetVersionFinish accept = " + aBoolean);
                        // On success the whole app download folder is deleted after the completion
                        // screen is requested. On a false result the files are kept.
                        LatteLoader.stopLoading();
                        replaceCompleteFrag(aBoolean);
                        if (aBoolean) {
                            File file = new File(Environment.getExternalStorageDirectory() + "/Netstream Air/");
                            FileUtil.deleteFile(file);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error in either upload, or in the reply checks, ends on the
                        // completion screen with false.
                        LatteLoader.stopLoading();
                        replaceCompleteFrag(false);
                        LogUtils.d(LogUtils.TAG, "UpgradeFragment--onGetVersionFinish throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Single-step variant: one post of the update file to the firmware endpoint, with the same
     * "OK" test, threading and cleanup as the two-step path.
     */
    private void uploadAirDevice(String updateFilePath) {
        uploadDisposable = RxUtils.uploadRequest(HEADER + RouteSharedPrefrence.HOST +
                UPGRADE_FIRMWARE, updateFilePath, null)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        return s.contains("OK");
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        LogUtils.d(LogUtils.TAG, "UpgradeFragment--onGetVersionFinish accept = " + aBoolean);
                        LatteLoader.stopLoading();
                        replaceCompleteFrag(aBoolean);
                        if (aBoolean) {
                            File file = new File(Environment.getExternalStorageDirectory() + "/Netstream Air/");
                            FileUtil.deleteFile(file);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LatteLoader.stopLoading();
                        replaceCompleteFrag(false);
                        LogUtils.d(LogUtils.TAG, "UpgradeFragment--onGetVersionFinish throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Puts the result into a new UpgradeCompleteFragment's arguments, then swaps it in place of
     * this screen through the support delegate.
     */
    private void replaceCompleteFrag(boolean isSuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_UPLOAD_SUCCESS, isSuccess);
        UpgradeCompleteFragment frag = UpgradeCompleteFragment.getInstance();
        frag.setArguments(bundle);
        getSupportDelegate().replaceFragment(frag, false);
    }

}
