/*
 * Shows a message popup with a title, a message, an OK button and a Cancel button that can be
 * hidden. Both buttons report through the inherited mCallback and then dismiss the popup. The
 * title becomes visible only through setTitle, and OK holds focus when the popup opens.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;

public class MessagePopup extends BasePopup {
    private TextView mMessage;
    private TextView mTitle;
    private Button mBtnOk;
    private Button mBtnCanael;

    public MessagePopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        mMessage = (TextView) findViewById(R.id.tv_popup_message);
        mTitle = (TextView) findViewById(R.id.tv_popup_title);
        mBtnOk = (Button) findViewById(R.id.btn_popup_ok);
        mBtnCanael = (Button) findViewById(R.id.btn_popup_cancel);
        // Focus starts on OK, so OK is the first button selected.
        mBtnOk.requestFocus();
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // OK reports MESSAGE_OK_BUTTON and Cancel MESSAGE_CANCEL_BUTTON. Receivers tell
                    // the buttons apart only by these values, and the callback runs before the
                    // dismiss.
                    mCallback.onPopupDismiss(PopupDismissType.MESSAGE_OK_BUTTON, null);
                }
                MessagePopup.this.dismiss();
            }
        });

        mBtnCanael.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, Cancel only dismisses the popup.
                if (mCallback != null) {
                    mCallback.onPopupDismiss(PopupDismissType.MESSAGE_CANCEL_BUTTON, null);
                }
                MessagePopup.this.dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_message;
    }

    /**
     * These setters use views found in initView, which the constructor runs, so they work right
     * after construction.
     */
    public void setMessage(String message) {
        mMessage.setText(message);
    }
    public void setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }
    /**
     * GONE rather than INVISIBLE, so a hidden Cancel button takes up no space in the layout.
     */
    public void showCancelButton(boolean isVisible) {
        if(isVisible == true) {
            mBtnCanael.setVisibility(View.VISIBLE);
        } else {
            mBtnCanael.setVisibility(View.GONE);
        }
    }

}
