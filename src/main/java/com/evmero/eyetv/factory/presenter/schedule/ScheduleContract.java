package com.evmero.eyetv.factory.presenter.schedule;

import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the presenter and view interfaces shared by the schedule screens.
 */
public class ScheduleContract {
    public interface Presenter extends BaseContract.Presenter {
        /**
         * 获取ScheduleList
         **/
        void getScheduleList();

        /**
         * Loads the schedules now recording; the result goes through the same list refresh as
         * getScheduleList.
         */
        void getScheduleRecordingList();

        /**
         * 获取Channel
         **/
        void getChannelList();

        /**
         * 增加Schedule
         **/
        void addSchedule(ArrayList<Object> params);

        /**
         * 删除Schedule
         **/
        void deleteSchedule(String url);

        /**
         * 暂停Schedule
         **/
        void pauseSchedule(String url);

        /**
         * isEdit and item are passed unchanged to the repository, and the rows it returns
         * replace the recycler list.
         */
        void getAddParamsList(boolean isEdit, MultipleItemEntity item);
    }

    public interface View extends BaseContract.RecyclerView<Presenter> {
        void showChannelListPopup(List<MultipleItemEntity> channelList);

        void showErrorParams(String s);
    }
}
