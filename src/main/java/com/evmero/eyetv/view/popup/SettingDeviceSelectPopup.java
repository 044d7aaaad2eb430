/*
 * Shows the discovered devices as a vertical list in a popup and, when one is tapped, hands that
 * device object to the DEVICE_SELECT callback and closes the popup. The list is built in the
 * constructor right after the base constructor, so the views it looks up must already exist by
 * then. Each row stores both the display name and the device itself, and the click handler reads
 * the device back from the tapped row.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingDeviceSelectPopup extends BasePopup {

    public SettingDeviceSelectPopup(Context context) {
        super(context);
        // Runs right after super(context), because initRecycler looks up rv_dialog with
        // findViewById.
        initRecycler();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_recordings_sort;
    }

    public void initRecycler() {
        RecyclerView mDeviceRecyclerView = (RecyclerView) findViewById(R.id.rv_dialog);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mDeviceRecyclerView.setLayoutManager(layoutManager);

        List<MultipleItemEntity> channelList = new ArrayList<>();
        Globals.getCurrentDevice();
        List<EyeTVDevice> mDevices = Globals.getDiscoveredDevices();
        // With Meron detection enabled, only file stream devices are listed
        for (EyeTVDevice mDevice : mDevices) {
            if (Feature.Device.DetectMeron && !mDevice.isFileStream()) {
                continue;
            }
            // NAME is the text the row shows. TAG holds the EyeTVDevice object, which the click
            // handler passes on unchanged.
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(14)
                    .setField(MultipleFields.NAME, mDevice.getDeviceName())
                    .setField(MultipleFields.TAG, mDevice)
                    .build();
            channelList.add(entity);
        }

        // The adapter receives only the devices that passed the filter above.
        RecordingSortRecyclerAdapter mAdapter = new RecordingSortRecyclerAdapter(channelList);
        mDeviceRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same filtered channelList, so the entity holds the
                // device of the row that was tapped.
                MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                // The callback receives the EyeTVDevice from the TAG field, not its name.
                CallbackManager.getInstance().getCallback(CallbackType.DEVICE_SELECT)
                        .executeCallback(entity.getField(MultipleFields.TAG));
                // The popup closes only after the callback has returned.
                SettingDeviceSelectPopup.this.dismiss();
            }
        });
    }
}
