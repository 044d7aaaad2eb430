/*
 * Shows the presenter's list of recording schedules and offers delete and edit on each. A click on
 * a row that has a TAG stores the position and opens ScheduleRecordingPopup for that item, and the
 * popup's dismiss code picks the action in onPopupDismiss. Delete asks the presenter to remove the
 * schedule by TAG and drops the row locally. Edit fires SCHEDULE_CHANG_FRAGMENT and then
 * SCHEDULE_EDIT, whose handler in ScheduleRecordingAddFragment fills its form. Errors appear in a
 * message popup whose OK button closes the activity.
 */
package com.evmero.eyetv.factory.presenter.schedule.schedules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.choices.divider.Divider;
import com.choices.divider.DividerItemDecoration;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.PopupWindowCallback;
import com.evmero.eyetv.core.ui.recycler.ItemDividerLookup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.factory.presenter.schedule.ScheduleContract;
import com.evmero.eyetv.factory.presenter.schedule.SchedulePresenter;
import com.evmero.eyetv.factory.presenter.schedule.bottom.BottomItemDelegate;
import com.evmero.eyetv.view.adapter.ScheduleRecordingListRecyclerAdapter;
import com.evmero.eyetv.view.popup.MessagePopup;
import com.evmero.eyetv.view.popup.PopupDismissType;
import com.evmero.eyetv.view.popup.ScheduleRecordingPopup;

import java.util.List;

/*
 * <pre>
 *     desc   : 录制计划列表
 * </pre>
 */
public class ScheduleRecordingListFragment extends BottomItemDelegate implements BaseQuickAdapter.OnItemClickListener,
        PopupWindowCallback<MultipleItemEntity> {
    /**
     * Dismiss codes from ScheduleRecordingPopup; they share the onPopupDismiss switch with the
     * message popup's OK code.
     */
    public static final int POPUP_DELETE = 0;
    public static final int POPUP_EDIT = 1;
    private MultipleRecyclerAdapter mAdapter;
    /**
     * Position of the row whose popup was last opened, used to remove that row after a delete; it
     * stays -1 until the first click.
     */
    int currentItem = -1;

    @Override
    public Object setLayout() {
        return R.layout.frag_schedule_recording;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        RecyclerView rcView = (RecyclerView) rootView.findViewById(R.id.rc_schedule_recording);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // The adapter starts empty; getScheduleList in onInitData fills it.
        mAdapter = new ScheduleRecordingListRecyclerAdapter(null);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(mAdapter);

        //分割线
        DividerItemDecoration decoration = new DividerItemDecoration();
        Divider divider = new Divider.Builder().color(Color.parseColor("#646464")).size(1).build();
        decoration.setDividerLookup(new ItemDividerLookup(divider));
        rcView.addItemDecoration(decoration);

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onInitData() {
        mPresenter.getScheduleList();
    }

    @Override
    public void onAdapterDataChanged() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);
        // Rows without a TAG cannot be deleted or edited by TAG, so clicks on them open nothing.
        if (TextUtils.isEmpty((CharSequence) item.getField(MultipleFields.TAG))) {
            return;
        }

        ScheduleRecordingPopup popup = new ScheduleRecordingPopup(getActivity(), item);
        popup.setCallback(this);
        popup.showPopupWindow();
        currentItem = position;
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
        MessagePopup messagePopup = new MessagePopup(getProxyActivity());
        messagePopup.showCancelButton(false);
        messagePopup.setMessage(string);
        messagePopup.setCallback(this);
        messagePopup.showPopupWindow();
    }

    /**
     * 计划列表Popup回调
     * @param position 位置
     * @param data 数据
     */
    @Override
    public void onPopupDismiss(int position, MultipleItemEntity data) {
        switch (position) {
            case POPUP_DELETE:
                // The row is removed from the adapter right away, without waiting for the
                // presenter's result.
                mPresenter.deleteSchedule((String) data.getField(MultipleFields.TAG));
                mAdapter.remove(currentItem);
                break;
            case POPUP_EDIT:
                // The view switch is requested before the item is handed to SCHEDULE_EDIT. That
                // handler in ScheduleRecordingAddFragment refills the form and marks the next save
                // as an edit, which deletes this schedule's TAG first.
                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_CHANG_FRAGMENT).executeCallback(2);
                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_EDIT).executeCallback(data);
                break;
            // This code comes from the error popup built in showErrorParams and ends the hosting
            // activity.
            case PopupDismissType.MESSAGE_OK_BUTTON:
                getProxyActivity().finish();
                break;
            default:
                break;
        }
    }
}
