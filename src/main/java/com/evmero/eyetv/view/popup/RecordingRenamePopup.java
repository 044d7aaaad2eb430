/*
 * Text-entry popup whose edit field takes focus when it opens. OK dismisses and, if a callback is
 * set, reports RECORDINGS_RENAME with the field's text. Cancel only dismisses.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;

public class RecordingRenamePopup extends BasePopup {
    Button mBtnOk;
    Button mBtnCancel;
    EditText mEditText;

    public RecordingRenamePopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        mBtnOk = (Button) findViewById(R.id.btn_popup_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_popup_cancel);
        mEditText = (EditText) findViewById(R.id.et_dialog);
        // Focus goes to the field rather than a button, so typing can start at once.
        mEditText.requestFocus();

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text is read after dismiss() and trimmed. For example, "  News  " arrives as
                // "News", and blank input arrives as an empty string, since nothing here checks
                // it.
                if (mCallback != null)
                    mCallback.onPopupDismiss(PopupDismissType.RECORDINGS_RENAME, mEditText.getText().toString().trim());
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
        return R.layout.popup_recordings_rename;
    }
}
