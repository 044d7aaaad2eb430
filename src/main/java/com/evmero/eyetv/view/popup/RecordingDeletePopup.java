/*
 * Confirmation popup with OK and Cancel buttons that share the recordings button background, with
 * focus starting on OK. OK dismisses and then, if a callback is set, reports RECORDINGS_DELETE
 * with argument 0. Cancel only dismisses and reports nothing. mCallback is read at click time, so
 * a callback set after construction, as RecordingDialogPopup does, still gets the result.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;

public class RecordingDeletePopup extends BasePopup {
    Button mBtnOk;
    Button mBtnCancel;

    public RecordingDeletePopup(Context context) {
        super(context);
        // initView runs after super(context), which must already make the buttons findable.
        initView();
    }

    public void initView() {
        mBtnOk = (Button)findViewById(R.id.btn_popup_ok);
        mBtnCancel = (Button)findViewById(R.id.btn_popup_cancel);

        mBtnOk.setBackgroundResource(R.drawable.popup_btn_recordings);
        mBtnCancel.setBackgroundResource(R.drawable.popup_btn_recordings);
        mBtnOk.requestFocus();
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null)
                    mCallback.onPopupDismiss(PopupDismissType.RECORDINGS_DELETE, 0);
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
        return R.layout.popup_delete;
    }
}
