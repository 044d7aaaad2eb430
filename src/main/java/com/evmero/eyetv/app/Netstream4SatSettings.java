/*
 * Keeps a satellite tuner device's settings in memory and syncs them with the device: the IP
 * configuration, the LNB equipment control setup (DiSEqC, Quattro or Unicable per tuner) and the
 * transcoding profiles. The request methods send JSON-RPC commands or read a device property.
 * Replies are handed back through deviceGotJSONCommand and deviceGotProperty, which parse them
 * into the public fields and set one flag per category in mSettingsMap, so settingsComplete turns
 * true once all three categories have arrived. The commit methods build JSON from the current
 * field values and send it to the device. A static table of Unicable manufacturers, products and
 * band frequencies is loaded once from the portable library when the class initializes.
 */
package com.evmero.eyetv.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.britevan.eyetv.portablelib.swig.PropertySWI;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP.SatSettings;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.britevan.eyetv.portablelib.swig.pglue.*;

public class Netstream4SatSettings {

    private static final String TAG = "Netstream4SatSettings";
    public final static int DVBS_UNICABLE_CHANNELS_MAX = 8;
    /**
     * Frequency bounds in kHz, returned by getDefaultUnicableFrequencyForBand as the fallback for
     * a band index below or above the default table.
     */
    public final static int DVBS_UNICABLE_FREQUENCY_KHZ_MIN = 950000;
    public final static int DVBS_UNICABLE_FREQUENCY_KHZ_MAX = 2150000;
    /**
     * Relative path of a JSON file stored on the device that holds the chosen Unicable
     * manufacturer and product names; commitLNBSettings writes it and parseLNBSettings reads it
     * back.
     */
    public final static String UNICABLE_MANUFACTURER_STORAGE = "persistent/unicableManufacturerAndProductString.json";


    /**
     * One Unicable product: its name plus its user-band frequencies in kHz, where the position in
     * the vector is the band index the portable library reported.
     */
    public static class UnicableProduct {
        public String name;
        public Vector<Integer> frequenciesKHz = new Vector<Integer>();

    }

    /**
     * One manufacturer with its products, kept in the order the portable library lists them.
     */
    public static class UnicableManufacturer {
        public String name;
        public Vector<UnicableProduct> products = new Vector<UnicableProduct>();

    }

    /**
     * Filled once by the static initializer and shared by every instance; the lookup helpers
     * search it linearly by exact name.
     */
    public static Vector<UnicableManufacturer> UnicableManufacturerList = null;
    /**
     * Eight fallback frequencies in kHz, indexed by zero-based band.
     */
    public static Vector<Integer> UnicableDefaultFrequencies = null;

    /**
     * Unicable assignment for one tuner input: band is a zero-based user band index and
     * frequencyKHz is in kHz; when configured is false, the input is committed as unconnected.
     */
    public static class UnicableInputSettings {
        public boolean configured;
        public int band;
        public int frequencyKHz;

        /**
         * Returns the "not connected" text, or fills in band+1 and the frequency in MHz by integer
         * division, so band 0 at 1284000 kHz is shown as band 1 and 1284; returns an empty string
         * when no app context exists.
         */
        public String getConfigurationString() {
            Context context = EyeTVApp.getAppContext();
            if(context == null) {
                return "";
            }
            if(configured == false) {
                return context.getString(R.string.unicable_configuration_not_connected);
            } else {
                return String.format(context.getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_input_configured), band+1, frequencyKHz/1000);
            }
        }

    }

    /**
     * IP configuration snapshot, filled by parseNetworkSettings and sent by commitNetworkSettings;
     * a string stays null until the device reports that field.
     */
    public static class IpSettings {
        public boolean isDirty;
        public boolean dhcp;
        public String ipAddress;
        public String gateway;
        public String subnetmask;
        public String dns1;
        public String dns2;

        public IpSettings() {

        }

        /**
         * Copies every field except isDirty, which is reset to false; a null argument leaves the
         * defaults (dhcp false, all strings null).
         */
        public IpSettings(IpSettings settings) {
            isDirty = false;
            if (settings != null) {
                dhcp = settings.dhcp;
                ipAddress = settings.ipAddress;
                gateway = settings.gateway;
                subnetmask = settings.subnetmask;
                dns1 = settings.dns1;
                dns2 = settings.dns2;
            }
        }

        /**
         * Counts a field as changed only when both values are non-null and differ, so a change
         * from null to a value, or back to null, is not reported.
         */
        private boolean checkDirty(String newItem, String oldItem) {
            if (newItem != null && oldItem != null)
                if (!newItem.equals(oldItem))
                    return true;
            return false;
        }

        /**
         * Treats this object as the old state and returns at the first difference; for example,
         * old dhcp true and new dhcp false returns true before any string is compared. A null
         * argument returns false.
         */
        public boolean checkSettingsDirty(IpSettings newSettings) {
            if (newSettings != null) {
                // check if dhcp state changed
                if (newSettings.dhcp != dhcp)
                    return true;

                // check gateway changed
                if (checkDirty(newSettings.gateway, gateway))
                    return true;

                // check ip address changed
                if (checkDirty(newSettings.ipAddress, ipAddress))
                    return true;

                // check subnetmask changed
                if (checkDirty(newSettings.subnetmask, subnetmask))
                    return true;

                // check dns1 changed
                if (checkDirty(newSettings.dns1, dns1))
                    return true;

                // check dns2 changed
                if (checkDirty(newSettings.dns2, dns2))
                    return true;
            }
            return false;
        }

    }


    // Settings
    public IpSettings mIpSettings = new IpSettings();
    /**
     * Holds one of the equipment control type constants; parseLNBSettings sets it from the first
     * recognized tuner mode, and it chooses the branch in commitLNBSettings.
     */
    public int mLnbSystem;
    /**
     * Length of the device's LNB array, or the cached maximum front-end count when that array is
     * empty.
     */
    public int mNumSupportedTuner;
    /**
     * Number of leading tuners in DiSEqC mode; commitLNBSettings raises 0 to 1.
     */
    public int mNumConnectedDiSEqCTuner;
    /**
     * Refreshed from the cached maximum front-end property on each requestLNBSettings and used as
     * the loop bound in commitLNBSettings.
     */
    public int mNumFrontEnds;
    public String mPin;
    public String mDeviceName;
    public String mUnicableManufacturer;
    public String mUnicableProduct;
    /**
     * Four fixed slots indexed by tuner position; the constructor fills every slot, so none is
     * null.
     */
    public UnicableInputSettings mUnicableInputs[] = new UnicableInputSettings[4];

    /**
     * Cleared and refilled whenever a reply carries the profile name list.
     */
    public ArrayList<String> mProfilename = new ArrayList<String>();

    /**
     * One flag per settings category, set to true once that category's reply has been parsed; read
     * by isSettingsInitialized and settingsComplete.
     */
    Map<SatSettings, Boolean> mSettingsMap = new HashMap<SatSettings, Boolean>();

    private EyeTVDevice mEyeTVDevice = null;

    /**
     * Only sends the three requests in turn; network and transcoder data arrive later through
     * deviceGotJSONCommand, while LNB data may be parsed at once from the cached property.
     */
    public void updateSettings() {
        requestNetworkSettings();
        requestLNBSettings();
        requestTranscoderSettings();
    }



    /**
     * The device may be null; the request and commit methods then do nothing and the fields keep
     * these defaults.
     */
    public Netstream4SatSettings(EyeTVDevice device) {
        mEyeTVDevice = device;
        mLnbSystem = kCEGenericDeviceEquipmentControlTypeNotUsed;
        mNumSupportedTuner = 0;
        mNumConnectedDiSEqCTuner = 0;
        mNumFrontEnds = 0;
        mPin = "";
        mDeviceName = "";

        for (int i = 0; i < mUnicableInputs.length; i++) {
            mUnicableInputs[i] = new UnicableInputSettings();
        }


        // Seeds all three categories with false so settingsComplete waits until every one of them
        // has been parsed.
        mSettingsMap.put(SatSettings.NetworkSettings, false);
        mSettingsMap.put(SatSettings.LnbSettings, false);
        mSettingsMap.put(SatSettings.TranscoderSettings, false);
        for (SatSettings key : mSettingsMap.keySet()) {
            mSettingsMap.put(key, false);
        }
    }

    /**
     * Returns "Error" when no app context exists; otherwise returns the DHCP or static label based
     * on mIpSettings.dhcp.
     */
    public String getDhcpString() {
        Context context = EyeTVApp.getAppContext();
        if(context == null) {
            return "Error";
        }
        if(mIpSettings.dhcp){
            return context.getString(R.string.networkconfiguration_dhcp);
        } else {
            return context.getString(R.string.ns4sat_network_settings_static);
        }
    }

    /**
     * Any value other than the three known types, including NotUsed, maps to the "not connected"
     * text.
     */
    public String getLnbSystemString() {
        Context context = EyeTVApp.getAppContext();
        if (context == null) {
            return "Error";
        }
        if (kCEGenericDeviceEquipmentControlTypeDiSEqC == mLnbSystem) {
            return context.getString(R.string.lnbsetup_configuration_diseqc);
        } else if (kCEGenericDeviceEquipmentControlTypeQuattro == mLnbSystem) {
            return context.getString(R.string.lnbsetup_configuration_quattro);
        } else if (kCEGenericDeviceEquipmentControlTypeUnicable == mLnbSystem) {
            return context.getString(R.string.lnbsetup_configuration_unicable);
        }
        return context.getString(R.string.unicable_configuration_not_connected);
    }

    /**
     * An input of 1 uses the singular text; any other count, including 0, is formatted into the
     * plural text, so 2 gives the plural string with 2 filled in.
     */
    public String getStringForInput(int input) {
        Context context = EyeTVApp.getAppContext();
        if (context == null) {
            return "";
        }
        if (1 == input) {
            return context.getString(R.string.lnbsetup_configuration_inputs_1_input);
        } else {
            return String.format(context.getString(R.string.lnbsetup_configuration_inputs_n_input), input);
        }
    }

    static {
        // Runs once at class initialization and calls into Config.getPortableLib(); an exception
        // thrown here makes the class fail to initialize.
        if (UnicableManufacturerList == null ) {
            UnicableManufacturerList = new Vector<UnicableManufacturer>();

            int nManufacturer = 0;
            // Walks the manufacturer indexes from 0 and stops at the first null or empty name, so
            // the library's indexes must be contiguous.
            while (true) {
                String manufacturer = Config.getPortableLib().getUnicableManufacturer(nManufacturer);
                if (TextUtils.isEmpty(manufacturer) == true) {
                    break;
                }
                UnicableManufacturer manu = new UnicableManufacturer();
                manu.name = manufacturer;
                int nProduct = 0;
                // Walks the products of this manufacturer the same way, stopping at the first null
                // or empty product name.
                while (true) {
                    String product = Config.getPortableLib().getUnicableProduct(nManufacturer, nProduct);
                    if (TextUtils.isEmpty(product) == true) {
                        break;
                    }
                    UnicableProduct prod = new UnicableProduct();
                    prod.name = product;

                    int nBand = 0;
                    // Collects band frequencies until the library returns a value of 0 or less;
                    // for example, three bands followed by 0 give a list of three entries.
                    while (true) {
                        int freq = Config.getPortableLib().getUnicableBandFrequencyKHz(nManufacturer, nProduct, nBand);
                        if (freq <= 0) {
                            break;
                        }
                        prod.frequenciesKHz.add(freq);
                        nBand++;
                    }
                    manu.products.add(prod);
                    nProduct++;
                }
                UnicableManufacturerList.add(manu);
                nManufacturer++;
            }
        }
        // Default table used when no product data applies; index n holds the frequency for band n.
        if (UnicableDefaultFrequencies == null) {
            UnicableDefaultFrequencies = new Vector<>();
            UnicableDefaultFrequencies.add(1284000);
            UnicableDefaultFrequencies.add(1400000);
            UnicableDefaultFrequencies.add(1516000);
            UnicableDefaultFrequencies.add(1632000);
            UnicableDefaultFrequencies.add(1748000);
            UnicableDefaultFrequencies.add(1864000);
            UnicableDefaultFrequencies.add(1980000);
            UnicableDefaultFrequencies.add(2096000);
        }
    }

    /**
     * Returns the frequency vector of the first manufacturer and product whose names match exactly
     * (case-sensitive). The result is the stored vector itself, so changing it changes the shared
     * table. Returns null when either name is not found or is null.
     */
    public static Vector<Integer> getUnicableFrequenciesForManufacturerAndProduct(String manufacturerName, String productName) {
        Vector<Integer> frequencies = null;
        for (int nManufacturer = 0; nManufacturer < UnicableManufacturerList.size(); nManufacturer++) {
            UnicableManufacturer manu = UnicableManufacturerList.get(nManufacturer);
            if (manu != null) {
                if (manu.name != null && manu.name.equals(manufacturerName)) {
                    for (int nProduct = 0; nProduct < manu.products.size(); nProduct++) {
                        UnicableProduct prod = manu.products.get(nProduct);
                        if (prod != null) {
                            if (prod.name != null && prod.name.equals(productName)) {
                                frequencies = prod.frequenciesKHz;
                                break;
                            }
                        }
                    }
                }
            }
            // Ends the manufacturer loop once the inner loop has found the product.
            if (frequencies != null) {
                break;
            }
        }
        return frequencies;
    }

    /**
     * Clamps the lookup: band -1 gives 950000 kHz, band 8 or higher gives 2150000 kHz, and band 2
     * gives the third table entry.
     */
    public static int getDefaultUnicableFrequencyForBand(int band) {
        if(band < 0) {
            return DVBS_UNICABLE_FREQUENCY_KHZ_MIN;
        } else if(band >= UnicableDefaultFrequencies.size()) {
            return DVBS_UNICABLE_FREQUENCY_KHZ_MAX;
        } else {
            return UnicableDefaultFrequencies.get(band);
        }
    }

    /**
     * Returns the shared product vector of the first manufacturer with an exactly matching name,
     * or null when none matches.
     */
    public static Vector<UnicableProduct> getUnicableProductsForManufacturer(String manufacturerName) {
        Vector<UnicableProduct> products = null;
        for (int nManufacturer = 0; nManufacturer < UnicableManufacturerList.size(); nManufacturer++) {
            UnicableManufacturer manu = UnicableManufacturerList.get(nManufacturer);
            if (manu != null ) {
                if (manu.name != null && manu.name.equals(manufacturerName)) {
                   products = manu.products;
                  break;
                }
            }
        }
        return products;
    }

    /**
     * Sends the get-network-configuration command; the reply comes back through
     * deviceGotJSONCommand to parseNetworkSettings.
     */
    public void requestNetworkSettings() {
        if (null != mEyeTVDevice) {
            JSONObject request = new JSONObject();
            try {
                request.put(CEGENERICDEVICE_JSONCOMMAND, CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
                request.put(Param_Tombea_Method, Method_TombeaGetNetworkConfiguration);
            } catch (JSONException e) {
                LogUtils.LogExec(TAG, null, e);
            }
            mEyeTVDevice.executeJSONCommand(request.toString());
        }
    }

    /**
     * params is the reply's result object. A key that is absent or JSON null keeps the field's
     * previous value, and dhcp is true only when the mode string equals the DHCP constant. A
     * missing network object throws, is logged, and leaves the network flag unset.
     */
    private void parseNetworkSettings(JSONObject params) {
        try {
            JSONObject network = params.getJSONObject(Param_Tombea_Network);
            if (network.isNull(Param_Tombea_NetworkConfiguration) == false) {
                String conf = network.getString(Param_Tombea_NetworkConfiguration);
                mIpSettings.dhcp = conf.equals(Param_Tombea_NetworkConfiguration_DHCP) ? true : false;
            }
            if (network.isNull(Param_Tombea_IPAddress) == false) {
                mIpSettings.ipAddress = network.getString(Param_Tombea_IPAddress);
            }
            if (network.isNull(Param_Tombea_GatewayAddress) == false) {
                mIpSettings.gateway = network.getString(Param_Tombea_GatewayAddress);
            }
            if (network.isNull(Param_Tombea_NetworkMask) == false) {
                mIpSettings.subnetmask = network.getString(Param_Tombea_NetworkMask);
            }
            if (network.isNull(Param_Tombea_Nameserver1Address) == false) {
                mIpSettings.dns1 = network.getString(Param_Tombea_Nameserver1Address);
            }
            if (network.isNull(Param_Tombea_Nameserver2Address) == false) {
                mIpSettings.dns2 = network.getString(Param_Tombea_Nameserver2Address);
            }
            // Reached only when every present field was read without an exception.
            mSettingsMap.put(SatSettings.NetworkSettings, true);
        } catch (JSONException e) {
            LogUtils.LogExec(TAG, null, e);
        }
    }

    /**
     * In DHCP mode only the mode is sent; in static mode the address, gateway, mask and both
     * nameservers are sent as well. org.json's put with a null value drops the key, so null fields
     * are left out of the request.
     */
    public void commitNetworkSettings() {
        Log.d(TAG, "\\ commitNetworkSettings");

        if(null != mEyeTVDevice) {
            JSONObject requestRoot = new JSONObject();
            JSONObject networkRoot = new JSONObject();
            JSONObject paramsObject = new JSONObject();

            try {
                paramsObject.put(CEGENERICDEVICE_JSONCOMMAND, CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
                paramsObject.put(Param_Tombea_Method, Method_TombeaSetNetworkConfiguration);
                if (mIpSettings.dhcp) {
                    networkRoot.put(Param_Tombea_NetworkConfiguration, Param_Tombea_NetworkConfiguration_DHCP);
                } else {
                    networkRoot.put(Param_Tombea_NetworkConfiguration, Param_Tombea_NetworkConfiguration_Static);
                    networkRoot.put(Param_Tombea_IPAddress, mIpSettings.ipAddress);
                    networkRoot.put(Param_Tombea_GatewayAddress, mIpSettings.gateway);
                    networkRoot.put(Param_Tombea_NetworkMask, mIpSettings.subnetmask);
                    networkRoot.put(Param_Tombea_Nameserver1Address, mIpSettings.dns1);
                    networkRoot.put(Param_Tombea_Nameserver2Address, mIpSettings.dns2);
                }
                requestRoot.put(Param_Tombea_Network, networkRoot);
                // Nests the data as command object, then params, then network, then the individual
                // fields.
                paramsObject.put(Param_Tombea_Params, requestRoot);

                Log.d(TAG, "command: " + paramsObject.toString());
                mEyeTVDevice.executeJSONCommand(paramsObject.toString());
            } catch (JSONException e) {
                LogUtils.LogExec(TAG, null, e);
            }
        }
        Log.d(TAG, "/ commitNetworkSettings");
    }

    /**
     * Uses the cached LNB property when it is valid; otherwise it requests the property
     * asynchronously, and the reply arrives through deviceGotProperty. mNumFrontEnds is updated in
     * both cases.
     */
    public void requestLNBSettings() {
        Log.d(TAG, "\\ requestLNBSettings");
        if (null != mEyeTVDevice) {
            mNumFrontEnds = mEyeTVDevice.getCachedPropertyScalar(kCEGenericDevicePropertyMaxFrontendNumber);
            PropertySWI prop = mEyeTVDevice.getCachedProperty(kCEGenericDevicePropertyLNBConfiguration);
            if (null != prop && prop.isValid() ) {
                try {
                    Log.d(TAG, prop.getJsonExportString());
                    JSONObject jsonPropertyObject = new JSONObject(prop.getJsonExportString());
                    String id = jsonPropertyObject.getString("ID");
                    // Parses the cached property only when its embedded ID really is the LNB
                    // configuration property.
                    if (kCEGenericDevicePropertyLNBConfiguration ==
                            GenericDeviceProperty.convertIdToInt(id)) {
                        parseLNBSettings(jsonPropertyObject);
                    }
                } catch (JSONException e) {
                    LogUtils.LogExec(TAG, null, e);
                }
            } else {
                mEyeTVDevice.getAsyncProperty(kCEGenericDevicePropertyLNBConfiguration);
            }
        }
        Log.d(TAG, "/ requestLNBSettings");
    }

    /**
     * Builds one JSON object per front end for the current mLnbSystem, records a global DiSEqC
     * position count, and sets the device property only when the array is not empty. With NotUsed
     * or zero front ends, nothing is sent.
     */
    public void commitLNBSettings() {
        Log.d(TAG, "\\ commitLNBSettings");
        if (null != mEyeTVDevice) {
            JSONArray lnbConfSettings = new JSONArray();
            try {
                boolean unicableInputsConfigured = false;

                if (kCEGenericDeviceEquipmentControlTypeDiSEqC == mLnbSystem) {
                    for (int i = 0; i < mNumFrontEnds; i++) {
                        JSONObject obj = new JSONObject();

                        // there must always be at least one connected tuner
                        if(mNumConnectedDiSEqCTuner == 0) {
                            // Writes the adjustment back into the field, so the value stays at 1
                            // after the commit.
                            mNumConnectedDiSEqCTuner = 1;
                        }
                        // With 4 front ends and 2 connected, the array becomes Quad, Quad,
                        // Unconnected, Unconnected.
                        if (i < mNumConnectedDiSEqCTuner) {
                            obj.put(Param_Tombea_LNB_Configuration_Mode, Param_Tombea_LNB_Configuration_Mode_Quad);
                            lnbConfSettings.put(obj);
                        } else {
                            obj.put(Param_Tombea_LNB_Configuration_Mode, Param_Tombea_LNB_Configuration_Mode_Unconnected);
                            lnbConfSettings.put(obj);
                        }
                    }
                    Settings.Global.DiseqcPositions.setValue(4);
                } else if (kCEGenericDeviceEquipmentControlTypeUnicable == mLnbSystem) {
                    for (int i = 0; i < mNumFrontEnds; i++) {
                        JSONObject obj = new JSONObject();
                        // Indexing assumes that mNumFrontEnds does not exceed the four slots of
                        // mUnicableInputs.
                        if (mUnicableInputs[i].configured) {
                            obj.put(Param_Tombea_LNB_Configuration_Mode, Param_Tombea_LNB_Configuration_Mode_Unicable);
                            obj.put(Param_Tombea_LNB_Configuration_Unicable_UserBandIndex, mUnicableInputs[i].band);
                            obj.put(Param_Tombea_LNB_Configuration_Unicable_FrequencyKhz, mUnicableInputs[i].frequencyKHz);
                            lnbConfSettings.put(obj);
                            unicableInputsConfigured = true;
                        }
                        else {
                            obj.put(Param_Tombea_LNB_Configuration_Mode, Param_Tombea_LNB_Configuration_Mode_Unconnected);
                            lnbConfSettings.put(obj);
                        }
                        // Runs on each pass of the loop and stores the same value every time.
                        Settings.Global.DiseqcPositions.setValue(2);
                    }
                    // The manufacturer and product names are stored on the device only when at
                    // least one input is configured; names that are still null are left out of the
                    // file by org.json.
                    if (unicableInputsConfigured) {
                        EyeTVDeviceSATIP satdev = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
                        JSONObject obj = new JSONObject();
                        obj.put("Manufacturer", mUnicableManufacturer);
                        obj.put("Product", mUnicableProduct);
                        satdev.storeJSONFileToServer(UNICABLE_MANUFACTURER_STORAGE, obj.toString());
                    }
                } else if (kCEGenericDeviceEquipmentControlTypeQuattro == mLnbSystem) {
                    for (int i = 0; i < mNumFrontEnds; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put(Param_Tombea_LNB_Configuration_Mode, Param_Tombea_LNB_Configuration_Mode_Quattro);
                        lnbConfSettings.put(obj);
                    }
                    Settings.Global.DiseqcPositions.setValue(1);
                }
            } catch (JSONException e) {
                LogUtils.LogExec(TAG, null, e);
            }

            // An empty array means no LNB system was chosen, so the property on the device is left
            // unchanged.
            if (lnbConfSettings.length() > 0) {
                String json = lnbConfSettings.toString();
                Log.d(TAG, json);
                mEyeTVDevice.setPropertyJsonStringValue(kCEGenericDevicePropertyLNBConfiguration, json);
            }
        }
        Log.d(TAG, "/ commitLNBSettings");
    }


    /**
     * Reads the property's "Value" array, which holds one mode object per tuner. mLnbSystem takes
     * the type of the first entry with a recognized mode, and the entries are then counted as
     * DiSEqC tuners or read as Unicable inputs. Finally the LNB flag is set and the stored
     * Unicable names are requested.
     */
    private void parseLNBSettings(JSONObject jsonPropertyObject) {
        if (mEyeTVDevice == null) {
            return;
        }
        try {
            if (jsonPropertyObject.isNull("Value") == false) {
                JSONArray lnbArray = (JSONArray) jsonPropertyObject.get("Value");
                mNumSupportedTuner = lnbArray.length();
                // Falls back to the device's maximum front-end count when the array is empty.
                if (mNumSupportedTuner == 0) {
                    mNumSupportedTuner = mEyeTVDevice.getCachedPropertyScalar(kCEGenericDevicePropertyMaxFrontendNumber);
                }
                // Resets the type first, so an array whose modes are all unrecognized leaves
                // mLnbSystem at NotUsed.
                mLnbSystem = kCEGenericDeviceEquipmentControlTypeNotUsed;
                for (int i = 0; i < lnbArray.length(); i++) {
                    JSONObject obj = lnbArray.getJSONObject(i);
                    int lnbMode = equipmentControlTypeFromString(obj.getString(Param_Tombea_LNB_Configuration_Mode));
                    mLnbSystem = lnbMode;
                    if (mLnbSystem != kCEGenericDeviceEquipmentControlTypeNotUsed) {
                        break;
                    }
                }
                if (kCEGenericDeviceEquipmentControlTypeDiSEqC == mLnbSystem) {
                    // count the leading tuners that are connected via DiSEqC
                    mNumConnectedDiSEqCTuner = 1;
                    // Counting starts at 1 on the basis that entry 0 is DiSEqC and stops at the
                    // first entry that is not; for example, Quad, Quad, Unconnected, Quad gives 2.
                    for (int i = 1; i < mNumSupportedTuner; i++) {
                        JSONObject obj = lnbArray.getJSONObject(i);
                        int lnbMode = equipmentControlTypeFromString(obj.getString(Param_Tombea_LNB_Configuration_Mode));
                        if (lnbMode == kCEGenericDeviceEquipmentControlTypeDiSEqC) {
                            mNumConnectedDiSEqCTuner++;
                        } else {
                            break;
                        }
                    }

                }


                if (kCEGenericDeviceEquipmentControlTypeUnicable == mLnbSystem) {
                    // A slot becomes configured only when its mode is Unicable, its band is 0 or
                    // more and its frequency is not 0; otherwise only the configured flag is
                    // cleared, and the old band and frequency stay.
                    for (int i = 0; i < mNumSupportedTuner; i++) {
                        JSONObject obj = lnbArray.getJSONObject(i);
                        int lnbMode = equipmentControlTypeFromString(obj.getString(Param_Tombea_LNB_Configuration_Mode));
                        if (lnbMode == kCEGenericDeviceEquipmentControlTypeUnicable) {
                            int band = obj.getInt(Param_Tombea_LNB_Configuration_Unicable_UserBandIndex);
                            if(band >= 0) {
                                int frequencyKHz = obj.getInt(Param_Tombea_LNB_Configuration_Unicable_FrequencyKhz);
                                if (frequencyKHz != 0) {
                                    mUnicableInputs[i].band = band;
                                    mUnicableInputs[i].frequencyKHz = frequencyKHz;
                                    mUnicableInputs[i].configured = true;
                                } else {
                                    mUnicableInputs[i].configured = false;
                                }
                            } else {
                                mUnicableInputs[i].configured = false;
                            }
                        } else {
                            mUnicableInputs[i].configured = false;
                        }
                    }
                }

            }
            // Set even when "Value" is null, and before the file request below, so the flag does
            // not wait for the Unicable names.
            mSettingsMap.put(SatSettings.LnbSettings, true);
            EyeTVDeviceSATIP satdev = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
            // The callback fills in the manufacturer and product names from the stored file; when
            // it fails or a key is missing, the previous names are kept.
            satdev.requestFileFromServer(UNICABLE_MANUFACTURER_STORAGE, new EyeTVDeviceSATIP.FileReceivedListener() {
                @Override
                public void onFileReceived(String fileString, boolean success) {
                    if(success) {
                        try {
                            JSONObject obj = new JSONObject(fileString);
                            if (obj.isNull("Manufacturer") == false) {
                                mUnicableManufacturer = obj.getString("Manufacturer");
                            }
                            if (obj.isNull("Product") == false) {
                                mUnicableProduct = obj.getString("Product");
                            }
                        } catch (JSONException e) {
                            LogUtils.LogExec(TAG, null, e);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.LogExec(TAG, null, e);
        }
    }

    /**
     * Sends two commands in order, one for the list of profile names and one for the current
     * profile; each reply reaches parseTranscoderSettings through deviceGotJSONCommand.
     */
    public void requestTranscoderSettings(){
        Log.d(TAG, "\\ requestTranscoderSettings");
        //request profiles
        if(null != mEyeTVDevice) {
            JSONObject requestProfileNames = new JSONObject();
            try {
                requestProfileNames.put(CEGENERICDEVICE_JSONCOMMAND, CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
                requestProfileNames.put(Param_Tombea_Method, Method_TombeaGetTranscodingProfiles);
            } catch (JSONException e) {
                LogUtils.LogExec(TAG, null, e);
            }
            Log.d(TAG, requestProfileNames.toString());
            mEyeTVDevice.executeJSONCommand(requestProfileNames.toString());

            //request current profile
            JSONObject requestCurrentProfile = new JSONObject();
            try {
                requestCurrentProfile.put(CEGENERICDEVICE_JSONCOMMAND, CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
                requestCurrentProfile.put(Param_Tombea_Method, Method_TombeaGetTranscodingProfile);
            } catch (JSONException e) {
                LogUtils.LogExec(TAG, null, e);
            }
            Log.d(TAG, requestCurrentProfile.toString());
            mEyeTVDevice.executeJSONCommand(requestCurrentProfile.toString());
        }
        Log.d(TAG, "/ requestTranscoderSettings");
    }

    /**
     * A reply with the profile name list replaces mProfilename and sets the transcoder flag. A
     * reply with only the current profile name stores that name in the global setting and leaves
     * the flag alone. When both keys are present, only the list branch runs.
     */
    private void parseTranscoderSettings(JSONObject transcoder) {
        try {
            if(transcoder.isNull(Param_Tombea_ProfileNames) == false) {
                mProfilename.clear();
                JSONArray profileNames = (JSONArray) transcoder.get(Param_Tombea_ProfileNames);
                for (int i = 0; i < profileNames.length(); i++) {
                    String name = profileNames.getString(i);
                    mProfilename.add(name);
                }
                mSettingsMap.put(SatSettings.TranscoderSettings, true);
                Log.d(TAG, transcoder.getString(Param_Tombea_ProfileNames));
            }else if(transcoder.isNull(Param_Tombea_ProfileName) == false){
                String profileName = transcoder.getString(Param_Tombea_ProfileName);
                LogUtils.d(LogUtils.TAG, "Netstream4SatSettings---parseTranscoderSettings---profileName = " + profileName);
                Settings.Global.TranscodingProfile.setValue(profileName);

            }

        }  catch (JSONException e) {
            LogUtils.LogExec(TAG, null, e);
        }
    }

    /**
     * Reads the global setting rather than a field, so it returns whatever was written there last,
     * by parseTranscoderSettings or by other code.
     */
    public String getCurrentTranscodingProfile() {
        return Settings.Global.TranscodingProfile.getValue();
    }

    /**
     * Entry point for JSON-RPC replies. Only replies with a result object are handled, and one
     * result can feed both the network parser and the transcoder parser. Unparsable JSON is logged
     * and ignored.
     */
    public void deviceGotJSONCommand(EyeTVDevice device, String json) {
        Log.d(TAG, "\\ deviceGotJSONCommand");

        Log.d(TAG, json);

        try {
            JSONObject root = new JSONObject(json);
            if (root.isNull(Param_Tombea_Response_Result) == false) {
                JSONObject paramsResults = root.getJSONObject(Param_Tombea_Response_Result);
                if (paramsResults.isNull(Param_Tombea_Network) == false) {
                    parseNetworkSettings(paramsResults);
                }
                if (paramsResults.isNull(Param_Tombea_ProfileNames) == false
                        || paramsResults.isNull(Param_Tombea_ProfileName) == false) {
                    parseTranscoderSettings(paramsResults);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogExec(TAG, null, e);
        }
        Log.d(TAG, "/ deviceGotJSONCommand");
    }
    /**
     * Entry point for property replies; only the LNB configuration property is parsed, and other
     * IDs are ignored.
     */
    public void deviceGotProperty(EyeTVDevice device, String property) {
        Log.d(TAG, "\\ deviceGotProperty");

        Log.d(TAG, property);

        try {
            JSONObject jsonPropertyObject = new JSONObject(property);
            String id = jsonPropertyObject.getString("ID");
            if(kCEGenericDevicePropertyLNBConfiguration ==
                    GenericDeviceProperty.convertIdToInt(id)) {
                parseLNBSettings(jsonPropertyObject);
            }
        } catch (JSONException e) {
            LogUtils.LogExec(TAG, null, e);
        }
        Log.d(TAG, "/ deviceGotProperty");
    }

    /**
     * Returns false for a category that has no entry instead of failing when unboxing null.
     */
    public boolean isSettingsInitialized(SatSettings setting) {
        return null != mSettingsMap.get(setting) ? mSettingsMap.get(setting) : false;
    }


    /**
     * True only when the map is not empty and every category flag is true.
     */
    public boolean settingsComplete() {
        boolean complete = true;
        if (mSettingsMap.size() > 0) {
            for (SatSettings key : mSettingsMap.keySet()) {
                if (mSettingsMap.get(key).booleanValue() == false) {
                    complete = false;
                    break;
                }
            }
        } else {
            complete = false;
        }
        return complete;
    }

    /**
     * Maps a device mode string to an equipment control type; "Unconnected" and any unknown string
     * give NotUsed. The name must not be null.
     */
    int equipmentControlTypeFromString(String name) {
        int equipmentControlType = kCEGenericDeviceEquipmentControlTypeNotUsed;
        if (name.equals(Param_Tombea_LNB_Configuration_Mode_Quad)) {
            equipmentControlType = kCEGenericDeviceEquipmentControlTypeDiSEqC;
        } else if (name.equals(Param_Tombea_LNB_Configuration_Mode_Quattro)) {
            equipmentControlType = kCEGenericDeviceEquipmentControlTypeQuattro;
        } else if (name.equals(Param_Tombea_LNB_Configuration_Mode_Unicable)) {
            equipmentControlType = kCEGenericDeviceEquipmentControlTypeUnicable;
        }
        return equipmentControlType;
    }

    /**
     * Returns null when DHCP is on, when no app context exists, or when static values are present,
     * valid and in one subnet; otherwise it returns a user-facing message.
     */
    public String getNetworkConfigurationError() {
        if(mIpSettings.dhcp) {
            return null;
        }
        Context context = EyeTVApp.getAppContext();
        if(context == null) {
            return null;
        }
        boolean missingIp = false;
        boolean missingMask = false;
        boolean missingGateway = false;

        if (mIpSettings.ipAddress == null || mIpSettings.ipAddress.length() == 0) {
            missingIp = true;
        }
        if (mIpSettings.subnetmask == null || mIpSettings.subnetmask.length() == 0) {
            missingMask = true;
        }
        if (mIpSettings.gateway == null || mIpSettings.gateway.length() == 0) {
            missingGateway = true;
        }
        boolean validIp = NetworkUtils.validPrivateIpAdress(mIpSettings.ipAddress);
        boolean validMask = NetworkUtils.validPrivateMask(mIpSettings.subnetmask);
        boolean validGateway = NetworkUtils.validPrivateIpAdress(mIpSettings.gateway);

        // The subnet check runs only when all three values are present and valid, so a message
        // never mixes a subnet error with a missing-field error.
        if (!missingIp && !missingMask && !missingGateway && validIp && validMask && validGateway) {
            if (!NetworkUtils.ipAdressesInSameSubnet(mIpSettings.ipAddress, mIpSettings.gateway, mIpSettings.subnetmask)) {
                return context.getString(R.string.networkconfiguration_ip_gateway_not_same_subnet);
            }
            return null;
        }
        // Joins the problem texts with line breaks in the order IP, mask, gateway; for example, a
        // bad IP and a bad gateway give the IP text, then a newline, then the gateway text.
        String message = "";
        if (missingIp || !validIp) {
            message = context.getString(R.string.networkconfiguration_no_valid_ip);
        }
        if (missingMask || !validMask) {
            message += "\n" + context.getString(R.string.networkconfiguration_no_valid_mask);
        }
        if (missingGateway || !validGateway) {
            message += "\n" + context.getString(R.string.networkconfiguration_no_valid_gateway);
        }
        return message;
    }
}
