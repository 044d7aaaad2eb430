// Stand-in for the repackaged UPnP/SSDP library the app was built with (not served by any registry): SSDP constants and header parsing.
package com.evmero.org.ray.upnp.ssdp;

import java.net.DatagramPacket;

public class SSDP {

	public static final String ADDRESS = "239.255.255.250";
	public static final int PORT = 1900;
	public static final String NEWLINE = "\r\n";

	/** The whole datagram as text. */
	static String toText(DatagramPacket packet) {
		return new String(packet.getData(), packet.getOffset(), packet.getLength());
	}

	/** The first line of the datagram. */
	static String startLine(DatagramPacket packet) {
		String text = toText(packet);
		int end = text.indexOf('\n');
		return (end < 0 ? text : text.substring(0, end)).trim();
	}

	/**
	 * The value of a header (name case-insensitive), trimmed; "" when the message has none.
	 */
	public static String parseHeaderValue(DatagramPacket packet, String header) {
		for (String line : toText(packet).split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(header)) {
				return line.substring(colon + 1).trim();
			}
		}
		return "";
	}
}
