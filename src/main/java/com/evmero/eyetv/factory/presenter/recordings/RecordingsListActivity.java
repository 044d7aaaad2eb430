/*
 * Hosts the recordings grid. The activity supplies a Fragment that owns the presenter, a
 * four-column grid and the popups. The fragment loads local or NAS recordings on init. Item clicks
 * and the menu keys open RecordingDialogPopup and record the chosen position in selectRecording.
 * When the popup closes, onPopupDismiss maps its dismiss type to a reload, sort, delete or rename
 * on the presenter. Playback goes through the RECORDING_PLAY global callback registered in
 * onResume, which hands the chosen recording to EyeTVApp.Recordings and starts PlayViewActivity.
 */
package com.evmero.eyetv.factory.presenter.recordings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.base.PresenterActivity;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.PopupWindowCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.recordings.NasRecording;
import com.evmero.eyetv.recordings.Recording;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.FileUtil;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.adapter.RecordingsListRecyclerAdapter;
import com.evmero.eyetv.view.popup.PopupDismissType;
import com.evmero.eyetv.view.popup.RecordingDialogPopup;

public class RecordingsListActivity extends PresenterActivity {
    private static final String TAG = "RecordingsListActivity";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The menu, F1 and top-menu keys open the recordings popup on key down, but only when the
        // NAS feature is on. They pass -1 as the position, which ends up in selectRecording. The
        // event still continues to the default handling afterwards.
        if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_F1
                || keyCode == KeyEvent.KEYCODE_MEDIA_TOP_MENU){
            int value = event.getAction();
            if(value == KeyEvent.ACTION_DOWN) {
                if(Feature.NasPVR) {
                    CallbackManager.getInstance()
                            .getCallback(CallbackType.RECORDING_MENU_POPUP).executeCallback(-1);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public ProxyFragment setRootDelegate() {
        return Fragment.getInstance();
    }

    /**
     * The activity creates no presenter of its own; the fragment builds one in its own
     * initPresenter.
     */
    @Override
    protected RecordingListContract.Presenter initPresenter() {
        return null;
    }

    public static class Fragment extends PresenterFragment<RecordingListContract.Presenter> implements RecordingListContract.View,
            BaseQuickAdapter.OnItemClickListener, PopupWindowCallback {
        private RecyclerView mRecyclerView = null;
        private RecyclerView.LayoutManager layoutManager;
        private MultipleRecyclerAdapter mAdapter;
        private TextView mTvTitle;
        /**
         * Holds the position of the last popup opened, or -1 when the popup came from a menu key.
         * Delete and rename read this value when that popup is dismissed.
         */
        private int selectRecording;

        public static Fragment getInstance() {
            return new Fragment();
        }

        @Override
        public Object setLayout() {
            return R.layout.activity_recordings;
        }

        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
            mTvTitle = rootView.findViewById(R.id.tv_title);
            mRecyclerView = rootView.findViewById(R.id.rv_recordings_list);
            layoutManager = new GridLayoutManager(getProxyActivity(), 4);
            // The adapter starts with null data, and the presenter's first load supplies the rows.
            mAdapter = new RecordingsListRecyclerAdapter(null);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onInitData() {
            // NAS recordings are listed only when local storage is off and the NAS feature is
            // enabled. This is the inverse of the test in the presenter's delete and in the play
            // callback, so all three pick the same source.
            if(!Settings.Global.RecordingsLocalStorage.getValue() && Feature.NasPVR) {
                mPresenter.getNasRecordingList();
            }else{
                mPresenter.getLocalRecordingList();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // The callbacks are registered again on every resume. The menu callback opens the
            // popup at the given position, and the play callback starts playback of the item at
            // that position.
            CallbackManager.getInstance()
                    .addCallback(CallbackType.RECORDING_MENU_POPUP, new IGlobalCallback<Integer>() {
                        @Override
                        public void executeCallback(@Nullable Integer pos) {
                            showSortPopup(pos);
                        }
                    }).addCallback(CallbackType.RECORDING_PLAY, new IGlobalCallback<Integer>() {
                @Override
                public void executeCallback(@Nullable Integer pos) {
                    MultipleItemEntity entity = mAdapter.getItem(pos);
                    if(Settings.Global.RecordingsLocalStorage.getValue() || !Feature.NasPVR) {
                        // For local recordings, the item's TAG field already holds a Recording.
                        Recording recording = entity.getField(MultipleFields.TAG);
                        EyeTVApp.Recordings.setRecordingToShow(recording);
                    }else {
                        NasRecording nasRecording = entity.getField(MultipleFields.TAG);
                        // Drops the first six characters of the NAS path and builds an HTTP URL
                        // aimed at FileUtil.ip and FileUtil.port, with spaces turned into %20. For
                        // example, a remaining path of share/My Show.ts becomes
                        // share/My%20Show.ts.
                        String smb = nasRecording.getFilePath().substring(6);
                        String recordSWIPath = "http://"+FileUtil.ip+":"+FileUtil.port + "/smb=;root:PASSWORD_PLACEHOLDER@"
                                + smb.replaceAll(" ", "%20");
                        LogUtils.d(TAG +"onItemClick: recordSWIPath = " + smb);
                        // The URL is wrapped in a new Recording, so both storage paths give
                        // EyeTVApp.Recordings the same type.
                        Recording recording = new Recording(recordSWIPath, false);
                        EyeTVApp.Recordings.setRecordingToShow(recording);
                    }
                    // The recording itself reaches the player through EyeTVApp.Recordings; the
                    // bundle only carries the isRecording flag set to true.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRecording", true);
                    ActivityUtils.startActivity(Fragment.this.getActivity(), PlayViewActivity.class, bundle, 0);
                }
            });
        }

        public void showSortPopup(int pos) {
            // The position is saved before the popup opens because delete and rename read it only
            // when the popup is dismissed.
            selectRecording = pos;
            RecordingDialogPopup popup = new RecordingDialogPopup(getProxyActivity(), pos);
            popup.setCallback(this);
            popup.showPopupWindow();
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            showSortPopup(position);
        }

        @Override
        protected RecordingListContract.Presenter initPresenter() {
            return new RecordingListPresenter(this);
        }

        @Override
        public MultipleRecyclerAdapter getRecyclerAdapter() {
            return mAdapter;
        }

        @Override
        public void onPopupDismiss(int type, Object data) {
            // Each dismiss type maps to one presenter action, and any other type is ignored. The
            // local-or-NAS choice re-runs onInitData, so the storage test is applied again and the
            // list reloads.
            switch (type) {
                case PopupDismissType.RECORDINGS_LOCAL_OR_NAS:
                    onInitData();
                    break;
                case PopupDismissType.RECORDINGS_SORT:
                    mPresenter.sortRecordingList();
                    break;
                case PopupDismissType.RECORDINGS_DELETE:
                    mPresenter.deleteRecording(selectRecording);
                    break;
                case PopupDismissType.RECORDINGS_RENAME:
                    // Rename expects the popup to pass the new name as a String in data; any other
                    // type makes this cast throw.
                    mPresenter.renameRecording(selectRecording, (String) data);
                    break;
            }
        }

        @Override
        public void onAdapterDataChanged() {

        }

        @Override
        public void updateTitle(int size) {
            // The count is turned into a String and placed into the title resource's format. For
            // example, a list of 12 recordings puts "12" into the title.
            mTvTitle.setText(String.format(getString(R.string.frag_recordings_list_title),
                    size + ""));
        }

    }

}
