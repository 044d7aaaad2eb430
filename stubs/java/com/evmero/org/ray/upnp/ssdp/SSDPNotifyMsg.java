// Stand-in for the repackaged UPnP/SSDP library the app was built with (not served by any registry): NOTIFY announcements.
package com.evmero.org.ray.upnp.ssdp;

import java.net.DatagramPacket;

/**
 * Classifies a received SSDP datagram by its start line, its NTS announcement kind and its NT
 * device type, ignoring case.
 */
public class SSDPNotifyMsg {

	public static boolean isSSDPNotifyMsg(DatagramPacket packet) {
		return SSDP.startLine(packet).toUpperCase().startsWith("NOTIFY * HTTP/1.1");
	}

	public static boolean isAlive(DatagramPacket packet) {
		return "ssdp:alive".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NTS"));
	}

	public static boolean isByeBye(DatagramPacket packet) {
		return "ssdp:byebye".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NTS"));
	}

	public static boolean isUpdate(DatagramPacket packet) {
		return "ssdp:update".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NTS"));
	}

	public static boolean isSatipServer(DatagramPacket packet) {
		return "urn:ses-com:device:SatIPServer:1".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NT"));
	}

	public static boolean isNetstream4CServer(DatagramPacket packet) {
		return "urn:britevan-com:device:NetstreamCableServer:1".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NT"));
	}
}
