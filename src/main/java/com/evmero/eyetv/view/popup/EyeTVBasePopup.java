/*
 * Wraps an AlertDialog.Builder tied to an Activity. Subclasses configure mDialogBuilder, and each
 * show() builds a fresh fullscreen dialog from it, applies the touch-outside flag and calls
 * onBeforeShow once the dialog reports it is shown. dismiss() drops the dialog reference, so
 * isShowing() reads false until the next show(). Button clicks delivered to this object are
 * relayed to the listener set with setOnClickListener.
 */
package com.evmero.eyetv.view.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.WindowManager;

public class EyeTVBasePopup implements DialogInterface.OnClickListener {
    protected boolean mCancelOnTouchOutside = true;
    protected Activity mActivity;
    protected AlertDialog.Builder mDialogBuilder;
    protected AlertDialog mDialog;
    protected DialogInterface.OnClickListener mOnClickListener;
    protected LayoutInflater mLayoutInflater;

    public EyeTVBasePopup(Activity activity){
        this.mActivity = activity;
        mDialogBuilder = new AlertDialog.Builder(mActivity);
        mLayoutInflater = mActivity.getLayoutInflater();
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }

    /**
     * Only read in show(), so changing it while a dialog is open has no effect until the next
     * show().
     */
    public void setCanceledOnTouchOutside(boolean cancel){
        this.mCancelOnTouchOutside = cancel;
    }

    /**
     * Set dialog to be shown
     */
    public void show(){
        mDialog = mDialogBuilder.create();
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EyeTVBasePopup.this.onBeforeShow();
            }
        });
        mDialog.show();
    }

    /**
     * Hide dialog to be dismissed
     */
    public void dismiss() {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * When dialog is visible, returns true. Otherwise return false.
     * @return boolean
     */
    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(mOnClickListener != null) {
            mOnClickListener.onClick(dialog, which);
        }
    }

    /**
     * Hook for subclasses; it runs from the dialog's OnShowListener, so the dialog window already
     * exists when it is called.
     */
    protected void onBeforeShow() {

    }
}
