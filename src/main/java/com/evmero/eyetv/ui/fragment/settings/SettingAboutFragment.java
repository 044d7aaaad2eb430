/*
 * Shows the About settings page: the app version, with an expiry note when the time-limit feature
 * is on, and the app logo loaded through Glide. It has no presenter and loads no extra data.
 */
package com.evmero.eyetv.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.utils.ActivityUtils;

public class SettingAboutFragment extends PresenterFragment {

    public static SettingAboutFragment getInstance() {
        return new SettingAboutFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_setting_about;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        TextView tvVersion = rootView.findViewById(R.id.tv_setting_about_app_version);
        ImageView ivLogo = rootView.findViewById(R.id.img_about);
        String appVersion = ActivityUtils.getAppVersion();
        if (Feature.TimeLimit.Enabled) {
            // Underscores in the expiration resource become slashes, so a value of a_b_c is shown
            // as a/b/c after the version.
            appVersion += String.format(" - Expires %s",
                    getString(R.string.time_limit_expiration_date).replaceAll("_", "/"));
        }
        // The version string, with any expiry suffix, fills the placeholder in the formatted
        // about-version resource.
        tvVersion.setText(String.format(getString(R.string.setting_about_frag_app_version), appVersion));

        Glide.with(this)
                .load(R.drawable.ic_app_logo)
                .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                .into(ivLogo);
    }

    @Override
    public void onInitData() {

    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }
}
