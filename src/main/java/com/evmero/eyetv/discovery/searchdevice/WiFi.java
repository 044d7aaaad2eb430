package com.evmero.eyetv.discovery.searchdevice;

/**
 * A Wi-Fi network as a NetStream Air box lists it (RalinkClient.mWifiList).
 */
public class WiFi {
}
