/*
 * Confirmation popup for deleting a scheduled recording. It holds the item it was built with and,
 * on OK, hands that item back through the callback.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;

public class ScheduleRecordingDeletePopup extends BasePopup {

    Button mBtnOk;
    Button mBtnCancel;

    public ScheduleRecordingDeletePopup(Context context, final MultipleItemEntity entity) {
        super(context);
        initView(entity);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_delete;
    }

    public void initView(final MultipleItemEntity item) {
        mBtnOk = (Button) findViewById(R.id.btn_popup_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_popup_cancel);

        // Both buttons use the schedule-recording button background. OK takes the initial focus.
        mBtnOk.setBackgroundResource(R.drawable.popup_btn_schedule_recording);
        mBtnCancel.setBackgroundResource(R.drawable.popup_btn_schedule_recording);

        mBtnOk.requestFocus();

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs. Code 0 means the deletion was
                // confirmed, and Cancel reports nothing.
                dismiss();
                if(mCallback!=null){
                    mCallback.onPopupDismiss(0,item);
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
