/*
 * Declares the View and Presenter pair for the auto-scan screen, both adding nothing to the shared
 * base contract.
 */
package com.evmero.eyetv.factory.presenter.scanchannel;

import com.evmero.eyetv.core.mvp.BaseContract;

public class AutoScanChannelContract {

    public interface View extends BaseContract.View<Presenter> {

    }

    public interface Presenter extends BaseContract.Presenter {

    }
}
