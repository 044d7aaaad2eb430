// Stand-in for the repackaged UPnP/SSDP library the app was built with (not served by any registry): answers to an M-SEARCH.
package com.evmero.org.ray.upnp.ssdp;

import java.net.DatagramPacket;

public class SSDPRespMsg {

	public static boolean isSSDPRespMsg(DatagramPacket packet) {
		return SSDP.startLine(packet).toUpperCase().startsWith("HTTP/1.1 200");
	}
}
