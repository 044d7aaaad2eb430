/*
 * Abstract activity base that pairs a screen with an MVP presenter and provides the View side's
 * loading and error feedback. A single progress dialog is created lazily and reused until it is
 * hidden. Cancelling it closes the activity.
 */
package com.evmero.eyetv.app.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evmero.eyetv.core.R;
import com.evmero.eyetv.core.mvp.BaseContract;

public abstract class PresenterActivity<Presenter extends BaseContract.Presenter> extends ProxyActivity implements BaseContract.View<Presenter> {

    protected Presenter mPresenter;
    protected ProgressDialog mLoadingDialog;


    @Override
    protected void initBefore() {
        super.initBefore();
        // The return value of initPresenter is discarded here, so mPresenter is set only through
        // setPresenter.
        initPresenter();
    }

    protected abstract Presenter initPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Lets the presenter release its resources when the activity is destroyed; it is
            // skipped if setPresenter was never called.
            mPresenter.destroy();
        }
    }

    @Override
    public void showError(int id) {
        // Any visible loading dialog is closed first, so the error toast is not hidden behind it.
        hideDialogLoading();
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String message) {
        ProgressDialog dialog = this.mLoadingDialog;

        if (dialog == null) {
            dialog = new ProgressDialog(this, R.style.AppTheme_Dialog_Alert_Light);
            dialog.setCanceledOnTouchOutside(false);
            // Cancelable by back press only. Cancelling finishes the whole activity, on the
            // reasoning that nothing useful remains while loading was aborted.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            this.mLoadingDialog = dialog;
        }

        // A visible dialog being reused only has its message updated.
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void stopLoading() {
        hideLoading();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        mPresenter = presenter;
    }

    protected void hideDialogLoading() {
        ProgressDialog loadingDialog = mLoadingDialog;

        if (loadingDialog != null) {
            // The field is cleared before dismissing, so the next showLoading builds a fresh
            // dialog rather than reusing a dismissed one.
            mLoadingDialog = null;
            loadingDialog.dismiss();
        }
    }

    protected void hideLoading() {
        hideDialogLoading();
    }
}
