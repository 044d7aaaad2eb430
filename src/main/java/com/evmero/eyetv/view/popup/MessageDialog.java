/*
 * Builds a dialog through the base class's mDialogBuilder, with an optional title, a message,
 * optional OK and Cancel buttons, and a "don't show again" checkbox shown only on request. Every
 * button added by this class, in the constructor or by the show*Button methods, uses this object
 * as its click listener. The onClick method forwards the button id and the current checkbox state
 * to the one listener set with setOnClickListener.
 */
package com.evmero.eyetv.view.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evmero.eyetv.common.R;

public class MessageDialog extends EyeTVBasePopup {

    public TextView mMessage;
    protected CheckBox mCheckBox;
    /**
     * Holds at most one listener; calling setOnClickListener again replaces it.
     */
    OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which, boolean checked);
    }

    public MessageDialog(Activity activity, String title, String message, boolean ok, boolean cancel, boolean donotshow) {
        super(activity);

        if (title != null) {
            mDialogBuilder.setTitle(title);
        }

        // The view is inflated without a parent and then given to the builder as the dialog's
        // content.
        View layout = mLayoutInflater.inflate(R.layout.dialog_message, null);

        mDialogBuilder.setView(layout);

        if (ok) {
            mDialogBuilder.setPositiveButton(android.R.string.ok, this);
        }

        if (cancel) {
            mDialogBuilder.setNegativeButton(android.R.string.cancel, this);
        }

        mMessage = (TextView) layout.findViewById(R.id.message);
        if (message != null) {
            mMessage.setText(message);
        }

        mCheckBox = (CheckBox) layout.findViewById(R.id.checkbox);
        // The checkbox text is set even when the box is hidden.
        mCheckBox.setText(mActivity.getString(R.string._common_msg_dont_show_again));
        // When donotshow is false the box is GONE, so no space is kept for it; isChecked then
        // reports the box's state, which the user cannot change.
        mCheckBox.setVisibility(donotshow ? View.VISIBLE : View.GONE);

    }

    public void setOnClickListener(OnClickListener listn)
    {
        mOnClickListener = listn;
    }

    public void setIcon(int id ) {
        mDialogBuilder.setIcon(id);
    }

    /**
     * Sets the same positive slot that the constructor's ok flag fills, with this object again as
     * listener.
     */
    public void showOkButton(int id ) {
        mDialogBuilder.setPositiveButton(id, this);
    }

    public void showCancelButton(int id ) {
        mDialogBuilder.setNegativeButton(id, this);
    }

    public void showNeutralButton(int id ) {
        mDialogBuilder.setNeutralButton(id, this);
    }

    public void showOkButton(String text ) {
        mDialogBuilder.setPositiveButton(text, this);
    }

    public void showCancelButton(String text ) {
        mDialogBuilder.setNegativeButton(text, this);
    }

    public void showNeutralButton(String text ) {
        mDialogBuilder.setNeutralButton(text, this);
    }

    /**
     * Guards against a null checkbox, unlike onClick below, which reads the box directly.
     */
    public boolean isChecked() {
        if(mCheckBox != null) {
            return mCheckBox.isChecked();
        }

        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ( mOnClickListener != null) {
            mOnClickListener.onClick(dialog, which, mCheckBox.isChecked());
        }
    }
}
