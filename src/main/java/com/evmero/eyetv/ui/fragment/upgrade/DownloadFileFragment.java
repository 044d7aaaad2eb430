/*
 * Downloads a firmware archive, checks its MD5, unzips it, and then sends the user on to
 * UpgradeFragment. onInitData takes the URL and MD5 from the arguments set by CheckUpgradeFragment
 * and derives the archive, unzip and demo paths under the "Netstream Air" folder of external
 * storage. If the archive and demo folder already exist, it skips straight to downloadSuccess;
 * otherwise it starts download. downloadSuccess asks NetStreamRalinkClient for the device version
 * through listener, which either opens UpgradeFragment at once or reboots the device first.
 * Download progress arrives separately through the DOWNLOAD_PROGRESS callback.
 */
package com.evmero.eyetv.ui.fragment.upgrade;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.net.rxjava.RxRestClient;
import com.evmero.eyetv.core.ui.DonutProgress;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.future.NetstreamAirModeFuture;
import com.evmero.eyetv.utils.FileUtil;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.ZipTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownloadFileFragment extends PresenterFragment {

    public static final String DOWNLOAD_FILE_FOLDER = "/Netstream Air";
    /**
     * This field is static and is overwritten in onInitData whenever arguments are present. The
     * URL from the last instance that had arguments therefore stays in place for later instances.
     */
    public static String DOWNLOAD_URL = "http://downloads.example/firmware/firmware_update.zip";
    private static final String TAG = "DownloadFileFragment";
    private static final String MD5 = "fb49380185bab63cf438c56d6799baab";


    private CompositeDisposable compositeDisposable;

    private DonutProgress donutProgress;


    /**
     * Starts as the built-in constant and is replaced by the argument value when arguments exist.
     * The downloaded file must match it before anything is unzipped.
     */
    private String md5 = MD5;
    /**
     * Set in onInitData from the URL. file is the archive, unZipPath is the folder it is extracted
     * into, and demoPath is the folder whose presence, together with file, lets the download be
     * skipped.
     */
    private File file = null;
    private String savePath = null;
    private File unZipPath = null;
    private File demoPath = null;

    public static DownloadFileFragment getInstance() {
        return new DownloadFileFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_device_detect_upgrade;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        donutProgress = rootView.findViewById(R.id.progressBar);
        initUI();
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }

    @Override
    public void onInitData() {
        compositeDisposable = new CompositeDisposable();
        if (getArguments() != null) {
            DOWNLOAD_URL = getArguments().getString(CheckUpgradeFragment.DOWNLOAD_URL);
            md5 = getArguments().getString(CheckUpgradeFragment.MD5);
            LogUtils.d("DownloadFileFragment---onInitData: downloadPath = " + DOWNLOAD_URL);
            LogUtils.d("DownloadFileFragment---onInitData: md5 = " + md5);
        }
        //file name with leading "/"
        savePath = DOWNLOAD_URL.substring(DOWNLOAD_URL.lastIndexOf("/"));
        //file name without extension
        String folderName = FileUtil.getFileNameNoEx(savePath);
        //download file
        file = new File(Environment.getExternalStorageDirectory() + DOWNLOAD_FILE_FOLDER + savePath + savePath);
        //unzip file
        unZipPath = new File(Environment.getExternalStorageDirectory() + DOWNLOAD_FILE_FOLDER + savePath);
        //demo file
        demoPath = new File(Environment.getExternalStorageDirectory() + DOWNLOAD_FILE_FOLDER + savePath + folderName + "/");

        LogUtils.d("DownloadFileFragment---onInitData: file =" + Environment.getExternalStorageDirectory() + DOWNLOAD_FILE_FOLDER + savePath + savePath);
        LogUtils.d("DownloadFileFragment---onInitData: unZipPath =" + Environment.getExternalStorageDirectory() + DOWNLOAD_FILE_FOLDER + savePath);
        LogUtils.d("DownloadFileFragment---onInitData: demoPath =" + Environment.getExternalStorageDirectory() + DOWNLOAD_FILE_FOLDER + savePath + folderName + "/");


        // Take a URL ending in /fw.zip. Then savePath is "/fw.zip", unZipPath is <external
        // storage>/Netstream Air/fw.zip, and file is that folder plus /fw.zip, so the archive sits
        // inside its own extraction folder.
        if (file.exists() && demoPath.exists()) {
            LogUtils.d("DownloadFileFragment---onInitData: file demoPath exists.");
            downloadSuccess();
        } else {
            LogUtils.d("DownloadFileFragment---onInitData: file demoPath not exists.");
            download(DOWNLOAD_URL);
        }

        // Progress reports only move the ring forward; a value at or below the current progress is
        // ignored.
        CallbackManager.getInstance().addCallback(CallbackType.DOWNLOAD_PROGRESS, new IGlobalCallback<Integer>() {
            @Override
            public void executeCallback(@Nullable Integer args) {
                if (donutProgress.getProgress() < args) donutProgress.setProgress(args);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void download(String url) {
        LogUtils.d("DownloadFileFragment---download: file = " + file.exists());
        // A leftover archive is removed first. unZipPath is created because it is also the
        // archive's parent folder.
        if (file.exists()) {
            file.delete();
        }

        if (!unZipPath.exists()) {
            LogUtils.d("DownloadFileFragment---download: unZipPath.mkdir = " + unZipPath.mkdirs());
        }

        // The request is subscribed on the io scheduler. Writing the stream to file, the MD5 check
        // and the unzip run on the computation scheduler, and the result is delivered on the main
        // thread.
        Disposable disposable = RxRestClient.builder()
                .url(url)
                .build()
                .download()
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody responseBody) throws Exception {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream saveFile) throws Exception {
                        FileUtil.writeFile(saveFile, file);
                        LogUtils.d("DownloadFileFragment--doOnNext: ");
                    }
                })
                .map(new Function<InputStream, Boolean>() {
                    @Override
                    public Boolean apply(InputStream inputStream) throws Exception {
                        String getFileMD5 = FileUtil.getFileMD5(file);
                        LogUtils.d("DownloadFileFragment---getFileMD5 =" + getFileMD5);
                        // Only an MD5 match followed by ZipTool.unzip returning 3 yields true. In
                        // RxJava 2, the null returned otherwise ends the stream with a
                        // NullPointerException, so a mismatch reaches the error consumer.
                        if (md5.equals(getFileMD5)) {
                            //unzip
                            int unZipResultCode = ZipTool.unzip(file.toString(), unZipPath.toString());
                            LogUtils.d("DownloadFileFragment---unZipResultCode =" + unZipResultCode);
                            if (unZipResultCode == 3) {
                                return true;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        LogUtils.d("DownloadFileFragment---subscribe:  = " + result);
                        // Reached only after a successful check, so the result value is just
                        // logged.
                        downloadSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure deletes the whole Netstream Air folder, including files from
                        // earlier downloads, before showing the red failure state.
                        FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory() + DOWNLOAD_FILE_FOLDER));
                        downloadFailure();
                        LogUtils.d("DownloadFileFragment---subscribe: Throwable = " + throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops the download chain's handlers from running after the fragment is
        // destroyed.
        compositeDisposable.clear();
    }

    private void initUI() {
        donutProgress.setProgress(0);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_upgrade_downloading));
        donutProgress.setInnerBottomTextColor(ContextCompat.getColor(getProxyActivity(), R.color.color_text_white));
        donutProgress.setUnfinishedStrokeColor(ContextCompat.getColor(getProxyActivity(), R.color.progress_unfinished));
    }

    private void downloadFailure() {
        donutProgress.setProgress(-1);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_upgrade_download_failure));
        donutProgress.setInnerBottomTextColor(Color.RED);
        donutProgress.setUnfinishedStrokeColor(Color.RED);
    }

    private void downloadSuccess() {
        donutProgress.setProgress(100);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_upgrade_download_over));
        // listener is registered before the version request so that onGetVersionFinish receives
        // the answer.
        LatteLoader.showLoading(getProxyActivity());
        NetStreamRalinkClient.getInstance().setRalinkClientListener(listener);
        NetStreamRalinkClient.getInstance().getVersion();
    }

    NetstreamAirModeFuture listener = new NetstreamAirModeFuture() {
        @Override
        public void onModeExec() {

        }

        @Override
        public void onRouteConnectExec() {

        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            LogUtils.d(LogUtils.TAG, TAG + "-" + "onGetVersionFinish" + " getVersionResult=" + getVersionResult);
            String curModeString = "";
            if (getVersionResult != null) {
                // The reply is split on "_", and its fourth field, trimmed, is the mode; "a_b_c_B"
                // gives "B", which goes straight to UpgradeFragment. A null reply leaves the empty
                // string and takes the reboot branch, like any mode other than "B".
                curModeString = getVersionResult.split("_")[3].trim();
                LogUtils.d(LogUtils.TAG, TAG + "--" + "onGetVersionFinish" + " curModeString=" + curModeString);
            }
            if (curModeString.equals("B")) {
                getSupportDelegate().replaceFragment(UpgradeFragment.getInstance(), false);
            } else {
                LatteLoader.showLoading(getProxyActivity());
                NetStreamRalinkClient.getInstance().reboot();
            }
        }

        @Override
        public void onRebootFinish(boolean success) {
            super.onRebootFinish(success);
            LogUtils.d(LogUtils.TAG, TAG + "--" + "onRebootFinish: isSuccess = " + success);
            // Moves to UpgradeFragment whether or not the reboot reports success; the flag is only
            // logged.
            getSupportDelegate().replaceFragment(UpgradeFragment.getInstance(), false);
        }
    };
}
