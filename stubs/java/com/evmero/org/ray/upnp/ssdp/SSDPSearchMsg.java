// Stand-in for the repackaged UPnP/SSDP library the app was built with (not served by any registry): an M-SEARCH request.
package com.evmero.org.ray.upnp.ssdp;

public class SSDPSearchMsg {

	private final String mSearchTarget;

	/**
	 * searchTarget is the whole ST line, as "ST:urn:ses-com:device:SatIPServer:1".
	 */
	public SSDPSearchMsg(String searchTarget) {
		mSearchTarget = searchTarget;
	}

	@Override
	public String toString() {
		return "M-SEARCH * HTTP/1.1" + SSDP.NEWLINE
				+ "HOST: " + SSDP.ADDRESS + ":" + SSDP.PORT + SSDP.NEWLINE
				+ "MAN: \"ssdp:discover\"" + SSDP.NEWLINE
				+ "MX: 3" + SSDP.NEWLINE
				+ mSearchTarget + SSDP.NEWLINE
				+ SSDP.NEWLINE;
	}
}
