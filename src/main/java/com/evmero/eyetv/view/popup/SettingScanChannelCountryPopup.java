/*
 * Lists the countries from the given Countries object so one can be chosen for an automatic
 * channel scan. initData builds one list entry per country and marks the one whose code equals
 * Settings.Global.LastSelectedCountry. initRecycler then shows the entries and scrolls to the
 * marked row; on a click it passes the clicked index to the AUTO_SCAN_COUNTRY callback and closes.
 * initData must run first, since the adapter is built from data.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.Countries;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.view.adapter.SettingScanChannelCountryRecyclerAdapter;

import java.util.ArrayList;

public class SettingScanChannelCountryPopup extends BasePopup {
    private static final String TAG = "SettingScanChannelCountryPopup";
    private ArrayList<MultipleItemEntity> data;
    private Countries mCountries;
    /**
     * Index of the country matching the last selected code. It stays 0 when none matches, and if
     * several match the last one wins.
     */
    private int selectPosition;
    private MultipleRecyclerAdapter adapter;

    public SettingScanChannelCountryPopup(Context context, Countries countries) {
        super(context);
        this.mCountries = countries;
        initData();
        initRecycler();
    }

    private void initData() {
        int count = this.mCountries.getCount();
        data = new ArrayList<>();
        String selectCountry = Settings.Global.LastSelectedCountry.getValue();
        Log.d(TAG, "initData: selectCountry = " + selectCountry);
        boolean isSelect;
        for (int i = 0; i < count; i++) {
            Countries.Country country = this.mCountries.getCountry(i);
            // A null stored code never matches, because equals on the country code returns false
            // for null.
            isSelect = country.getCountryCode().equals(selectCountry);
            if (isSelect) {
                selectPosition = i;
            }
            // Each entry carries the country's name and icon, plus a TAG flag that is true only
            // for the matched country.
            data.add(MultipleItemEntity.builder()
                    .setItemType(13)
                    .setField(MultipleFields.NAME, country.getName())
                    .setField(MultipleFields.IMAGE_URL, country.getIcon())
                    .setField(MultipleFields.NUMBER, selectPosition)
                    .setField(MultipleFields.TAG, isSelect)
                    .build());
        }

    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_channel_scan_country;
    }

    public void initRecycler() {
        RecyclerView rvDialog = (RecyclerView) findViewById(R.id.rv_dialog);
        //设置 管理器
        rvDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置 适配器
        adapter = new SettingScanChannelCountryRecyclerAdapter(data);
        rvDialog.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions match indexes in mCountries because data was built in the same order,
                // so the callback gets the country index directly.
                CallbackManager.getInstance().getCallback(CallbackType.AUTO_SCAN_COUNTRY).executeCallback(position);
                dismiss();
            }
        });
        rvDialog.smoothScrollToPosition(selectPosition);
    }
}
