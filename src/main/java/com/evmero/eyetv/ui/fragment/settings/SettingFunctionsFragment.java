/*
 * Settings screen with two function rows, resolution and time shift, each built from a shared item
 * layout with a title and a value text view. Clicking a row opens the matching popup and registers
 * this fragment as its callback. When a popup closes, onPopupDismiss re-renders both values from
 * stored settings, so a change made in either popup shows up once it is dismissed.
 */
package com.evmero.eyetv.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.popup.PopupWindowCallback;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.view.popup.SettingFunctionResolutionPopup;
import com.evmero.eyetv.view.popup.SettingFunctionTimeShiftPopup;

public class SettingFunctionsFragment extends PresenterFragment implements PopupWindowCallback<Object> {
    /**
     * The value views are assigned in initWidget and rewritten by each updateUI.
     */
    private TextView tvResolutionValue;
    private TextView tvTimeShiftValue;

    public static SettingFunctionsFragment getInstance() {
        return new SettingFunctionsFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_setting_functions;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initWidget(view);
        updateUI();
    }

    @Override
    public void onInitData() {

    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }

    protected void initWidget(View root) {
        LinearLayout llResolution = root.findViewById(R.id.ll_setting_functions_resolution);
        LinearLayout llTimeShift = root.findViewById(R.id.ll_setting_functions_time_shift);
        // Both rows reuse the same child ids, so each lookup goes through its own row layout
        // rather than the root view.
        TextView tvResolutionName = llResolution.findViewById(R.id.tv_item_simple_title);
        tvResolutionValue = llResolution.findViewById(R.id.tv_item_simple_text);
        TextView tvTimeShiftName = llTimeShift.findViewById(R.id.tv_item_simple_title);
        tvTimeShiftValue = llTimeShift.findViewById(R.id.tv_item_simple_text);
        tvResolutionName.setText(getString(R.string.setting_functions_frag_resolution));
        tvTimeShiftName.setText(getString(R.string.setting_functions_frag_time_shift));
        llResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFunctionResolutionPopup resolutionPopup = new SettingFunctionResolutionPopup(getActivity());
                resolutionPopup.setCallback(SettingFunctionsFragment.this);
                resolutionPopup.showPopupWindow();
            }
        });
        llTimeShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFunctionTimeShiftPopup timeShiftPopup = new SettingFunctionTimeShiftPopup(getActivity());
                timeShiftPopup.setCallback(SettingFunctionsFragment.this);
                timeShiftPopup.showPopupWindow();
            }
        });
    }

    @Override
    public void onPopupDismiss(int requestCode, Object data) {
        // The request code and data are ignored; both values are simply re-read from settings.
        updateUI();
    }

    /**
     * The resolution shows the resolution_item entry of the stored profile, as the resolution
     * popup labels it. The time-shift setting goes through String.valueOf into a format string
     * resource.
     */
    private void updateUI() {
        String[] resolutionItems = EyeTVApp.getAppResources().getStringArray(R.array.resolution_item);
        // Worked cases: a stored profile equal to "sd_h264_576p" picks index 1. Any other value,
        // including null (the literal's equals handles it), picks index 0. The resolution_item
        // array therefore needs at least two entries.
        tvResolutionValue.setText(resolutionItems["sd_h264_576p".equals(Settings.Global.TranscodingProfile.getValue()) ? 1 : 0]);
        tvTimeShiftValue.setText(String.format(EyeTVApp.getAppResources().getString(R.string.setting_functions_frag_time_shift_value),
                                               String.valueOf(SettingFunctionTimeShiftPopup.getTimeShiftSetting())));
    }
}
