/*
 * Settings screen that offers device actions (select, setup, firmware upgrade, Wi-Fi setup) and
 * shows or hides each row from the current device and discovered-device count kept in Globals.
 * onBindView binds the views and wires the click listeners before the first updateUI. The
 * overridden device callbacks and a DEVICE_SELECT callback registered in onInitData each end in
 * updateUI, so row visibility is always recomputed from Globals rather than from fragment state.
 * Choosing a device through that callback stores it as the last device and makes it current. JSON
 * command results and property reads from SAT>IP devices are forwarded to that device's
 * Netstream4SatSettings object, each followed by settingsComplete.
 */
package com.evmero.eyetv.ui.fragment.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.FirmwareUpgradeActivity;
import com.evmero.eyetv.ui.activity.WifiSetupActivity;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.popup.SettingDeviceSelectPopup;
import com.evmero.eyetv.view.popup.SettingDeviceSetupPopup;

public class SettingDeviceFragment extends PresenterFragment {
    private static final String TAG = "SettingDeviceFragment";
    /**
     * The four rows are assigned only in initWidget and read by updateUI and the click listeners.
     */
    TextView tvDeviceSelect;
    TextView tvDeviceUpgrade;
    TextView tvDeviceSetup;
    TextView tvDeviceWifiSetup;
    
    public static SettingDeviceFragment getInstance() {
        return new SettingDeviceFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.frag_setting_device;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initWidget(view);
        updateUI();
    }

    @Override
    public void onInitData() {
        // The global callback receives the chosen device, switches to it, then redraws the rows so
        // they match the new current device.
        CallbackManager.getInstance().addCallback(CallbackType.DEVICE_SELECT, new IGlobalCallback<EyeTVDevice>() {
            @Override
            public void executeCallback(@Nullable EyeTVDevice eyeTVDevice) {
                selectDevice(eyeTVDevice);
                updateUI();
            }
        });
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
        // No presenter backs this screen; the rows read device state straight from Globals.
        return null;
    }

    @Override
    public void updateEyeTVDevice(EyeTVDevice eyeTVDevice) {
        super.updateEyeTVDevice(eyeTVDevice);
        updateUI();
    }

    @Override
    public void onEyeTVDeviceRemoved(boolean removed) {
        super.onEyeTVDeviceRemoved(removed);
        updateUI();
    }

    @Override
    public void onEyeTVDeviceFound(boolean is_initial_device) {
        updateUI();
    }

    @Override
    public void onEyeTVEvent(int event) {
        super.onEyeTVEvent(event);
        updateUI();
    }

    private void updateUI() {
        // Refreshes the inherited mEyeTVDevice from Globals on every redraw.
        mEyeTVDevice = Globals.getCurrentDevice();
        // Worked cases: with no current device and 1 discovered, the selector shows. With a
        // current device and 2 discovered, it shows because there is another to switch to. With a
        // current device and only 1 discovered, it hides. The DetectMeron flag forces it visible
        // in every case.
        if ((mEyeTVDevice == null && Globals.getDiscoveredDevicesCount() > 0) ||
                (mEyeTVDevice != null && Globals.getDiscoveredDevicesCount() > 1) || Feature.Device.DetectMeron) {
            tvDeviceSelect.setVisibility(View.VISIBLE);
        } else {
            tvDeviceSelect.setVisibility(View.GONE);
        }
        EyeTVDevice device = Globals.getCurrentDevice();
        // The setup and upgrade rows need both a current device and a nonzero discovered count.
        // The setup row's label is the device name.
        if ((Globals.getDiscoveredDevicesCount() != 0) && device != null) {
            if(device != null){
                final String DeviceName = device.getDeviceName();
                tvDeviceSetup.setText(DeviceName);
                tvDeviceSetup.setVisibility(View.VISIBLE);
                if(Feature.firmwareUpgrade){
                    tvDeviceUpgrade.setVisibility(View.VISIBLE);
                }else{
                    tvDeviceUpgrade.setVisibility(View.GONE);
                }
                // The Wi-Fi setup row depends only on its feature flag, in this branch and the
                // no-device branch alike.
                if (Feature.NetstreamAirWiFiSetup){
                   tvDeviceWifiSetup.setVisibility(View.VISIBLE);
                }else{
                   tvDeviceWifiSetup.setVisibility(View.GONE);
                }
            }
        } else {
            // With no usable device, the setup and upgrade rows are hidden.
            tvDeviceSetup.setVisibility(View.GONE);
            tvDeviceUpgrade.setVisibility(View.GONE);
            if(Feature.NetstreamAirWiFiSetup){
                tvDeviceWifiSetup.setVisibility(View.VISIBLE);
            }else{
                tvDeviceWifiSetup.setVisibility(View.GONE);
            }
        }
    }

    protected void initWidget(View root) {
        tvDeviceSelect = root.findViewById(R.id.tv_setting_device_select);
        tvDeviceWifiSetup = root.findViewById(R.id.tv_setting_device_wifi_step);
        tvDeviceSetup = root.findViewById(R.id.tv_setting_device_step);
        tvDeviceUpgrade = root.findViewById(R.id.tv_setting_device_upgrade);
        tvDeviceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingDeviceSelectPopup(getActivity()).showPopupWindow();
            }
        });

        tvDeviceSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the current device at click time, since it may have changed after the
                // last redraw. It returns silently when there is none.
                EyeTVDevice device = Globals.getCurrentDevice();
                if (device == null) {
                    return;
                }
                new SettingDeviceSetupPopup(getActivity(), device.getDeviceName()).showPopupWindow();
            }
        });
        tvDeviceWifiSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the global Wi-Fi setup flag and stops IP device discovery before opening
                // the activity. The upgrade row below does the same before opening the firmware
                // activity.
                Globals.isStartWifiSetup = true;
                Globals.stopIPDeviceDiscovery();
                startActivity(new Intent(getProxyActivity(), WifiSetupActivity.class));
            }
        });
        tvDeviceUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.isStartWifiSetup = true;
                Globals.stopIPDeviceDiscovery();
                startActivity(new Intent(getProxyActivity(), FirmwareUpgradeActivity.class));
            }
        });

    }

    private void selectDevice(EyeTVDevice device) {
        // Automatic Wi-Fi handling applies only when both feature flags and the user's
        // auto-connect setting are all true.
        boolean bDoWifi4NsAirAutomatically = Feature.Device.DetectMeron && Feature.Wifi.AutoConnect &&
                Settings.Global.WifiAutoConnectEnabled.getValue();
        Log.d(TAG, "selectDevice: device = " + device.getDeviceName());
        // This is a reference comparison; choosing the device that is already current only logs.
        if (Globals.getCurrentDevice() != device) {
            if (bDoWifi4NsAirAutomatically) {
                // Stops the auto-connect discovery before switching, when automatic Wi-Fi handling
                // is on.
                Globals.stopWifiAutoConnectDiscovery(true, false, true);
            }
            // Persists the chosen device's type and name as the last device, then makes it the
            // current one.
            Settings.Device.LastDevice.setValue(device.getDeviceType(), device.getDeviceName());
            Globals.setCurrentDevice(device, true);
        } else {
            LogUtils.d( "SettingDeviceFragment--selectDevice: getCurrentDevice = " + Globals.getCurrentDevice().getDeviceName());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d( "SettingDeviceFragment--onResume: getCurrentDevices = " + Globals.getDiscoveredDevices().size());
    }

    @Override
    public void CEDeviceJSONCommandExecuted(EyeTVDevice eyetv_device, int result, long timeout, String jsonResultString) {
        // Results are dropped when the cast yields null or the device has no settings object.
        // Otherwise the raw JSON result is handed over and settingsComplete runs right after.
        EyeTVDeviceSATIP device = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(eyetv_device);
        if(device != null) {
            Netstream4SatSettings settings = device.getNetstream4SatSettings();
            if (settings != null) {
                settings.deviceGotJSONCommand(eyetv_device, jsonResultString);
                settings.settingsComplete();
            }
        }
    }

    @Override
    public void CEDeviceGotProperty(EyeTVDevice eyetv_device, int result, long timeout, GenericDeviceProperty property) {
        EyeTVDeviceSATIP device = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(eyetv_device);
        if(device != null) {
            // A property whose JSON value is null is ignored. Otherwise it goes through the same
            // hand-over and completion step as a command result.
            String jsonResult = property.getJsonValue();
            if (jsonResult != null) {
                Netstream4SatSettings settings = device.getNetstream4SatSettings();
                if (settings != null) {
                    settings.deviceGotProperty(eyetv_device, jsonResult);
                    settings.settingsComplete();
                }
            }
        }
    }
}
