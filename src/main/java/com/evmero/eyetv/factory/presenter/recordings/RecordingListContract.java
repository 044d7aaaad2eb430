/*
 * Declares the recordings list pair of types. The presenter loads local or NAS recordings and
 * sorts, renames and deletes them by position, and the view shows the count.
 */
package com.evmero.eyetv.factory.presenter.recordings;

import com.evmero.eyetv.core.mvp.BaseContract;

public class RecordingListContract {
    public interface Presenter extends BaseContract.Presenter {
        void getLocalRecordingList();

        void deleteRecording(int pos);

        void getNasRecordingList();

        void sortRecordingList();

        void renameRecording(int pos, String name);
    }

    public interface View extends BaseContract.RecyclerView<Presenter> {

        void updateTitle(int size);
    }
}
