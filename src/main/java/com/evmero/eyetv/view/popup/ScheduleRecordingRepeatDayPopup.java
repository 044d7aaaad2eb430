/*
 * Popup that lists the weekday names from the weekday string array as toggleable rows and reports
 * which ones are checked. initRecycler builds one row per name, and clicking a row flips that
 * row's RadioButton. On OK, initView's handler reads the buttons back by position and sends the
 * checked names to the callback with code 2. The checked state is stored only on the RadioButton
 * views, not in the list entities.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.ArrayList;

public class ScheduleRecordingRepeatDayPopup extends BasePopup {

    private RecyclerView recyclerView;
    private RecordingSortRecyclerAdapter mAdapter;
    private String[] weekdayArray;

    /**
     * initRecycler has to run first so that weekdayArray and the adapter are in place; the OK
     * handler uses both.
     */
    private ScheduleRecordingRepeatDayPopup(Context context) {
        super(context);
        initRecycler();
        initView();
    }

    public static ScheduleRecordingRepeatDayPopup create(Context context) {
        return new ScheduleRecordingRepeatDayPopup(context);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_schedule_recording_weekday;
    }

    public void initRecycler() {
        weekdayArray = getContext().getResources().getStringArray(R.array.weekday);
        recyclerView = (RecyclerView) findViewById(R.id.rv_popup);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        ArrayList<MultipleItemEntity> list = new ArrayList<>();
        // Row i holds weekdayArray[i], so the OK handler can map a position straight back to its
        // name.
        for(String day : weekdayArray){
            MultipleItemEntity item = MultipleItemEntity.builder()
                    .setItemType(10)
                    .setField(MultipleFields.NAME,day)
                    .build();
            list.add(item);
        }
        mAdapter = new RecordingSortRecyclerAdapter(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggle the check state of the clicked weekday
                RadioButton btn = (RadioButton) mAdapter.getViewByPosition(recyclerView, position, R.id.list_item_dialog_recording_btn);
                // getViewByPosition can return null when the row's view is not found; such a click
                // is ignored.
                if(btn!=null) {
                    if (btn.isChecked()) {
                        btn.setChecked(false);
                    }else {
                        btn.setChecked(true);
                    }
                }
            }
        });
    }

    public void initView(){
        Button mOk = (Button) findViewById(R.id.btn_popup_ok);
        Button mCancel = (Button) findViewById(R.id.btn_popup_cancel);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemCount = mAdapter.getItemCount();
                StringBuilder builder = new StringBuilder();
                for(int i=0;i<itemCount;i++){
                    RadioButton btn = (RadioButton) mAdapter.getViewByPosition(recyclerView, i, R.id.list_item_dialog_recording_btn);
                    if(btn!=null){
                        if(btn.isChecked()){
                            // Every checked name is followed by "、", including the last. For
                            // example, the first and third days checked give "name1、name3、", and
                            // nothing checked gives an empty string.
                            builder.append(weekdayArray[i]).append("、");
                        }
                    }
                }
                // Code 2 carries the joined names. Rows whose button view comes back null count as
                // unchecked.
                mCallback.onPopupDismiss(2,builder.toString());
                dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
