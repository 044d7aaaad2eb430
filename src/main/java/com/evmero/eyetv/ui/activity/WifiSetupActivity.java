/*
 * Hosts the Wi-Fi setup flow by handing PresenterActivity a DetectDeviceFragment as its root
 * delegate, and supplies no presenter of its own.
 */
package com.evmero.eyetv.ui.activity;

import com.evmero.eyetv.app.base.PresenterActivity;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.ui.fragment.wifisetup.DetectDeviceFragment;

public class WifiSetupActivity extends PresenterActivity {

    @Override
    public ProxyFragment setRootDelegate() {
        return DetectDeviceFragment.getInstance();
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }
}
