/*
 * Shows the final upgrade state from the "upload_file_success" argument and lets the user close
 * the host activity with the finish button.
 */
package com.evmero.eyetv.ui.fragment.upgrade;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.DonutProgress;

public class UpgradeCompleteFragment extends PresenterFragment {

    private DonutProgress donutProgress;

    public static UpgradeCompleteFragment getInstance() {
        return new UpgradeCompleteFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_device_upgrade_complete;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        donutProgress = rootView.findViewById(R.id.progressBar);
        Button btnFinish = rootView.findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the whole activity, not just this fragment.
                getProxyActivity().finish();
            }
        });
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }

    @Override
    public void onInitData() {
        Bundle args = getArguments();
        // Missing arguments, or a missing or false flag, show the red failure state with progress
        // -1. Only true shows 100 with the download-over text.
        if (args != null ? args.getBoolean("upload_file_success") : false) {
            donutProgress.setProgress(100);
            donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_upgrade_download_over));
        } else {
            donutProgress.setProgress(-1);
            donutProgress.setInnerBottomText(getProxyActivity().getString(R.string.setting_device_upgrade_upload_failure));
            donutProgress.setInnerBottomTextColor(Color.RED);
            donutProgress.setUnfinishedStrokeColor(Color.RED);
        }
    }
}
