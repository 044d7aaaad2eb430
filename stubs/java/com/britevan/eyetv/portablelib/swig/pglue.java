// Stands in for the tuner engine's SWIG module class pglue (its constants); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

@SuppressWarnings({"WeakerAccess", "unused"})
public class pglue {

    // Device property ids are four-character codes; a property's JSON carries the code as its "ID".
    public final static int kCEGenericDevicePropertyDeviceName = 0x6e616d65; // 'name'
    public final static int kCEGenericDevicePropertyDeviceID = 0x64766964; // 'dvid'
    public final static int kCEGenericDevicePropertyFirmwareName = 0x6677726e; // 'fwrn'
    public final static int kCEGenericDevicePropertySerial = 0x7365726e; // 'sern'
    public final static int kCEGenericDevicePropertyMacAddress = 0x6d616361; // 'maca'
    public final static int kCEGenericDevicePropertySignalLocked = 0x6c6f636b; // 'lock'
    public final static int kCEGenericDevicePropertySignalQuality = 0x7367716c; // 'sgql'
    public final static int kCEGenericDevicePropertyBatteryLevel = 0x6261746c; // 'batl'
    public final static int kCEGenericDevicePropertyChargingState = 0x63687267; // 'chrg'
    public final static int kCEGenericDevicePropertyContentProtection = 0x63707274; // 'cprt'
    public final static int kCEGenericDevicePropertyActivateCountryCode = 0x636e7479; // 'cnty'
    public final static int kCEGenericDevicePropertyDiseqC = 0x64736571; // 'dseq'
    public final static int kCEGenericDevicePropertyLNBConfiguration = 0x6c6e6263; // 'lnbc'
    public final static int kCEGenericDevicePropertyMaxFrontendNumber = 0x6d786665; // 'mxfe'
    public final static int kCEGenericDevicePropertyInUseInformation = 0x696e7573; // 'inus'
    public final static int kCEGenericDevicePropertySteal = 0x7374656c; // 'stel'
    public final static int kCEGenericDevicePropertyFirmwareFileUpload = 0x66777570; // 'fwup'
    public final static int kCEGenericDevicePropertyFirmwareFileUploadEstimatedDuration = 0x66776475; // 'fwdu'

    public final static int kCEGenericDevicePropertyFlags_Writable = 1;

    public final static int kCEGenericDeviceEquipmentControlTypeNotUsed = 0;
    public final static int kCEGenericDeviceEquipmentControlTypeDiSEqC = 1;
    public final static int kCEGenericDeviceEquipmentControlTypeQuattro = 2;
    public final static int kCEGenericDeviceEquipmentControlTypeUnicable = 3;

    // Bit flags.
    public final static int kCEGEnericDeviceContentProtectionNone = 0;
    public final static int kCEGEnericDeviceContentProtectionPlaybackNotAllowed = 1;
    public final static int kCEGEnericDeviceContentProtectionSubscriptionNeeded = 2;
    public final static int kCEGEnericDeviceContentProtectionSubscribed = 4;

    public final static int kEpgStoreEntryColor_Default = 0;
    public final static int kEpgStoreEntryColor_Sport = 1;
    public final static int kEpgStoreEntryColor_News = 2;
    public final static int kEpgStoreEntryColor_Documentary = 3;
    public final static int kEpgStoreEntryColor_Children = 4;
    public final static int kEpgStoreEntryColor_Movie = 5;
    public final static int kEpgStoreEntryColor_Series = 6;
    public final static int kEpgStoreEntryColor_Music = 7;
    public final static int kEpgStoreEntryColor_Show = 8;

    // A recording is a folder named <title>.<suffix>.
    public final static String RECORDING_FILE_SUFFIX = "tvrec";

    // Channel database (cable frequency tables).
    public final static String TomaCDB_JSON_Tuningspaces = "Tuningspaces";
    public final static String TomaCDB_JSON_Tunelocators = "Tunelocators";
    public final static String Param_Tunelocator_Locator_FrequencyKhz = "FrequencyKhz";
    public final static String Param_Tunelocator_Locator_SymbolrateKs = "SymbolrateKs";
    public final static String Param_Tunelocator_Locator_Modulation = "Modulation";
    public final static String Param_Tunelocator_Locator_Modulation_QAM16 = "QAM16";
    public final static String Param_Tunelocator_Locator_Modulation_QAM32 = "QAM32";
    public final static String Param_Tunelocator_Locator_Modulation_QAM64 = "QAM64";
    public final static String Param_Tunelocator_Locator_Modulation_QAM128 = "QAM128";
    public final static String Param_Tunelocator_Locator_Modulation_QAM256 = "QAM256";

    // JSON commands (executeJSONCommand) and the Tombea JSON-RPC names.
    public final static String CEGENERICDEVICE_JSONCOMMAND = "Command";
    public final static String CEGENERICDEVICE_JSONCOMMAND_JSONRPC = "JSONRPC";
    public final static String Method_TombeaGetNetworkConfiguration = "GetNetworkConfiguration";
    public final static String Method_TombeaSetNetworkConfiguration = "SetNetworkConfiguration";
    public final static String Method_TombeaGetTranscodingProfile = "GetTranscodingProfile";
    public final static String Method_TombeaGetTranscodingProfiles = "GetTranscodingProfiles";
    public final static String Param_Tombea_Method = "method";
    public final static String Param_Tombea_Params = "params";
    public final static String Param_Tombea_Response_Result = "result";
    public final static String Param_Tombea_Network = "Network";
    public final static String Param_Tombea_NetworkConfiguration = "Configuration";
    public final static String Param_Tombea_NetworkConfiguration_DHCP = "DHCP";
    public final static String Param_Tombea_NetworkConfiguration_Static = "Static";
    public final static String Param_Tombea_IPAddress = "IPAddress";
    public final static String Param_Tombea_GatewayAddress = "GatewayAddress";
    public final static String Param_Tombea_NetworkMask = "NetworkMask";
    public final static String Param_Tombea_Nameserver1Address = "Nameserver1Address";
    public final static String Param_Tombea_Nameserver2Address = "Nameserver2Address";
    public final static String Param_Tombea_ProfileName = "ProfileName";
    public final static String Param_Tombea_ProfileNames = "ProfileNames";
    public final static String Param_Tombea_LNB_Configuration_Mode = "Mode";
    public final static String Param_Tombea_LNB_Configuration_Mode_Quad = "Quad";
    public final static String Param_Tombea_LNB_Configuration_Mode_Quattro = "Quattro";
    public final static String Param_Tombea_LNB_Configuration_Mode_Unicable = "Unicable";
    public final static String Param_Tombea_LNB_Configuration_Mode_Unconnected = "Unconnected";
    public final static String Param_Tombea_LNB_Configuration_Unicable_UserBandIndex = "UserBandIndex";
    public final static String Param_Tombea_LNB_Configuration_Unicable_FrequencyKhz = "FrequencyKhz";
}
