/*
 * Online EPG settings screen whose three rows open the account, setting and renewal popups.
 * onInitData registers global callbacks for account creation, authentication, renewal, and two
 * kinds of EPG update. The account callbacks unpack "name" and "pwd" from a map and pass them to
 * the OnlineEPGPresenter built in initPresenter. The update callbacks either start the update
 * service or run an update at once. The presenter answers through showMessagePopup and
 * showRenewalPopup.
 */
package com.evmero.eyetv.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.factory.presenter.onlineepg.OnlineEPGContract;
import com.evmero.eyetv.factory.presenter.onlineepg.OnlineEPGPresenter;
import com.evmero.eyetv.service.epg.NetEpgUpdate;
import com.evmero.eyetv.service.epg.NetEpgUpdateService;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.view.popup.MessagePopup;
import com.evmero.eyetv.view.popup.SettingOnlineEPGAccountPopup;
import com.evmero.eyetv.view.popup.SettingOnlineEPGRenewalPopup;
import com.evmero.eyetv.view.popup.SettingOnlineEPGSettingPopup;

import java.util.Map;

public class SettingOnlineEPGFragment extends PresenterFragment<OnlineEPGContract.Presenter>
        implements OnlineEPGContract.View {

    public static SettingOnlineEPGFragment getInstance() {
        return new SettingOnlineEPGFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_setting_online_epg;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // The row views stay local because nothing later changes them; only their click listeners
        // matter.
        TextView tvAccount = view.findViewById(R.id.tv_setting_online_epg_account);
        TextView tvSetting = view.findViewById(R.id.tv_setting_online_epg_setting);
        TextView tvRenewal = view.findViewById(R.id.tv_setting_online_epg_renewal);

        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingOnlineEPGAccountPopup(getActivity()).showPopupWindow();
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingOnlineEPGSettingPopup(getActivity()).showPopupWindow();
            }
        });

        tvRenewal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The renewal row opens the same popup the presenter can request through
                // showRenewalPopup.
                showRenewalPopup();
            }
        });
    }

    @Override
    public void onInitData() {
        // addCallback returns the manager, which lets all five registrations chain.
        CallbackManager.getInstance()
                .addCallback(CallbackType.ONLINE_EPG_CREATE_ACCOUNT, new IGlobalCallback<Map<String, String>>() {
                    @Override
                    public void executeCallback(@Nullable Map<String, String> map) {
                        // A null map is ignored. A map missing a key passes null for that value to
                        // the presenter.
                        if (map == null) {
                            return;
                        }
                        String name = map.get("name");
                        String pwd = map.get("pwd");
                        mPresenter.createAccount(name, pwd);
                    }
                })
                .addCallback(CallbackType.ONLINE_EPG_AUTHENTICATION_ACCOUNT, new IGlobalCallback<Map<String, String>>() {
                    @Override
                    public void executeCallback(@Nullable Map<String, String> map) {
                        if (map == null) {
                            return;
                        }
                        String name = map.get("name");
                        String pwd = map.get("pwd");
                        mPresenter.authenticationAccount(name, pwd);
                    }
                })
                .addCallback(CallbackType.ONLINE_EPG_UPDATE, new IGlobalCallback() {
                    @Override
                    public void executeCallback(@Nullable Object args) {
                        // This variant only starts the update service, using the proxy activity as
                        // its context.
                        NetEpgUpdateService.startNetEpgUpdateService(getProxyActivity());
                    }
                })
                .addCallback(CallbackType.ONLINE_EPG_UPDATE_NOW, new IGlobalCallback() {
                    @Override
                    public void executeCallback(@Nullable Object args) {
                        // Records the current time, formatted in GMT+0, as the last update time
                        // before running the update.
                        long updateTime = System.currentTimeMillis();
                        Settings.Global.OnlineEPGUpdateTime
                                .setValue(DateUtils.getYMDSpaceHM("GMT+0:00", updateTime));
                        NetEpgUpdate instance = NetEpgUpdate.getInstance();
                        // initUpdateEpg prepares the update, and its result is passed straight
                        // into exeUpdateNetEpgData.
                        instance.exeUpdateNetEpgData(instance.initUpdateEpg());
                        Toast.makeText(_mActivity, "Update online EPG now ...", Toast.LENGTH_SHORT).show();
                    }
                })
                .addCallback(CallbackType.ONLINE_EPG_RENEWAL_ACCOUNT, new IGlobalCallback<String>() {
                    @Override
                    public void executeCallback(@Nullable String renewalCode) {
                        // The renewal code goes to the presenter as received, possibly null.
                        mPresenter.renewalAccount(renewalCode);
                    }
                });
    }

    @Override
    protected OnlineEPGContract.Presenter initPresenter() {
        return new OnlineEPGPresenter(this);
    }

    /**
     * Holds the message popup most recently shown by this fragment.
     */
    private MessagePopup popup;

    @Override
    public void showMessagePopup(@NonNull String message) {
        // A new message replaces one still on screen: the visible popup is dismissed before the
        // next is created, so this fragment shows one message popup at a time.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        popup = new MessagePopup(getProxyActivity());
        popup.setMessage(message);
        popup.showPopupWindow();
    }

    @Override
    public void showRenewalPopup() {
        new SettingOnlineEPGRenewalPopup(getActivity()).showPopupWindow();
    }
}
