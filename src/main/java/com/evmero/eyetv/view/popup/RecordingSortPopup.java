/*
 * Popup listing the sort options from the recording_sort_item string array, one type-3 row per
 * entry, shown in a vertical RecyclerView. A click stores the clicked index in the
 * RecordingsSortOrder setting and reports RECORDINGS_SORT with that index, but only if a callback
 * is set. Either way it then dismisses. The callback is read at click time, so setCallback may be
 * called after construction, as RecordingDialogPopup does.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.ArrayList;

public class RecordingSortPopup extends BasePopup {

    public RecordingSortPopup(Context context) {
        super(context);
        initRecycler();
    }

    public void initRecycler() {
        RecyclerView rvRecordings = (RecyclerView) findViewById(R.id.rv_dialog);

        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvRecordings.setLayoutManager(manager);

        ArrayList<MultipleItemEntity> data = new ArrayList<>();
        // Rows follow the array order, so the saved index maps directly onto it. For example,
        // clicking the second string stores 1.
        String[] items = EyeTVApp.getAppResources().getStringArray(R.array.recording_sort_item);
        for (String item : items) {
            data.add(MultipleItemEntity.builder()
                    .setItemType(3)
                    .setField(MultipleFields.NAME, item)
                    .build());
        }

        RecordingSortRecyclerAdapter channelsRecyclerAdapter = new RecordingSortRecyclerAdapter(data);
        rvRecordings.setAdapter(channelsRecyclerAdapter);

        channelsRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter1, View view, int position) {
                // The order is saved only when a callback is set, but the popup closes either way.
                // The callback gets code RECORDINGS_SORT and the index.
                if (mCallback != null) {
                    // The clicked index is stored as the sort order
                    Settings.Global.RecordingsSortOrder.setValue(position);
                    // The setting is written before the callback runs, and both happen before
                    // dismiss().
                    mCallback.onPopupDismiss(PopupDismissType.RECORDINGS_SORT, position);
                }
                dismiss();
            }
        });
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_recordings_sort;
    }

}
