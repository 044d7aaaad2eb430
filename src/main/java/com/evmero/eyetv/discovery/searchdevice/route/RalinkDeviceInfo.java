/*
 * Plain holder for the device details returned by RalinkHelper.parserDeviceInfo; each field starts
 * as an empty string, so fields that are never set print as empty in toString.
 */
package com.evmero.eyetv.discovery.searchdevice.route;

public class RalinkDeviceInfo {
  public String name = "";
  public String ip = "";
  public String mac = "";
  public String tuners = "";
  public String systemVer = "";

  @Override
  public String toString() {
    return "RalinkDeviceInfo{" +
            "name='" + name + '\'' +
            ", ip='" + ip + '\'' +
            ", mac='" + mac + '\'' +
            ", tuners='" + tuners + '\'' +
            ", systemVer='" + systemVer + '\'' +
            '}';
  }
}
