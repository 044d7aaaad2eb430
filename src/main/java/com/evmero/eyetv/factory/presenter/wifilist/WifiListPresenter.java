/*
 * Drives the Wi-Fi list screen by asking the shared NetStreamRalinkClient for nearby SSIDs and
 * putting the results in the view's recycler. The presenter passes itself as the data callback, so
 * the list arrives later in onDataLoaded. There it is diffed against the adapter's current items
 * before the refresh. Picking an entry sends it back to the same client singleton.
 */
package com.evmero.eyetv.factory.presenter.wifilist;

import android.support.v7.util.DiffUtil;

import com.evmero.eyetv.core.mvp.BaseRecyclerPresenter;
import com.evmero.eyetv.core.ui.recycler.DiffUiDataCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkClientWrap;
import com.evmero.eyetv.factory.data.DataSource;

import java.util.List;

public class WifiListPresenter extends BaseRecyclerPresenter<WifiListContract.View>
        implements WifiListContract.Presenter, DataSource.Callback<List<MultipleItemEntity>> {


    public WifiListPresenter(WifiListContract.View view) {
        super(view);
    }

    @Override
    public void onDataLoaded(List<MultipleItemEntity> data) {
        final WifiListContract.View view = getView();
        // If no view is attached when the results arrive, they are dropped.
        if (view == null) {
            return;
        }
        List<MultipleItemEntity> old = view.getRecyclerAdapter().getData();
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUiDataCallback<MultipleItemEntity>(old, data));

        refreshData(result, data);
    }

    @Override
    public void onDataNotAvailable(int strRes) {
    }

    @Override
    public void getWifiList() {
        // The route status is set before the list is requested, and the client replies through
        // this presenter's callbacks.
        RalinkClientWrap.routeStatus=12;
      NetStreamRalinkClient.getInstance().getSsidList(this);
    }

    @Override
    public void setWifi(MultipleItemEntity multipleItemEntity) {
    NetStreamRalinkClient.getInstance().wifiSetting(multipleItemEntity);
    }


}
