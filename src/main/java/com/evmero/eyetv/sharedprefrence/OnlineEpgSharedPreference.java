/*
 * Wraps the private "OnlineEPG" preferences file as a lazily created singleton that holds online
 * EPG settings: per-channel link flags, a per-device server type, the provider and update-way
 * choices, the ZIP code, the last update time, an activation key and account credentials. Each
 * setter commits at once through SharePreference. Each getter supplies its own default, and that
 * default also fixes which stored type is read. The public arrays and int constants list labels
 * and codes for these settings.
 */
package com.evmero.eyetv.sharedprefrence;

import android.content.Context;

import com.evmero.eyetv.core.app.EyeTV;

public class OnlineEpgSharedPreference extends SharePreference {

  private static class Holder {
    private static OnlineEpgSharedPreference INSTANCE = new OnlineEpgSharedPreference(EyeTV.getApplicationContext());
  }

  private static final String FECTH_PROVIDER = "FECTHPROVIDE";

  private static final String EPG_SERVER_TYPE_SELECTED = "epgServerTypeSelected";
  private static final String EPG_SERVER_PROVIDER_TYPE_SELECTED = "epgServerProviderTypeSelected";

  private static final String ACTIVATION_KEY = "ACTIVATION_KEY";

  private static final String ONLINE_EPG_ACOUNT = "OnlineEPGEmail";
  private static final String ONLINE_EPG_PWD = "OnlineEPGPwd";

  private static final String EPG_UPDATE_WAY = "EPG_UPDATE_WAY";

  private static final String EPG_ZIP = "EPG_ZIP";

  private static final String PRE_EPG_UPDATE_TIME = "PRE_EPG_UPDATE_TIME";

  /**
   * Entry 0 and entry 1 sit at the values of Epg_Hand_Update (0) and Epg_Hand_Auto (1).
   */
  public static final String[] EPG_UpdateWays = {"Manual", "Everyday"};

  public static final String[] ServerTypes = {"Online/Local", "ATSC/OpenCable"};
  public static final String[] EPG_ServerProvidetrTypes = {"TVGuide - America/Canada", "TVGuide-1", "TVGuide-2"};

  /**
   * ATSC_OPEN_CABLE (1) and ONLINE_LOCAL (0) equal the positions of their labels in ServerTypes.
   */
  public static final int ATSC_OPEN_CABLE = 0x1;
  public static final int ONLINE_LOCAL = 0x0;


  public static final int Epg_Hand_Update = 0x0;
  public static final int Epg_Hand_Auto = 0x1;

  public static final String ONLINE_EPG = "OnlineEPG";

  public static OnlineEpgSharedPreference getInstance() {
    return OnlineEpgSharedPreference.Holder.INSTANCE;
  }

  private OnlineEpgSharedPreference(Context context) {
    super(context, ONLINE_EPG, Context.MODE_PRIVATE);
  }

  /**
   * The key is the LCN with the FECTH_PROVIDER suffix appended, so LCN "7" gives "7FECTHPROVIDE"
   * and each channel has its own flag. The flag is kept as the string "true" rather than as a
   * boolean.
   */
  public void setChannelLinkedEPG(String channelLCN) {
    setSharedPreferenceValue(channelLCN + FECTH_PROVIDER, "true");
  }

  /**
   * A channel that was never linked reads "false", so callers must compare strings.
   */
  public String getChannelLinkedEPG(String channelLCN) {
    return getSharedPreferenceValue(channelLCN + FECTH_PROVIDER, "false");
  }

  public void setEpgzip(String zip) {
    setSharedPreferenceValue(EPG_ZIP, zip);
  }

  public String getEpgZip() {
    return getSharedPreferenceValue(EPG_ZIP, "55555");
  }

  /**
   * The key is the caller's device string itself, so each device keeps its own type; a device with
   * nothing stored reads 0, which equals ONLINE_LOCAL.
   */
  public void setEpgServerType(String device, int epg_server_type) {
    setSharedPreferenceValue(device, epg_server_type);
  }

  public int getEpgServerType(String device) {
    return getSharedPreferenceValue(device, 0);
  }

  public void setEpgServerProviderType(int epg_server_Provider_type) {
    setSharedPreferenceValue(EPG_SERVER_PROVIDER_TYPE_SELECTED, epg_server_Provider_type);
  }

  public int getEpgServerProviderType() {
    return getSharedPreferenceValue(EPG_SERVER_PROVIDER_TYPE_SELECTED, 0);
  }

  public void setEpgUpdateWay(int epg_update_way) {
    setSharedPreferenceValue(EPG_UPDATE_WAY, epg_update_way);
  }

  public int getEpgUpdateWay() {
    // With nothing stored, this reads Epg_Hand_Auto (1).
    return getSharedPreferenceValue(EPG_UPDATE_WAY, Epg_Hand_Auto);
  }


  public void setOnlineEpgPreUpdatetime(String preUpdatetime) {
    setSharedPreferenceValue(PRE_EPG_UPDATE_TIME, preUpdatetime);
  }

  public String getOnlineEpgPreUpdatetime() {
    return getSharedPreferenceValue(PRE_EPG_UPDATE_TIME, "");
  }



  public void setActivationKey(String activationKey) {
    setSharedPreferenceValue(ACTIVATION_KEY, activationKey);
  }

  public String getActivationKey() {
    return getSharedPreferenceValue(ACTIVATION_KEY, "");
  }

  public void setOnlineEpgAcount(String epgEmail) {
    setSharedPreferenceValue(ONLINE_EPG_ACOUNT, epgEmail);
  }

  public String getOnlineEpgAcount() {
    return getSharedPreferenceValue(ONLINE_EPG_ACOUNT, "");
  }

  public void setOnlineEpgPwd(String epgPwd) {
    setSharedPreferenceValue(ONLINE_EPG_PWD, epgPwd);
  }

  public String getOnlineEpgPwd() {
    return getSharedPreferenceValue(ONLINE_EPG_PWD, "");
  }


}
