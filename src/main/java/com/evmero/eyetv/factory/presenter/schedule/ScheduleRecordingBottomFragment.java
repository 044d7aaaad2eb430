/*
 * Declares the three bottom tabs in insertion order: schedule list, recording list and add. Each
 * tab is a BottomTabBean of icon and localized title keyed to its page fragment. The LinkedHashMap
 * keeps that order, and ProxyBottomDelegate turns it into tab indices 0, 1 and 2, so index 2 is
 * the add page its onClick checks for. setIndexDelegate returns 0, so the schedule list is shown
 * first. onInitData does nothing.
 */
package com.evmero.eyetv.factory.presenter.schedule;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.factory.presenter.schedule.bottom.BottomItemDelegate;
import com.evmero.eyetv.factory.presenter.schedule.bottom.BottomTabBean;
import com.evmero.eyetv.factory.presenter.schedule.bottom.ItemBuilder;
import com.evmero.eyetv.factory.presenter.schedule.bottom.ProxyBottomDelegate;
import com.evmero.eyetv.factory.presenter.schedule.schedules.ScheduleRecordingAddFragment;
import com.evmero.eyetv.factory.presenter.schedule.schedules.ScheduleRecordingExecuteFragment;
import com.evmero.eyetv.factory.presenter.schedule.schedules.ScheduleRecordingListFragment;

import java.util.LinkedHashMap;

public class ScheduleRecordingBottomFragment extends ProxyBottomDelegate {
    @Override
    public void onInitData() {

    }

    @Override
    public int setIndexDelegate() {
        return 0;
    }

    @Override
    public LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder) {
        final LinkedHashMap<BottomTabBean, BottomItemDelegate> fragmentMap = new LinkedHashMap<>();
        fragmentMap.put(new BottomTabBean(R.drawable.icon_schedule_list,
                getString(R.string.frag_schedule_bottom_schedule_list)), new ScheduleRecordingListFragment());
        fragmentMap.put(new BottomTabBean(R.drawable.icon_schedule_recording,
                getString(R.string.frag_schedule_bottom_recording_list)), new ScheduleRecordingExecuteFragment());
        fragmentMap.put(new BottomTabBean(R.drawable.icon_schedule_add,
                getString(R.string.frag_schedule_bottom_add)), new ScheduleRecordingAddFragment());
        return builder.addItems(fragmentMap).build();
    }
}
