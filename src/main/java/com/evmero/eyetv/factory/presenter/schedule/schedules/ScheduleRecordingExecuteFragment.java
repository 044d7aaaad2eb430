/*
 * Lists the schedule recordings fetched by the presenter and lets the user pause one. A click on a
 * row that has a TAG remembers its position and shows a stop popup. The global SCHEDULE_PAUSE
 * callback then reads the TAG of the remembered row and asks the presenter to pause that schedule.
 * Presenter errors appear in a message popup whose OK button closes the hosting activity.
 */
package com.evmero.eyetv.factory.presenter.schedule.schedules;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.choices.divider.DividerItemDecoration;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.PopupWindowCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.factory.presenter.schedule.ScheduleContract;
import com.evmero.eyetv.factory.presenter.schedule.SchedulePresenter;
import com.evmero.eyetv.factory.presenter.schedule.bottom.BottomItemDelegate;
import com.evmero.eyetv.view.adapter.ScheduleRecordingExecuteRecyclerAdapter;
import com.evmero.eyetv.view.popup.MessagePopup;
import com.evmero.eyetv.view.popup.PopupDismissType;
import com.evmero.eyetv.view.popup.ScheduleRecordingStopPopup;

import java.util.List;

public class ScheduleRecordingExecuteFragment extends BottomItemDelegate implements BaseQuickAdapter.OnItemClickListener,
        PopupWindowCallback {

    RecyclerView mRecyclerView;
    MultipleRecyclerAdapter mAdapter;
    /**
     * Set only by onItemClick and read only by the SCHEDULE_PAUSE callback, to find which schedule
     * to pause.
     */
    private int clickPosition;
    RecyclerView.LayoutManager layoutManager;

    @Override
    public Object setLayout() {
        return R.layout.frag_schedule_recording_execute;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initRecycler(rootView);
        CallbackManager.getInstance().addCallback(CallbackType.SCHEDULE_PAUSE, new IGlobalCallback() {
            @Override
            public void executeCallback(@Nullable Object data) {

                // The TAG names the schedule to the presenter; it is the same field that the click
                // handler requires to be non-empty.
                String flag = (String) mAdapter.getItem(clickPosition).getField(MultipleFields.TAG);

                mPresenter.pauseSchedule(flag);
            }
        });
    }

    public void initRecycler(View rootView) {

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rc_schedule_recording);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        // The adapter starts empty; getScheduleRecordingList in onInitData supplies the rows.
        mAdapter = new ScheduleRecordingExecuteRecyclerAdapter(null);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mAdapter);

        //分割线
        DividerItemDecoration decoration = new DividerItemDecoration();
        // A default decoration with no divider lookup, unlike the other two schedule lists.
        mRecyclerView.addItemDecoration(decoration);

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onInitData() {
        mPresenter.getScheduleRecordingList();
    }

    @Override
    public void onAdapterDataChanged() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);
        // Rows without a TAG cannot be named to the presenter, so clicks on them do nothing.
        if (TextUtils.isEmpty((CharSequence) item.getField(MultipleFields.TAG))) {
            return;
        }

        clickPosition = position;
        // This class sets no callback on the popup; the pause reaches it only through
        // SCHEDULE_PAUSE.
        ScheduleRecordingStopPopup stopPopup = new ScheduleRecordingStopPopup(getActivity());
        stopPopup.showPopupWindow();
    }

    @Override
    protected ScheduleContract.Presenter initPresenter() {
        return new SchedulePresenter(this);
    }

    @Override
    public MultipleRecyclerAdapter getRecyclerAdapter() {
        return mAdapter;
    }

    @Override
    public void showChannelListPopup(List<MultipleItemEntity> data) {

    }

    @Override
    public void showErrorParams(String string) {
        // The popup is shown without a cancel button, and its OK code ends the activity in
        // onPopupDismiss.
        MessagePopup messagePopup = new MessagePopup(getProxyActivity());
        messagePopup.showCancelButton(false);
        messagePopup.setMessage(string);
        messagePopup.setCallback(this);
        messagePopup.showPopupWindow();
    }

    @Override
    public void onPopupDismiss(int code, Object data) {
        switch (code) {
            // OK closes the hosting activity. This is the path taken after an error popup
            // is dismissed.
            case PopupDismissType.MESSAGE_OK_BUTTON:// 结束当前页面
                getProxyActivity().finish();
                break;
            default:
                break;
        }
    }


}
