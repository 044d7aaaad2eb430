package com.evmero.eyetv.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.loader.LatteLoader;

/**
 * Adds an MVP presenter and the loading indicator on top of ProxyFragment.
 */
public abstract class PresenterFragment<Presenter extends BaseContract.Presenter> extends ProxyFragment implements BaseContract.View<Presenter> {

    protected Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before onBindView, which may already use mPresenter. mPresenter is filled through
        // setPresenter, not from this return value.
        initPresenter();
    }

    protected abstract Presenter initPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null if setPresenter was never called.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void showError(int id) {
        // Any loading indicator closes before the error toast appears.
        stopLoading();
        Toast.makeText(getContext(), id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String message) {
        LatteLoader.showLoading(getProxyActivity(), message);
    }

    @Override
    public void stopLoading() {
        LatteLoader.stopLoading();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        mPresenter = presenter;
    }
}
