/*
 * Drives a form for creating or editing a recording schedule: a list of five rows whose adapter
 * positions are fixed by the constants REPEAT through DURATION. Clicking a row opens a popup, and
 * onPopupDismiss writes the chosen value back into that row's value TextView. The channel row also
 * keeps the Channel object as the view's tag. The global SCHEDULE_SAME_BOTTOM callback triggers
 * the save, which reads all five rows from their views and hands them to the presenter. The
 * SCHEDULE_EDIT callback refills the rows from an existing schedule and turns the next save into
 * delete-then-add.
 */
package com.evmero.eyetv.factory.presenter.schedule.schedules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.choices.divider.Divider;
import com.choices.divider.DividerItemDecoration;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.PopupWindowCallback;
import com.evmero.eyetv.core.ui.recycler.ItemDividerLookup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.factory.data.schedule.ScheduleHelper;
import com.evmero.eyetv.factory.presenter.schedule.ScheduleContract;
import com.evmero.eyetv.factory.presenter.schedule.SchedulePresenter;
import com.evmero.eyetv.factory.presenter.schedule.bottom.BottomItemDelegate;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.adapter.ScheduleRecordingAddAdapter;
import com.evmero.eyetv.view.popup.ScheduleRecordingChannelListPopup;
import com.evmero.eyetv.view.popup.ScheduleRecordingDatePopup;
import com.evmero.eyetv.view.popup.ScheduleRecordingDurationPopup;
import com.evmero.eyetv.view.popup.ScheduleRecordingRepeatDayPopup;
import com.evmero.eyetv.view.popup.ScheduleRecordingRepeatPopup;
import com.evmero.eyetv.view.popup.ScheduleRecordingStartTimePopup;

import java.util.ArrayList;
import java.util.List;

/*
 * <pre>
 *     desc   : 新建录像频道计划
 * </pre>
 */
public class ScheduleRecordingAddFragment extends BottomItemDelegate implements BaseQuickAdapter.OnItemClickListener,
        PopupWindowCallback {
    private static final String TAG = "ScheduleRecordingAddFra";

    /**
     * Adapter positions of the five form rows, also used as the popup codes in onPopupDismiss.
     * Every lookup here goes by position, so the list must hold its rows in exactly this order.
     */
    public static final int REPEAT = 0;
    public static final int CHANNEL = 1;
    public static final int DATE_OR_REPEAT_DAYS = 2;
    public static final int START_TIME = 3;
    public static final int DURATION = 4;

    RecyclerView mRecyclerView;
    ScheduleRecordingAddAdapter mAdapter;
    /**
     * Last choice from the repeat popup: -1 means none made since loading or editing, 0 means
     * once, and any other value means specific days. It decides which popup the date row opens and
     * whether the date row is rebuilt.
     */
    private int onceSelected = -1;
    /**
     * Set by SCHEDULE_EDIT. When true, saving values that pass the check first deletes the
     * schedule whose TAG is held in editFlag.
     */
    private boolean isEdit = false;
    /**
     * TAG of the schedule being edited, passed to deleteSchedule when the edit is saved.
     */
    private String editFlag = "";

    RecyclerView.LayoutManager layoutManager;


    @Override
    public Object setLayout() {
        return R.layout.frag_schedule_recording_add;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initRecycler(rootView);
        // Callbacks are registered by type in the shared CallbackManager, so other screens reach
        // this form through them; ScheduleRecordingListFragment fires SCHEDULE_EDIT with the
        // chosen schedule item.
        CallbackManager.getInstance()
                .addCallback(CallbackType.SCHEDULE_EDIT, new IGlobalCallback<MultipleItemEntity>() {
                    @Override
                    public void executeCallback(@Nullable MultipleItemEntity args) {
                        updateItemData(args);
                        // The rows now come from the edited schedule, so the repeat choice goes
                        // back to unknown and the date row falls back to reading the repeat row's
                        // shown text.
                        onceSelected = -1;
                        isEdit = true;
                        editFlag = (String) args.getField(MultipleFields.TAG);
                    }
                })
                .addCallback(CallbackType.SCHEDULE_SAME_BOTTOM, new IGlobalCallback<Object>() {
                    @Override
                    public void executeCallback(@Nullable Object data) {
                        onSameBottomClick();
                    }
                });
    }

    public void initRecycler(View rootView) {

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rc_schedule_recording);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        // The adapter starts with no data; the rows arrive through getAddParamsList below.
        mAdapter = new ScheduleRecordingAddAdapter(null);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mAdapter);

        //分割线
        DividerItemDecoration decoration = new DividerItemDecoration();
        Divider divider = new Divider.Builder().color(Color.parseColor("#646464")).size(1).build();
        decoration.setDividerLookup(new ItemDividerLookup(divider));
        mRecyclerView.addItemDecoration(decoration);

        mAdapter.setOnItemClickListener(this);
        // Loads the form rows; the edit path calls the same method with true and the schedule
        // entity instead.
        mPresenter.getAddParamsList(false, null);
    }

    @Override
    public void onAdapterDataChanged() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Each case opens the popup for the row at that position. The channel case first asks the
        // presenter for channels, which come back through showChannelListPopup.
        switch (position) {
            case REPEAT:
                ScheduleRecordingRepeatPopup.create(getActivity())
                        .setCallback(this)
                        .showPopupWindow();
                break;

            case CHANNEL:
                mPresenter.getChannelList();
                break;

            // When no repeat choice was made in this session, the repeat row's shown text decides.
            // For example, an edited schedule showing "Specific Day" opens the day list, while any
            // other text opens the calendar.
            case DATE_OR_REPEAT_DAYS:
                //单次显示日历，重复显示天数选择列表
                if (onceSelected == 0 || (onceSelected == -1 && !isSpecificDayShown()))
                    ScheduleRecordingDatePopup.create(getActivity())
                            .setCallback(this)
                            .showPopupWindow();
                else
                    ScheduleRecordingRepeatDayPopup.create(getActivity())
                            .setCallback(this)
                            .showPopupWindow();
                break;

            case START_TIME://开始时间
                ScheduleRecordingStartTimePopup.create(getActivity())
                        .setCallback(this)
                        .showPopupWindow();
                break;

            case DURATION:
                ScheduleRecordingDurationPopup.create(getActivity())
                        .setCallback(this)
                        .showPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 显示频道列表
     */
    @Override
    public void showChannelListPopup(List<MultipleItemEntity> data) {
        // The picked Channel returns through onPopupDismiss with the CHANNEL code.
        ScheduleRecordingChannelListPopup.create(getActivity(), data)
                .setCallback(this)
                .showPopupWindow();
    }

    /**
     * 弹出错误提示
     */
    @Override
    public void showErrorParams(String string) {
        LogUtils.d(TAG, "showErrorParams: message = " + string);
        Toast.makeText(EyeTV.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 各弹出框回调
     */
    @Override
    public void onPopupDismiss(int position, Object data) {

        // Each popup reports its row position as the code, and the data type depends on it: an
        // Integer for repeat, a Channel for channel, and a String for the other three rows.
        switch (position) {
            case REPEAT:
                int select = (int) data;
                // Rebuilding the date row clears its value, so this happens only when the repeat
                // type really changes. For example, picking once twice in a row keeps the chosen
                // date.
                if (onceSelected != select) {
                    onceSelected = select;
                    updateRepeatItem(select);
                }
                break;

            case CHANNEL:
                updateChannelItem((Channel) data, CHANNEL);
                break;

            case DATE_OR_REPEAT_DAYS:

                updateItem((String) data, DATE_OR_REPEAT_DAYS);
                break;

            case START_TIME:
                updateItem((String) data, START_TIME);
                break;

            case DURATION:
                updateItem((String) data, DURATION);
                break;

            default:
                break;
        }
    }

    /**
     * 根据repeat类型，判断是显示日期还是重复天数
     */
    public void updateRepeatItem(int select) {

        // Only the text of the repeat row changes, whereas the date row below is replaced with a
        // fresh entity.
        TextView tv = (TextView) mAdapter.getViewByPosition(mRecyclerView, REPEAT, R.id.item_tv_value);

        // Replacing the entity at position 2 resets its value to "Select", so a date chosen under
        // one repeat type never carries over to the other.
        mAdapter.remove(DATE_OR_REPEAT_DAYS);

        // A select of 0 means once; any other value means specific days.
        if (select == 0) {
            tv.setText("Once");
            mAdapter.addData(DATE_OR_REPEAT_DAYS, MultipleItemEntity.builder()
                    .setItemType(7)
                    .setField(MultipleFields.NAME, "Date")
                    .setField(MultipleFields.TEXT, "Select")
                    .build()
            );
        } else {
            tv.setText("Specific Day");
            mAdapter.addData(DATE_OR_REPEAT_DAYS, MultipleItemEntity.builder()
                    .setItemType(7)
                    .setField(MultipleFields.NAME, "Repeat Day(s)")
                    .setField(MultipleFields.TEXT, "Select")
                    .build()
            );
        }
        mAdapter.notifyItemChanged(DATE_OR_REPEAT_DAYS);
    }


    /**
     * 更改某一项结果
     */
    public void updateItem(String value, int position) {
        // Only the view's text changes, not the adapter's entity. onSameBottomClick reads this
        // text back, so the view is where the chosen value lives.
        TextView tv = (TextView) mAdapter.getViewByPosition(mRecyclerView, position, R.id.item_tv_value);
        tv.setText(value);
    }

    /**
     * 更改某一项结果
     */
    public void updateChannelItem(Channel channel, int position) {
        // The trimmed name is shown, and the Channel itself is kept as the tag because the save
        // sends the object, not the text.
        TextView tv = (TextView) mAdapter.getViewByPosition(mRecyclerView, position, R.id.item_tv_value);
        tv.setText(channel.getName().trim());
        tv.setTag(channel);
    }


    @Override
    protected ScheduleContract.Presenter initPresenter() {
        return new SchedulePresenter(this);
    }

    @Override
    public MultipleRecyclerAdapter getRecyclerAdapter() {
        return mAdapter;
    }

    public void onSameBottomClick() {


        Log.d(TAG, "onSameBottomClick: ");
        // Values are read from the row views by position, not from the adapter entities.
        TextView repeat = (TextView) mAdapter.getViewByPosition(mRecyclerView, REPEAT, R.id.item_tv_value);
        TextView channel = (TextView) mAdapter.getViewByPosition(mRecyclerView, CHANNEL, R.id.item_tv_value);
        TextView days = (TextView) mAdapter.getViewByPosition(mRecyclerView, DATE_OR_REPEAT_DAYS, R.id.item_tv_value);
        TextView time = (TextView) mAdapter.getViewByPosition(mRecyclerView, START_TIME, R.id.item_tv_value);
        TextView duration = (TextView) mAdapter.getViewByPosition(mRecyclerView, DURATION, R.id.item_tv_value);

        // Index order 0 to 4 matches the row constants: repeat text, Channel tag, date or days
        // text, start time and duration. For example, a date row just rebuilt by updateRepeatItem
        // contributes "Select".
        ArrayList<Object> params = new ArrayList<>();
        params.add(0, repeat.getText().toString().trim());
        // Holds the Channel set by updateChannelItem, or null if no tag was ever set on this view.
        params.add(1, channel.getTag());
        params.add(2, days.getText().toString().trim());
        params.add(3, time.getText().toString().trim());
        params.add(4, duration.getText().toString().trim());
        // An edit is saved as delete plus add, and the old schedule is deleted only once the new
        // values pass the check. The flag is cleared so a second save does not delete again.
        if (isEdit) {
            if (!ScheduleHelper.checkParams(params, this)) {
                return;
            }
            mPresenter.deleteSchedule(editFlag);
            isEdit = false;
        }
        // A new schedule runs no check here; its params go straight to the presenter.
        mPresenter.addSchedule(params);
    }

    /**
     * Returns false when the repeat row has no view, so the date row then opens the calendar
     * popup.
     */
    private boolean isSpecificDayShown() {
        TextView tv = (TextView) mAdapter.getViewByPosition(mRecyclerView, REPEAT, R.id.item_tv_value);
        return tv != null && "Specific Day".equals(tv.getText().toString().trim());
    }

    /**
     * Asks the presenter to rebuild the rows from the edited schedule's entity.
     */
    private void updateItemData(MultipleItemEntity entity) {
        mPresenter.getAddParamsList(true, entity);
    }

    @Override
    public void onInitData() {

    }

}
