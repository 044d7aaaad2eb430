/*
 * Hosts ScheduleRecordingBottomFragment as its root screen and supplies no presenter of its own,
 * since initPresenter returns null.
 */
package com.evmero.eyetv.factory.presenter.schedule;

import com.evmero.eyetv.app.base.PresenterActivity;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.core.mvp.BaseContract;

public class ScheduleRecordingActivity extends PresenterActivity {
    @Override
    public ProxyFragment setRootDelegate() {
        return new ScheduleRecordingBottomFragment();
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }
}
