/*
 * Shows the connected device's name, IP, MAC and tuner details on the A-mode Ethernet screen, and
 * lets the user close the setup flow. onInitData shows the loader, asks NetStreamRalinkClient for
 * device info and registers a DEVICE_GET_INFO callback with CallbackManager. When that callback
 * fires, updateUI copies the fields of the returned RalinkDeviceInfo into the four text views
 * bound in onBindView. The views therefore have to be bound before the reply arrives.
 */
package com.evmero.eyetv.ui.fragment.wifisetup.eth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.discovery.searchdevice.route.NetStreamRalinkClient;
import com.evmero.eyetv.discovery.searchdevice.route.RalinkDeviceInfo;

public class AModeEthFragment extends PresenterFragment {
    private static final String TAG = "AModeEthFragment";
    private TextView tvDeviceName;
    private TextView tvDeviceIP;
    private TextView tvDeviceMac;
    private TextView tvDeviceTuner;
    public static AModeEthFragment getInstance() {
        return new AModeEthFragment();
    }
    @Override
    public Object setLayout() {
        return R.layout.frag_a_mode_eth;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        tvDeviceName = rootView.findViewById(R.id.tv_device_name);
        tvDeviceIP = rootView.findViewById(R.id.tv_device_ip);
        tvDeviceMac = rootView.findViewById(R.id.tv_device_mac);
        tvDeviceTuner = rootView.findViewById(R.id.tv_device_tuner);
        Button buttonFinish = rootView.findViewById(R.id.btn_finish);
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes the whole setup flow, not only this fragment.
                getProxyActivity().finish();
            }
        });
    }

    @Override
    public void onInitData() {
        LatteLoader.showLoading(getProxyActivity());
        // The return value of this request is not read; the device info arrives later through the
        // CallbackManager entry registered below.
        NetStreamRalinkClient.getInstance().getDeviceInfo();
        // The callback is keyed by CallbackType.DEVICE_GET_INFO in the shared CallbackManager, so
        // the info reply is routed here by type rather than through a listener on the client.
        CallbackManager.getInstance().addCallback(CallbackType.DEVICE_GET_INFO, new IGlobalCallback<RalinkDeviceInfo>(){
            @Override
            public void executeCallback(@Nullable RalinkDeviceInfo args) {
                updateUI(args);
            }
        });
    }
    /**
     * Each field of the reply goes into its own view as received, with no formatting or fallback
     * text.
     */
    private void updateUI(RalinkDeviceInfo deviceInfo) {
        tvDeviceName.setText(deviceInfo.name);
        tvDeviceIP.setText(deviceInfo.ip);
        tvDeviceMac.setText(deviceInfo.mac);
        tvDeviceTuner.setText(deviceInfo.tuners);
    }
    @Override
    protected BaseContract.Presenter initPresenter() {
        return null;
    }
}
