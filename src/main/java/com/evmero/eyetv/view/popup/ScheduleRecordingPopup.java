/*
 * Action popup for a scheduled recording offering Edit and Delete. Edit reports the item straight
 * through the callback. Delete closes this popup and opens a ScheduleRecordingDeletePopup for the
 * same item with the same callback, so a confirmed delete reaches the caller later with code 0.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;

public class ScheduleRecordingPopup extends BasePopup {

    Button mEdit;
    Button mDelete;
    public ScheduleRecordingPopup(Context context, final MultipleItemEntity item) {
        super(context);
        initView(item);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_schedule_recording;
    }

    public void initView(final MultipleItemEntity item){
            mEdit = (Button) findViewById(R.id.btn_popup_edit);
            mDelete = (Button) findViewById(R.id.btn_popup_delete);
            mEdit.setBackgroundResource(R.drawable.popup_btn_schedule_recording);
            mDelete.setBackgroundResource(R.drawable.popup_btn_schedule_recording);
            // Edit takes the initial focus.
            mEdit.requestFocus();
            mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Code 1 means edit. It is sent only when a callback is set.
                    if(mCallback!=null) mCallback.onPopupDismiss(1,item);
                }
            });
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Passing mCallback on lets the confirmation popup report to whoever listened
                    // to this one.
                    ScheduleRecordingDeletePopup popup = new ScheduleRecordingDeletePopup(getContext(), item);
                    popup.setCallback(mCallback);
                    popup.showPopupWindow();
                }
            });
    }
}
