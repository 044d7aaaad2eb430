/*
 * Pairs a recycler-backed view with a presenter that fetches a list of Wi-Fi networks and applies
 * the entry the user picks.
 */
package com.evmero.eyetv.factory.presenter.wifilist;

import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;

public class WifiListContract {
    public interface  View extends BaseContract.RecyclerView<Presenter> {

    }
    public interface  Presenter extends BaseContract.Presenter {
        void getWifiList();

        void setWifi(MultipleItemEntity multipleItemEntity);
    }
}
