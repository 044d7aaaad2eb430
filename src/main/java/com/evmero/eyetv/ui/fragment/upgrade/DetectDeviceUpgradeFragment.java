/*
 * Searches for the device while a simulated progress ring fills, and moves to CheckUpgradeFragment
 * once a device connects. Each onResume resets the UI and starts two things side by side: a
 * one-second RxJava timer that drives the ring, and a ScanDevice scan whose result callbacks stop
 * that timer. A connection moves on after one second. A connection failure, or the timer running
 * out, shows the red no-device state with the rescan button. onPause clears the timer and stops
 * the server scan.
 */
package com.evmero.eyetv.ui.fragment.upgrade;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.DonutProgress;
import com.evmero.eyetv.discovery.searchdevice.ScanDevice;
import com.evmero.eyetv.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DetectDeviceUpgradeFragment extends PresenterFragment {
    private static final String TAG = "DetectDeviceUpgradeFragment";
    /**
     * Holds the progress timer subscription. scanDeviceOver clears it, which disposes the timer
     * but leaves the container usable for the next initScan.
     */
    private CompositeDisposable compositeDisposable;

    private DonutProgress donutProgress;
    private TextView hint;
    private Button btnReScan;

    public static DetectDeviceUpgradeFragment getInstance() {
        return new DetectDeviceUpgradeFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_device_detect_upgrade;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        donutProgress = rootView.findViewById(R.id.progressBar);
        hint = rootView.findViewById(R.id.hint);
        btnReScan = rootView.findViewById(R.id.btn_rescan);
        btnReScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same reset-then-scan sequence as onResume, hiding the hint and button
                // again before the new attempt.
                initUI();
                initScan();
            }
        });
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }

    @Override
    public void onInitData() {
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onResume() {
        super.onResume();
        initUI();
        initScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer and the server scan so that no progress tick or no-device state lands
        // while paused. onResume restarts both from zero.
        scanDeviceOver();
        ScanDevice.getInstance().stopServerScan();
    }

    public void initScan() {
        LogUtils.d(LogUtils.TAG, TAG + "--" + "ScanDevice");
        startSimulateProgressBarThread();
        startScanDevice();
    }

    public void startScanDevice() {
        // A fresh ScanResult is handed over on every scan, so each attempt reports through its own
        // callbacks.
        ScanDevice.getInstance().setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String deviceName) {
                LogUtils.d(LogUtils.TAG, TAG + "--" + "startScanDevice" + " onConnSuccess");
                // The move to CheckUpgradeFragment waits one second on the EyeTV handler so the
                // full ring shows first. The timer is cleared right below, so it cannot overwrite
                // that state in the meantime.
                EyeTV.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateFindDeviceUI();
                        getSupportDelegate().replaceFragment(CheckUpgradeFragment.getInstance(), false);
                    }
                }, 1 * 1000);

                scanDeviceOver();
            }

            @Override
            public void onConnFail(int info) {
                LogUtils.d(LogUtils.TAG, TAG + "--" + "startScanDevice" + " onConnFail");
                // Clearing the timer first keeps its completion action from showing the no-device
                // state a second time.
                scanDeviceOver();
                EyeTV.getHandler().post(new Runnable() {
                    public void run() {
                        updateNoDeviceUI();
                    }
                });
            }
        });

        ScanDevice.getInstance().startScanDevice();
    }

    private void scanDeviceOver() {
        LogUtils.d(LogUtils.TAG, TAG + "--" + "scanDeviceOver");
        compositeDisposable.clear();
    }


    private void initUI() {
        donutProgress.setProgress(0);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_wifi_setup_frag_search_device_text));
        donutProgress.setInnerBottomTextColor(ContextCompat.getColor(getProxyActivity(), R.color.color_text_white));
        donutProgress.setUnfinishedStrokeColor(ContextCompat.getColor(getProxyActivity(), R.color.progress_unfinished));
        hint.setVisibility(View.INVISIBLE);
        btnReScan.setVisibility(View.INVISIBLE);
    }

    private void updateNoDeviceUI() {
        // Progress -1 with red text and stroke is the no-device look. initUI restores progress 0
        // and the theme colors.
        donutProgress.setProgress(-1);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_wifi_setup_frag_no_device_text));
        donutProgress.setInnerBottomTextColor(Color.RED);
        donutProgress.setUnfinishedStrokeColor(Color.RED);
        hint.setVisibility(View.VISIBLE);
        btnReScan.setVisibility(View.VISIBLE);
    }

    private void updateFindDeviceUI() {
        // Only this method ever sets 100; the simulated timer stops at 99.
        donutProgress.setProgress(100);
        donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_wifi_setup_frag_find_device_text));
    }

    @SuppressLint("CheckResult")
    public void startSimulateProgressBarThread() {
        // Emits 1 to 33, the first at once and then one per second, and shows each value n as n *
        // 3 percent. The ring therefore climbs 3, 6 ... 99 over about 32 seconds. If all 33 ticks
        // pass without the subscription being cleared, the completion action shows the no-device
        // state, which serves as the scan timeout.
        Disposable disposable = Observable.intervalRange(1, 33, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   donutProgress.setProgress((int) (aLong * 3));
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   updateNoDeviceUI();
                               }
                           }
                );
        compositeDisposable.add(disposable);
    }
}
