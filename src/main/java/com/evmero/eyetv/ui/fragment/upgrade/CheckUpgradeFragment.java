/*
 * Runs a device firmware check. The button asks NetStreamRalinkClient for the device version, and
 * the answer comes back asynchronously through the CallbackManager handlers that onInitData
 * registers for DEVICE_VERSION_CHECK_SUCCESS and DEVICE_VERSION_CHECK_FAILURE. Each outcome opens
 * a MessagePopup, and its dismissal lands in onPopupDismiss. The success handler stores the
 * download path and MD5 in fields, and onPopupDismiss packs them into the Bundle for
 * DownloadFileFragment. Any other dismissal finishes the host activity.
 */
package com.evmero.eyetv.ui.fragment.upgrade;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.ui.popup.PopupWindowCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.factory.data.upgrade.ProductVersion;
import com.evmero.eyetv.view.popup.MessagePopup;
import com.evmero.eyetv.view.popup.PopupDismissType;

public class CheckUpgradeFragment extends PresenterFragment implements PopupWindowCallback {
    /**
     * These are Bundle keys, not values. DownloadFileFragment reads its arguments with these same
     * keys, so both classes must keep the same strings.
     */
    public static final String DOWNLOAD_URL = "downloadPath";
    public static final String MD5 = "md5";


    private ImageView imgLogo;
    /**
     * Only the success handler sets this, when a non-empty MD5 arrives, and nothing resets it.
     * onPopupDismiss uses it to tell the upgrade prompt apart from the plain notices.
     */
    private boolean hasNewVersion = false;
    private String downloadPath = null;
    private String md5 = null;

    /**
     * onDestroyView registers this empty handler for both result types, in place of the handlers
     * that show popups and write this fragment's fields.
     */
    private static final IGlobalCallback<Object> NO_OP_CALLBACK = new IGlobalCallback<Object>() {
        @Override
        public void executeCallback(@Nullable Object args) {
        }
    };

    public static CheckUpgradeFragment getInstance() {
        return new CheckUpgradeFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_device_check_upgrade;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        imgLogo = rootView.findViewById(R.id.img_logo);

        Button btnCheckUpgrade = rootView.findViewById(R.id.btn_check);
        btnCheckUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is returned here; the version answer arrives later through the
                // callbacks registered in onInitData.
                LatteLoader.showLoading(getProxyActivity());
                NetStreamRalinkClient.getInstance().checkVersion();
            }
        });
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }

    @Override
    public void onInitData() {
        Glide.with(this)
                .load(R.drawable.img_wifi_setup)
                .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                .into(imgLogo);

        CallbackManager.getInstance().addCallback(CallbackType.DEVICE_VERSION_CHECK_SUCCESS, new IGlobalCallback<ProductVersion>() {
            @Override
            public void executeCallback(@Nullable ProductVersion productVersion) {
                // A null ProductVersion, or one with an empty MD5, counts as already up to date.
                // Only a non-empty MD5 marks a new version.
                if (productVersion == null || TextUtils.isEmpty(productVersion.getMD5())) {
                    showPopup("Is the latest version", false);
                } else {
                    hasNewVersion = true;
                    // Only the file name gets a "/" added in front. For example, "srv" + "/fw" +
                    // "/" + "a.zip" gives "srv/fw/a.zip", so the server and path must carry their
                    // own separators.
                    downloadPath = productVersion.getDLServer() + productVersion.getDLPath() + "/" + productVersion.getDLFile();
                    md5 = productVersion.getMD5();
                    // Only this popup shows a Cancel button; the two notices are created with
                    // showCancel false.
                    showPopup("New Version is available,\ndo you want to upgrade now?", true);
                }
            }
        }).addCallback(CallbackType.DEVICE_VERSION_CHECK_FAILURE, new IGlobalCallback<String>() {
            @Override
            public void executeCallback(@Nullable String args) {
                showPopup("Version failed, please check the network", false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Swaps in NO_OP_CALLBACK for both result types before the view goes away, standing in for
        // the onInitData handlers that open popups on this fragment's activity.
        CallbackManager.getInstance().addCallback(CallbackType.DEVICE_VERSION_CHECK_SUCCESS, NO_OP_CALLBACK)
                .addCallback(CallbackType.DEVICE_VERSION_CHECK_FAILURE, NO_OP_CALLBACK);
        super.onDestroyView();
    }

    private void showPopup(String message, boolean showCancel) {
        MessagePopup messagePopup = new MessagePopup(getProxyActivity());
        messagePopup.setMessage(message);
        messagePopup.showCancelButton(showCancel);
        messagePopup.setCallback(this);
        messagePopup.showPopupWindow();
    }

    @Override
    public void onPopupDismiss(int popupType, Object obj) {
        // The download opens only when OK is pressed after a new version was found. Cancel on the
        // prompt, and OK on either notice, finish the activity.
        if (popupType == PopupDismissType.MESSAGE_OK_BUTTON && hasNewVersion) {
            Bundle args = new Bundle();
            args.putString(CheckUpgradeFragment.DOWNLOAD_URL, downloadPath);
            args.putString(CheckUpgradeFragment.MD5, md5);
            DownloadFileFragment downloadFileFragment = DownloadFileFragment.getInstance();
            downloadFileFragment.setArguments(args);
            getSupportDelegate().replaceFragment(downloadFileFragment, false);
        } else {
            getProxyActivity().finish();
        }
    }
}
