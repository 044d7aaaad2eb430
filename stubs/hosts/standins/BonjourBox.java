// Stands in for the boxes the app finds by Bonjour (mDNS/DNS-SD, with JmDNS): a Netstream box
// (an _http._tcp web service whose TXT record holds "netstreamversion") and a Tivizen box (a
// _tivizen._tcp service on port 9951). It runs in the test JVM at the given address.
package standins;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class BonjourBox {

	final JmDNS mdns;

	BonjourBox(InetAddress address, String host, ServiceInfo service) throws IOException {
		mdns = JmDNS.create(address, host);
		mdns.registerService(service);
	}

	public static BonjourBox netstream(InetAddress address, String name) throws IOException {
		return new BonjourBox(address, "netstream", ServiceInfo.create("_http._tcp.local.", name, 80, 0, 0,
				Collections.singletonMap("netstreamversion", "2.1")));
	}

	public static BonjourBox tivizen(InetAddress address, String name) throws IOException {
		return new BonjourBox(address, "tivizen", ServiceInfo.create("_tivizen._tcp.local.", name, 9951, ""));
	}

	public void stop() throws IOException {
		mdns.unregisterAllServices();
		mdns.close();
	}
}
