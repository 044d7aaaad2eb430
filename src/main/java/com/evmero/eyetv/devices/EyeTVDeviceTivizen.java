/*
 * Network device with the ping thread enabled that registers with the generic device using its
 * address as text, the same address as an integer, and its port. Static helpers probe or recognize
 * the default port. The nested WifiSecuritySettings value class and the per-device TivizenHelper
 * hold Wi-Fi security, USB mode and home mode state. Security settings are copied on every set and
 * get, so callers never hold the stored instance.
 */
package com.evmero.eyetv.devices;

import android.content.Context;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.utils.NetworkUtils;

public class EyeTVDeviceTivizen extends EyeTVDeviceNetwork
{
    public static final String DEFAULT_IP = "192.168.16.30";
    public static final int DEFAULT_PORT = 9951;
    /**
     * Inner-class instance, so each device object carries its own helper state.
     */
    public TivizenHelper Tivizen = new TivizenHelper();

    public EyeTVDeviceTivizen(String deviceName, String IpAddressDefault, int Port)
    {
        super(2, deviceName, IpAddressDefault, Port, true);
    }


    //--------------------------------------------------------------------------------------------------
    @Override
    protected void initializeGenericDevice()
    {
        super.initializeGenericDevice();
        if (mGenericDevice != null)
        {
            // The address goes in both as text and as an integer converted from mInetAddress,
            // which the base constructor derived from that same text.
            mGenericDevice.createTivizenDevice(mAddress, getDeviceName(), NetworkUtils.getIpAddressAsInt(mInetAddress), mPort);
        }
    }

    public static boolean isBritevanPortOpen()
    {
        // Probes the fixed default address and port, not this device's own address.
        return NetworkUtils.isPortOpen(DEFAULT_IP, DEFAULT_PORT);
    }

    public static boolean isBritevanPort(int port)
    {
        // Compares the port only; the address plays no part.
        return (DEFAULT_PORT == port);
    }
    //--------------------------------------------------------------------------------------------------

    public static class WifiSecuritySettings
    {
        /**
         * Codes stored in mType: WEP and WPA2 need a password, NONE does not.
         */
        public static final int
                TYPE_NONE = 0,
                TYPE_WEP = 1,
                TYPE_WPA2 = 2;

        public int    mType;
        public String mPassword;

        public WifiSecuritySettings(int type, String password)
        {
            mType = type;
            // password must be non-null, because copying it with new String throws on null.
            mPassword = new String(password);
        }

        public WifiSecuritySettings deepCopy()
        {
            return new WifiSecuritySettings(mType, mPassword);
        }

        public boolean isPasswordRequired()
        {
            return (mType == TYPE_WEP || mType == TYPE_WPA2);
        }

        public String getTypeName(Context context)
        {
            switch(mType)
            {
                case TYPE_NONE:
                    return context.getString(R.string.wifi_encryption_type_none);

                case TYPE_WEP:
                    return context.getString(R.string.wifi_encryption_type_wep);

                case TYPE_WPA2:
                    return context.getString(R.string.wifi_encryption_type_wpa2);

                default:
                    // Any code outside 0 to 2 has no label and yields an empty string.
                    return "";
            }
        }
    }
    //--------------------------------------------------------------------------------------------------
    public class TivizenHelper
    {
        public static final int BATTERY_MAX         = 1000;

        private WifiSecuritySettings mWifiSecuritySettings;

        /** {@code true} if the device is working in USB mode, or {@code false}
         * otherwise. */
        private boolean mUsbMode = false;

        /** {@code true} if the device is working in home mode, or {@code false}
         * otherwise. */
        private boolean mHomeMode = false;

        public boolean getUsbMode()
        {
            return mUsbMode;
        }

        public void setUsbMode(boolean set)
        {
            mUsbMode = set;
        }

        public boolean getHomeMode()
        {
            return mHomeMode;
        }

        public void setHomeMode(boolean set)
        {
            mHomeMode = set;
        }

        public void setWifiSecuritySettings(WifiSecuritySettings wifiSecuritySettings)
        {
            // Stores a copy, so later changes to the caller's object do not reach the helper; a
            // null argument throws here.
            mWifiSecuritySettings = wifiSecuritySettings.deepCopy();
        }

        public WifiSecuritySettings getWifiSecuritySettings()
        {
            if (mWifiSecuritySettings == null) {
                // Before any set, callers get WPA2 with an empty password, as a fresh object on
                // each call.
                return new WifiSecuritySettings(WifiSecuritySettings.TYPE_WPA2, "");
            } else {
                // A copy is returned, so edits by the caller leave the stored settings unchanged.
                return mWifiSecuritySettings.deepCopy();
            }

        }
    }

}
