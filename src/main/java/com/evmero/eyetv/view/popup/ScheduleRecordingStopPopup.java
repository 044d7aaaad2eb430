/*
 * Asks for confirmation before firing the callback registered under CallbackType.SCHEDULE_PAUSE:
 * OK dismisses the popup and then calls that callback with a null argument, while Cancel only
 * dismisses.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;

public class ScheduleRecordingStopPopup extends BasePopup {

    Button mBtnOk;
    Button mBtnCancel;

    public ScheduleRecordingStopPopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        mBtnOk = (Button) findViewById(R.id.btn_popup_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_popup_cancel);

        // Both buttons share one background drawable, and OK takes the initial focus so a single
        // confirm press triggers the callback.
        mBtnOk.setBackgroundResource(R.drawable.popup_btn_schedule_recording);
        mBtnCancel.setBackgroundResource(R.drawable.popup_btn_schedule_recording);

        mBtnOk.requestFocus();
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback is looked up at click time, so whatever is registered under
                // SCHEDULE_PAUSE when OK is pressed receives the call.
                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_PAUSE).executeCallback(null);
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_schedule_recording_stop;
    }
}
