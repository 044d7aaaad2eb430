/*
 * Hosts the firmware upgrade flow as a PresenterActivity whose root delegate is
 * DetectDeviceUpgradeFragment; it has no presenter of its own, since initPresenter returns null.
 */
package com.evmero.eyetv.ui.activity;

import com.evmero.eyetv.app.base.PresenterActivity;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.ui.fragment.upgrade.DetectDeviceUpgradeFragment;

public class FirmwareUpgradeActivity extends PresenterActivity {
  @Override
  public ProxyFragment setRootDelegate() {
    return DetectDeviceUpgradeFragment.getInstance();
  }

  @Override
  protected BaseContract.Presenter initPresenter() {
    return null;
  }
}
