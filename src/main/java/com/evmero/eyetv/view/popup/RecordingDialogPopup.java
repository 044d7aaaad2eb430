/*
 * Menu popup for the recordings list, built on a RecordingsListActivity context. The constructor
 * runs initRecycler, initView and updateUI in that order. When Feature.NasPVR is on, initRecycler
 * shows a two-entry storage list whose click saves RecordingsLocalStorage. Otherwise it hides the
 * list. Play closes the menu and fires the globally registered RECORDING_PLAY callback with the
 * constructor's position. Sort, Rename and Delete close the menu and open their own popup, passing
 * on this popup's mCallback so their results reach the same listener. A negative position hides
 * every per-recording action.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.factory.presenter.recordings.RecordingsListActivity;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.view.adapter.RecordingSortRecyclerAdapter;

import java.util.ArrayList;

public class RecordingDialogPopup extends BasePopup {
    private RecordingsListActivity activity;
    private Button mBtnPlay;
    private Button mBtnSort;
    private Button mBtnRename;
    private Button mBtnDelete;

    public RecordingDialogPopup(Context context, int position) {
        super(context);
        // The context must be a RecordingsListActivity, or this cast throws ClassCastException.
        // The activity is kept as the context for the follow-up popups.
        activity = (RecordingsListActivity)context;
        initRecycler();
        initView(position);
        // updateUI must come after initView, because it changes the buttons that initView assigns.
        updateUI(position);
    }

    public void initRecycler() {
        RecyclerView rvRecordings = (RecyclerView) findViewById(R.id.rv_dialog);
        // Without NasPVR, no adapter or listener is set up, and initView gives the initial focus
        // to Play instead.
        if (!Feature.NasPVR) {
            rvRecordings.setVisibility(View.GONE);
            return;
        }

        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvRecordings.setLayoutManager(manager);

        // Storage choices: 0 = local, 1 = network stream
        ArrayList<MultipleItemEntity> data = new ArrayList<>();
        data.add(MultipleItemEntity.builder()
                .setItemType(4)
                .setField(MultipleFields.NAME, "Local")
                .build());
        data.add(MultipleItemEntity.builder()
                .setItemType(4)
                .setField(MultipleFields.NAME, "NetStream")
                .build());

        RecordingSortRecyclerAdapter channelsRecyclerAdapter = new RecordingSortRecyclerAdapter(data);
        rvRecordings.setAdapter(channelsRecyclerAdapter);

        channelsRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter1, View view, int position) {
                // The storage setting is saved only when a callback is set, but the popup closes
                // either way. The callback gets code RECORDINGS_LOCAL_OR_NAS and the clicked index.
                if (mCallback != null) {
                    // Index 0 (Local) stores true. Any other index, here only 1 (NetStream),
                    // stores false.
                    if (position == 0) {
                        Settings.Global.RecordingsLocalStorage.setValue(true);
                    } else {
                        Settings.Global.RecordingsLocalStorage.setValue(false);
                    }
                    mCallback.onPopupDismiss(PopupDismissType.RECORDINGS_LOCAL_OR_NAS, position);
                }
                dismiss();
            }
        });
    }

    public void initView(final int position) {
        mBtnPlay = (Button)findViewById(R.id.btn_popup_play_recordings);
        mBtnSort = (Button)findViewById(R.id.btn_popup_sort_recordings);
        mBtnRename = (Button)findViewById(R.id.btn_popup_rename_recording);
        mBtnDelete = (Button)findViewById(R.id.btn_popup_delete_recording);

        // With NasPVR on, focus is not set here, because the storage list is shown.
        if (!Feature.NasPVR)
            mBtnPlay.requestFocus();

        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissing comes first, and then the callback registered under RECORDING_PLAY in
                // CallbackManager gets the position captured when the popup was built.
                CallbackManager.getInstance().getCallback(CallbackType.RECORDING_PLAY)
                        .executeCallback(position);
            }
        });
        mBtnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                RecordingSortPopup popup = new RecordingSortPopup(activity);
                // The mCallback value at click time is handed on, so the sort result reaches
                // whoever listens to this menu.
                popup.setCallback(mCallback);
                popup.showPopupWindow();
            }
        });
        mBtnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                RecordingRenamePopup popup = new RecordingRenamePopup(activity);
                popup.setCallback(mCallback);
                popup.showPopupWindow();
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                RecordingDeletePopup popup = new RecordingDeletePopup(activity);
                popup.setCallback(mCallback);
                popup.showPopupWindow();
            }
        });
    }

    private void updateUI(int position) {
        // No recording selected: hide the per-recording actions
        if (position < 0) {
            // The storage list from initRecycler is left alone. With NasPVR, a negative position
            // leaves only the storage choices.
            findViewById(R.id.divider).setVisibility(View.GONE);
            mBtnPlay.setVisibility(View.GONE);
            mBtnSort.setVisibility(View.GONE);
            mBtnRename.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_recordings_sort_delete;
    }
}
