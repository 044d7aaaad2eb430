/*
 * Lists read-only details about the currently selected device as title and value rows. initView
 * reads the device from Globals, picks a set of rows by its numeric type code and appends each row
 * through addItem to the popup's LinearLayout, in call order. With no current device no rows are
 * added.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.widget.LinearLayout;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.devices.base.EyeTVDeviceUSB;
import com.evmero.eyetv.utils.DeviceUtils;
import com.evmero.eyetv.view.SimpleTextView;

public class SettingDeviceInfoPopup extends BasePopup {
    private static final String TAG = "SettingDeviceInfoPopup";
    /**
     * Container that every addItem call appends to; it is assigned before the device check, so it
     * is set even when no rows follow.
     */
    private LinearLayout parent;

    public SettingDeviceInfoPopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        parent = (LinearLayout) findViewById(R.id.popup_anima);

        EyeTVDevice currentDevice = Globals.getCurrentDevice();
        if (currentDevice == null) {
            return;
        }

        // Each case fixes which rows appear and in what order. Labels come from string resources
        // through the application context, while values are read from the device when the popup is
        // built. Codes 2 and 3 both give four rows, 3 showing the serial number where 2 shows the
        // battery level; 6 gives three rows, 9 two and 4 a single tuner row.
        switch (currentDevice.getDeviceType()) {
            case 2:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_firmware_version), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.settings_battery), DeviceUtils.propertyGetBatteryLevelString(currentDevice));
                break;
            case 3:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_firmware_version), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_serial_no), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertySerial));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(currentDevice));
                break;
            case 4:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                break;
            // Shows five rows, or six when the device has the MAC address property; the
            // manufacturer value is the fixed Feature.DeviceInfo.Manufacturer, not a value read
            // from the device.
            case 5:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_manufacturer), Feature.DeviceInfo.Manufacturer);
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_model), EyeTVDeviceSATIP.getModel(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_firmware_version), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(currentDevice));

                // The property is checked only in this case; the default case adds the MAC row
                // without checking.
                if (currentDevice.hasProperty(pglue.kCEGenericDevicePropertyMacAddress))
                    addItem(EyeTV.getApplicationContext().getString(R.string.device_info_mac_address), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyMacAddress));
                break;
            case 6:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_firmware_version), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(currentDevice));
                break;
            // Shows the USB path where other cases show the IP address, giving three rows.
            case 7:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_firmware_version), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_usb_path), EyeTVDeviceUSB.getUsbPath(currentDevice));
                break;
            case 9:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_firmware_version), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                break;
            // Any code not listed, such as 1 or 8, gets all nine rows, including both the IP
            // address and the USB path; the row labelled with the wifi address string takes its
            // value from the device ID property.
            default:
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_manufacturer), Feature.DeviceInfo.Manufacturer);
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_model), EyeTVDeviceSATIP.getModel(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_firmware_version), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_serial_no), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertySerial));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(currentDevice));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_wifi_address), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyDeviceID));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_mac_address), currentDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyMacAddress));
                addItem(EyeTV.getApplicationContext().getString(R.string.device_info_usb_path), EyeTVDeviceUSB.getUsbPath(currentDevice));
                break;
        }
    }

    /**
     * Builds one SimpleTextView row from the title and value and appends it, so rows stack in the
     * order addItem is called.
     */
    private void addItem(String title, String value) {
        parent.addView(SimpleTextView.builder(getContext()).title(title).value(value).build());
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_device_info;
    }
}
