/*
 * Presenter for the auto-scan screen, bound to its view through the BasePresenter constructor. It
 * also implements DataSource.Callback for String results, so a data source can report a loaded
 * string or a string-resource error id to it.
 */
package com.evmero.eyetv.factory.presenter.scanchannel;

import com.evmero.eyetv.core.mvp.BasePresenter;
import com.evmero.eyetv.factory.data.DataSource;

public class AutoScanChannelPresenter extends BasePresenter<AutoScanChannelContract.View>
        implements AutoScanChannelContract.Presenter, DataSource.Callback<String> {

    private static final String TAG = "AutoScanChannelPresenter";

    public AutoScanChannelPresenter(AutoScanChannelContract.View view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onDataLoaded(String s) {

    }

    @Override
    public void onDataNotAvailable(int strRes) {

    }
}
