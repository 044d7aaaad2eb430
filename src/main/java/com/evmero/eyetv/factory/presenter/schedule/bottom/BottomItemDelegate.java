/*
 * Base for each bottom-tab page, a presenter fragment serving as the schedule View. Back finishes
 * the whole hosting activity and reports the event as handled.
 */
package com.evmero.eyetv.factory.presenter.schedule.bottom;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.factory.presenter.schedule.ScheduleContract;

public abstract class BottomItemDelegate extends PresenterFragment<ScheduleContract.Presenter> implements ScheduleContract.View {

    @Override
    public boolean onBackPressedSupport() {
        _mActivity.finish();
        return true;
    }
}
