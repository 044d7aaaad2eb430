/*
 * Edits a device's IP configuration held in Netstream4SatSettings.mIpSettings: five address fields
 * and a DHCP switch are filled from it, and OK writes the edits back, validates them and commits
 * the network settings. updateControls keeps the address fields disabled while DHCP is on. clickOk
 * takes a snapshot before updateIpSettings changes the settings in place, so an invalid or
 * unchanged edit is rolled back by putting the snapshot back.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.utils.UIUtils;

public class SettingDeviceNetworkSettingPopup extends BasePopup {

    private static final String TAG = "SettingDeviceNetworkSet";
    private TextInputEditText mEditIpAddress;
    private TextInputEditText mEditRouter;
    private TextInputEditText mEditMask;
    private TextInputEditText mEditDNS1;
    private TextInputEditText mEditDNS2;
    private SwitchCompat mSwitchDHCP;

    public SettingDeviceNetworkSettingPopup(Context context, final Netstream4SatSettings deviceData) {
        super(context);
        initView(deviceData);
    }

    public void initView(final Netstream4SatSettings deviceData) {

        // One filter array from UIUtils is shared by all five fields, so they all accept the same
        // address-style input.
        InputFilter[] inputFilter = UIUtils.getIpAddressInputFilter();

        mEditIpAddress = (TextInputEditText) findViewById(R.id.edit_device_ip_address);
        mEditIpAddress.setText(deviceData.mIpSettings.ipAddress);
        mEditIpAddress.setFilters(inputFilter);
        mEditIpAddress.requestFocus();

        mEditRouter = (TextInputEditText) findViewById(R.id.edit_device_router);
        mEditRouter.setText(deviceData.mIpSettings.gateway);
        mEditRouter.setFilters(inputFilter);

        mEditMask = (TextInputEditText) findViewById(R.id.edit_device_mask);
        mEditMask.setText(deviceData.mIpSettings.subnetmask);
        mEditMask.setFilters(inputFilter);

        mEditDNS1 = (TextInputEditText) findViewById(R.id.edit_device_dns1);
        mEditDNS1.setText(deviceData.mIpSettings.dns1);
        mEditDNS1.setFilters(inputFilter);

        mEditDNS2 = (TextInputEditText) findViewById(R.id.edit_device_dns2);
        mEditDNS2.setText(deviceData.mIpSettings.dns2);
        mEditDNS2.setFilters(inputFilter);

        mSwitchDHCP = (SwitchCompat) findViewById(R.id.switch_device_dhcp);
        mSwitchDHCP.setChecked(deviceData.mIpSettings.dhcp);
        mSwitchDHCP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateControls();
            }
        });

        // Called once here as well as on every toggle, so the fields already start disabled when
        // the stored settings use DHCP.
        updateControls();

        Button btnOk = (Button) findViewById(R.id.btn_popup_ok);
        Button btnCancel = (Button) findViewById(R.id.btn_popup_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOk(deviceData);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void updateControls() {
        mEditIpAddress.setEnabled(!mSwitchDHCP.isChecked());
        mEditRouter.setEnabled(!mSwitchDHCP.isChecked());
        mEditMask.setEnabled(!mSwitchDHCP.isChecked());
        mEditDNS1.setEnabled(!mSwitchDHCP.isChecked());
        mEditDNS2.setEnabled(!mSwitchDHCP.isChecked());
    }

    /**
     * Writes the popup's state into the given settings object in place and returns false only when
     * it is null. The text fields are copied only with DHCP off, so turning DHCP on keeps the
     * earlier static values stored. isDirty is set by comparing the changed object with a copy
     * taken on entry.
     */
    public boolean updateIpSettings(Netstream4SatSettings.IpSettings mIpSettings) {
        if (mIpSettings == null) {
            return false;
        }
        Netstream4SatSettings.IpSettings oldIpSettings = new Netstream4SatSettings.IpSettings(mIpSettings);
        mIpSettings.dhcp = mSwitchDHCP.isChecked();
        if (!mIpSettings.dhcp) {
            mIpSettings.ipAddress = mEditIpAddress.getText().toString();
            mIpSettings.gateway = mEditRouter.getText().toString();
            mIpSettings.subnetmask = mEditMask.getText().toString();
            mIpSettings.dns1 = mEditDNS1.getText().toString();
            mIpSettings.dns2 = mEditDNS2.getText().toString();
        }
        mIpSettings.isDirty = mIpSettings.checkSettingsDirty(oldIpSettings);
        return true;
    }

    /**
     * The settings are changed first and checked afterwards: a non-null result from
     * getNetworkConfigurationError marks them invalid, which matters only when something changed.
     */
    private void clickOk(Netstream4SatSettings deviceData) {
        Netstream4SatSettings.IpSettings oldIpSettings = new Netstream4SatSettings.IpSettings(deviceData.mIpSettings);
        updateIpSettings(deviceData.mIpSettings);
        String errorMsg = deviceData.getNetworkConfigurationError();
        if (deviceData.mIpSettings.isDirty) {
            // An invalid change shows a toast, restores the snapshot and keeps the popup open.
            if (errorMsg != null) {
                deviceData.mIpSettings = oldIpSettings;
                Toast.makeText(EyeTV.getApplicationContext(), EyeTV.getApplicationContext().getString(R.string.networkconfiguration_alert_title), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The commit goes only to a current device that casts to EyeTVDeviceSATIP;
                // otherwise the edited settings stay in deviceData and the confirmation toast
                // still shows.
                EyeTVDeviceSATIP eyeTVDeviceSATIP = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(Globals.getCurrentDevice());
                if (eyeTVDeviceSATIP != null) {
                    eyeTVDeviceSATIP.commitSettings(EyeTVDeviceSATIP.SatSettings.NetworkSettings);
                }
                Toast.makeText(EyeTV.getApplicationContext(), EyeTV.getApplicationContext().getString(R.string.ns4sat_network_settings_change), Toast.LENGTH_SHORT).show();
            }

        } else {
            // Nothing changed, so the object edited in place is swapped back for the untouched
            // snapshot before closing.
            deviceData.mIpSettings = oldIpSettings;
        }
        dismiss();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_device_network;
    }
}
