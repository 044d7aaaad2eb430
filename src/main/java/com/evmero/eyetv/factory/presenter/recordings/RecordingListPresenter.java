/*
 * Loads, sorts, renames and deletes recordings for a list view. It passes itself to
 * RecordingHelper as the callback, and loaded lists arrive in onDataLoaded. That method diffs the
 * new list against the adapter's current data, applies it through refreshData and updates the
 * title with the count. Every position passed in indexes the adapter's data list as the view holds
 * it at the time of the call.
 */
package com.evmero.eyetv.factory.presenter.recordings;

import android.support.v7.util.DiffUtil;
import android.widget.Toast;

import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.mvp.BaseRecyclerPresenter;
import com.evmero.eyetv.core.ui.recycler.DiffUiDataCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.factory.data.DataSource;
import com.evmero.eyetv.factory.helper.RecordingHelper;
import com.evmero.eyetv.settings.Settings;

import java.util.List;

public class RecordingListPresenter extends BaseRecyclerPresenter<RecordingListContract.View>
        implements RecordingListContract.Presenter, DataSource.Callback<List<MultipleItemEntity>> {

    public RecordingListPresenter(RecordingListContract.View view) {
        super(view);
    }

    @Override
    public void onDataLoaded(List<MultipleItemEntity> data) {
        final RecordingListContract.View view = getView();
        // A result can arrive after the view is gone, so a missing view ends the update here.
        if (view == null) return;
        final List<MultipleItemEntity> old = view.getRecyclerAdapter().getData();
        // Computes the row changes from the adapter's current list to the new one; refreshData
        // receives both the diff and the new list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUiDataCallback(old, data));
        refreshData(result, data);
        view.updateTitle(data.size());
    }

    @Override
    public void onDataNotAvailable(int strRes) {
        final RecordingListContract.View view = getView();
        if (view == null) return;
    }
    @Override
    public void getLocalRecordingList() {
        RecordingHelper.getInstance().getLocalRecordingList(this);
    }

    @Override
    public void getNasRecordingList() {
        RecordingHelper.getInstance().getNasRecordingList(this);
    }

    @Override
    public void sortRecordingList() {
        final RecordingListContract.View view = getView();
        if (view == null) return;
        final List<MultipleItemEntity> old = view.getRecyclerAdapter().getData();
        // Sorting works on the list the adapter currently shows rather than reloading from
        // storage.
        RecordingHelper.getInstance().sortRecordings(old, this);
    }

    @Override
    public void renameRecording(int pos, String name) {
        final RecordingListContract.View view = getView();
        if (view == null) return;
        final List<MultipleItemEntity> old = view.getRecyclerAdapter().getData();
        // pos must be a valid index into the adapter list, or List.get throws.
        RecordingHelper.getInstance().renameRecording(old.get(pos), name, this);
    }

    @Override
    public void deleteRecording(int pos) {
        final RecordingListContract.View view = getView();
        if (view == null) return;
        final List<MultipleItemEntity> old = view.getRecyclerAdapter().getData();
        // The list is reloaded only when the helper reports success. It uses the same source rule
        // as the view: local storage when that setting is on or the NAS feature is off, and NAS
        // otherwise.
        if (RecordingHelper.getInstance().deleteRecording(old.get(pos))) {
            Toast.makeText(EyeTV.getApplicationContext(),
                    "Delete success.", Toast.LENGTH_SHORT).show();
            if (Settings.Global.RecordingsLocalStorage.getValue() || !Feature.NasPVR) {
                getLocalRecordingList();
            } else {
                getNasRecordingList();
            }
        }
    }
}
