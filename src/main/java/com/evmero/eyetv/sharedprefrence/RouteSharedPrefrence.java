/*
 * Keeps gateway connection settings in a lazily created singleton over the private preferences
 * file named by SHARE_GATEWATEFILE: the route mode, the gateway host, the user name and password,
 * and the Ralink SSID and password. The route mode string drives the three Wi-Fi checks, which
 * compare it without regard to case. The gateway host is also mirrored in the public static HOST
 * field, which both setGateWate and getGateWapIp refresh.
 */
package com.evmero.eyetv.sharedprefrence;

import android.content.Context;

import com.evmero.eyetv.core.app.EyeTV;

public class RouteSharedPrefrence extends SharePreference {
  public static final String Route_Mode_rtl8812au = "rtl8812au";
  public static final String Route_Mode_ETH = "eth";

  public static final String SHARE_Defalut_Route_Mode = "wifi";

  public static final String Route_Mode_rtl8188etv = "rtl8188etv";

  private static final String SHARE_Route_Mode = "Route_Mode";

  public static final String SHARE_GATEWATEFILE = "share_watefile";

  public static final String SHARE_ROUTEHOST = "RouteHost";

  private static final String SHARE_USER_NAME = "user_name";
  private static final String SHARE_USER_PWD = "user_pwd";

  private static final String SHARE_RALINK_SSID = "ralink_ssid";
  private static final String SHARE_RALINK_PWD = "ralink_password";

  /**
   * Mutable and shared by every reader; it holds the built-in default until setGateWate or
   * getGateWapIp replaces it with a given or stored host.
   */
  public static String HOST = "192.168.0.1";

  private final String SHARE_Defalut_Name = "";
  private final String SHARE_Defalut_USER_PWD = "";
  private final String SHARE_Defalut_RALINK_SSID = "";
  private final String SHARE_Defalut_RALINK_PWD = "";

  private static class Holder {
    private static RouteSharedPrefrence INSTANCE = new RouteSharedPrefrence(EyeTV.getApplicationContext());
  }

  private RouteSharedPrefrence(Context context) {
    super(context, RouteSharedPrefrence.SHARE_GATEWATEFILE, Context.MODE_PRIVATE);
  }

  public static RouteSharedPrefrence getInstance() {
    return RouteSharedPrefrence.Holder.INSTANCE;
  }

  public void setRouteMode(String modeType) {
    setSharedPreferenceValue(SHARE_Route_Mode, modeType);
  }

  public String getRouteMode() {
    return getSharedPreferenceValue(SHARE_Route_Mode, SHARE_Defalut_Route_Mode);
  }

  /**
   * The default "wifi" counts as well as "rtl8812au", so with no mode stored this returns true.
   */
  public boolean is8812WifiVersion() {
    String routeMode = getRouteMode();

    return (routeMode.equalsIgnoreCase(SHARE_Defalut_Route_Mode) ||
            routeMode.equalsIgnoreCase(Route_Mode_rtl8812au));
  }

  public boolean is8818WifiVersion() {
    return getRouteMode().equalsIgnoreCase(Route_Mode_rtl8188etv);
  }

  /**
   * True for "wifi", "rtl8812au" or "rtl8188etv" in any letter case; "eth" or any other value
   * gives false.
   */
  public boolean isWifiVersion() {
    String routeMode = getRouteMode();
    return (routeMode.equalsIgnoreCase(SHARE_Defalut_Route_Mode) ||
        routeMode.equalsIgnoreCase(Route_Mode_rtl8812au) ||
        routeMode.equalsIgnoreCase(Route_Mode_rtl8188etv));
  }

  public void setGateWate(String device) {
    HOST = device;
    setSharedPreferenceValue(SHARE_ROUTEHOST, device);
  }

  public String getGateWapIp() {
    // The stored host wins, and when none is stored the current HOST is kept. Either way HOST is
    // reassigned, so this call also resets a HOST that was changed directly back to the stored
    // value.
    HOST = getSharedPreferenceValue(SHARE_ROUTEHOST, HOST);
    return HOST;
  }

  public void setUserPwd(String UserPwd) {
    setSharedPreferenceValue(SHARE_USER_PWD, UserPwd);
  }

  public String getUserPwd() {
    return getSharedPreferenceValue(SHARE_USER_PWD, SHARE_Defalut_USER_PWD);
  }

  public void setUserName(String userName) {
    setSharedPreferenceValue(SHARE_USER_NAME, userName);
  }

  public String getUserName() {
    return getSharedPreferenceValue(SHARE_USER_NAME, SHARE_Defalut_Name);
  }

  public void setRalinkSSID(String SSID) {
    setSharedPreferenceValue(SHARE_RALINK_SSID, SSID);
  }

  public String getRalinkSSID() {
    return getSharedPreferenceValue(SHARE_RALINK_SSID, SHARE_Defalut_RALINK_SSID);
  }

  public void setRalinkPwd(String RalinkPWD) {
    setSharedPreferenceValue(SHARE_RALINK_PWD, RalinkPWD);
  }

  public String getRalinkPwd() {
    return getSharedPreferenceValue(SHARE_RALINK_PWD, SHARE_Defalut_RALINK_PWD);
  }

}
