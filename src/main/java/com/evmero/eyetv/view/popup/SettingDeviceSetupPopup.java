/*
 * Shows the setup menu for one named device, with rows for rename, network setup, tuner
 * installation and device info. Each row's click listener first dismisses this popup and then
 * opens the matching follow-up popup or starts the satellite check, so only one of them is on
 * screen. The network and tuner rows are set visible only by updateDeviceSettingListNetstream4Sat,
 * and only when the current device is a SAT>IP device with Netstream4Sat settings, LNB
 * configuration and no terrestrial or cable tuner. The current device comes from Globals, both
 * when the view is set up and again at click time.
 */
package com.evmero.eyetv.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.ui.fragment.settings.SettingChannelFragment;

public class SettingDeviceSetupPopup extends BasePopup {
    private static final String TAG = "SettingDeviceSetupPopup";

    public SettingDeviceSetupPopup(Context context, String deviceName) {
        super(context);
        initView(deviceName);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_device_setup;
    }

    public void initView(String deviceName) {
        LinearLayout ll_rename = (LinearLayout) findViewById(R.id.ll_popup_setting_device_rename);
        LinearLayout ll_network_setup = (LinearLayout) findViewById(R.id.ll_popup_setting_device_network_setup);
        LinearLayout ll_setup_tuner = (LinearLayout) findViewById(R.id.ll_popup_setting_device_tuner);
        LinearLayout ll_info = (LinearLayout) findViewById(R.id.ll_popup_setting_device_info);

        TextView tv_rename_title = (TextView) ll_rename.findViewById(R.id.tv_item_simple_title);
        TextView tv_network_setup_title = (TextView) ll_network_setup.findViewById(R.id.tv_item_simple_title);
        TextView tv_network_setup_text = (TextView) ll_network_setup.findViewById(R.id.tv_item_simple_text);
        TextView tv_setup_tuner_title = (TextView) ll_setup_tuner.findViewById(R.id.tv_item_simple_title);
        TextView tv_setup_tuner_text = (TextView) ll_setup_tuner.findViewById(R.id.tv_item_simple_text);
        TextView tv_info_title = (TextView) ll_info.findViewById(R.id.tv_item_simple_title);
        TextView mSettingTitle = (TextView) findViewById(R.id.popup_title);

        // Gives the rename row the initial focus.
        ll_rename.requestFocus();

        // For a deviceName of "Living Room" the title reads "Living Room Setup". The info row at
        // the end reuses the same text.
        mSettingTitle.setText(String.format("%s Setup", deviceName));
        tv_rename_title.setText(deviceName);
        tv_network_setup_title.setText("Network Setup");
        // "DHCP" and "Four Antenna" are fixed labels. Nothing here reads them from the device.
        tv_network_setup_text.setText("DHCP");

        tv_setup_tuner_title.setText("Tuner / LAB Installation");
        tv_setup_tuner_text.setText("Four Antenna");

        tv_info_title.setText(String.format("%s Setup", deviceName));

        ll_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup is dismissed before the rename popup is created and shown.
                SettingDeviceSetupPopup.this.dismiss();
                SettingDeviceRenamePopup deviceRenamePopup = new SettingDeviceRenamePopup(getContext());
                deviceRenamePopup.showPopupWindow();
            }
        });

        ll_network_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDeviceSetupPopup.this.dismiss();
                // The device is read again at click time, so it reflects the current device at
                // that moment rather than when the popup was built.
                EyeTVDevice mDevice = Globals.getCurrentDevice();
                if (null != mDevice) {
                    Netstream4SatSettings mNetstream4SatSettings = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mDevice).getNetstream4SatSettings();
                    // The network popup opens only when the device has Netstream4Sat settings.
                    // Otherwise the click just closes this popup.
                    if (null != mNetstream4SatSettings) {
                        // Asks the device for its network settings before building the popup, then
                        // passes that same settings object to the popup.
                        mNetstream4SatSettings.requestNetworkSettings();
                        SettingDeviceNetworkSettingPopup NetworkSettingPopup = new SettingDeviceNetworkSettingPopup(getContext(),mNetstream4SatSettings);
                        NetworkSettingPopup.showPopupWindow();
                    }
                }
            }
        });

        ll_setup_tuner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDeviceSetupPopup.this.dismiss();
                // The cast requires the popup's context to be an Activity. With any other Context
                // it throws ClassCastException.
                SettingChannelFragment.checkSatellite((Activity) getContext());
            }
        });

        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDeviceSetupPopup.this.dismiss();
                SettingDeviceInfoPopup infoPopup = new SettingDeviceInfoPopup(getContext());
                infoPopup.showPopupWindow();
            }
        });

        // Runs after every listener is set, and only changes the visibility of the network and
        // tuner rows.
        updateDeviceSettingListNetstream4Sat(ll_network_setup, ll_setup_tuner);
    }

    /**
     * Sets both rows VISIBLE only if every check passes. There must be a current device, the
     * SAT>IP cast must give a non-null device with non-null Netstream4Sat settings, the device
     * must have none of the DVB-C, DVB-T or ATSC tuner types, and it must have the LNB
     * configuration property. For example, a device that also has a DVB-T tuner leaves both rows
     * as the layout set them. Nothing here ever hides the rows.
     */
    private void updateDeviceSettingListNetstream4Sat(LinearLayout ll_network_setup, LinearLayout ll_setup_tuner) {
        EyeTVDevice mDevice = Globals.getCurrentDevice();
        if (null != mDevice) {
            EyeTVDeviceSATIP mSatDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mDevice);

            // Tuner types are checked by the swigValue of the native enum constants.
            boolean hasDVBCTuner = mDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC.swigValue());
            boolean hasDVBTTuner = mDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue());
            boolean hasATSCTuner = mDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeATSC.swigValue());
            if (null != mSatDevice && null != mSatDevice.getNetstream4SatSettings()
                    && !hasATSCTuner && !hasDVBTTuner && !hasDVBCTuner &&
                    mDevice.hasProperty(pglue.kCEGenericDevicePropertyLNBConfiguration)) {
                ll_network_setup.setVisibility(View.VISIBLE);
                ll_setup_tuner.setVisibility(View.VISIBLE);
            }
        }
    }
}
