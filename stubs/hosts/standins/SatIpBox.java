// Stands in for a SAT>IP server box on the test network: it answers SSDP M-SEARCHes for its type
// (or ssdp:all) on 239.255.255.250:1900, announces itself with ssdp:alive and ssdp:byebye NOTIFYs,
// and serves its UPnP description XML over HTTP on port 80, where it also keeps the files the app
// stores on it (POST /storage?file=name with the content, GET /storage?file=name gives it back, 404
// while there is none). It runs in the test JVM at the given address.
package standins;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SatIpBox {

	public static final String TYPE = "urn:ses-com:device:SatIPServer:1";
	static final InetSocketAddress GROUP = new InetSocketAddress("239.255.255.250", 1900);

	final InetAddress address;
	final String friendlyName, manufacturer, model, uuid;
	final HttpServer http;
	final MulticastSocket ssdp;
	final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public SatIpBox(InetAddress address, String friendlyName, String manufacturer, String model) throws IOException {
		this.address = address;
		this.friendlyName = friendlyName;
		this.manufacturer = manufacturer;
		this.model = model;
		uuid = "uuid:" + java.util.UUID.nameUUIDFromBytes(friendlyName.getBytes());
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		http.createContext("/desc.xml", x -> {
			byte[] b = description().getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		http.createContext("/storage", x -> {
			String q = x.getRequestURI().getQuery();
			String name = q != null && q.startsWith("file=") ? q.substring(5) : "";
			byte[] b = files.get(name);
			if (x.getRequestMethod().equals("POST")) {
				files.put(name, x.getRequestBody().readAllBytes());
				x.sendResponseHeaders(200, -1);
			} else if (b == null) {
				x.sendResponseHeaders(404, -1);
			} else {
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
			}
			x.close();
		});
		http.start();
		ssdp = new MulticastSocket(null);
		ssdp.setReuseAddress(true);
		ssdp.bind(new InetSocketAddress(GROUP.getPort()));
		ssdp.setInterface(address);
		ssdp.joinGroup(GROUP, NetworkInterface.getByInetAddress(address));
		Thread t = new Thread(this::answer, "SatIpBox " + friendlyName);
		t.setDaemon(true);
		t.start();
	}

	String location() {
		return "http://" + address.getHostAddress() + ":" + http.getAddress().getPort() + "/desc.xml";
	}

	String description() {
		return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>" + TYPE + "</deviceType><friendlyName>" + friendlyName + "</friendlyName>"
				+ "<manufacturer>" + manufacturer + "</manufacturer><modelName>" + model + "</modelName>"
				+ "<serialNumber>" + uuid.substring(5, 13) + "</serialNumber><UDN>" + uuid + "</UDN>"
				+ "<satip:X_SATIPCAP xmlns:satip=\"urn:ses-com:satip\">DVBS2-2</satip:X_SATIPCAP>"
				+ "</device></root>";
	}

	/** Answers M-SEARCHes for its type, to the searcher's own address and port. */
	void answer() {
		byte[] buf = new byte[2048];
		while (!ssdp.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				ssdp.receive(p);
				String msg = new String(buf, 0, p.getLength());
				if (msg.startsWith("M-SEARCH") && (msg.contains(TYPE) || msg.contains("ssdp:all"))) {
					send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
							+ "\r\nSERVER: Linux/4.0 UPnP/1.1 SatIpBox/1.0\r\nST: " + TYPE + "\r\nUSN: " + uuid + "::" + TYPE
							+ "\r\n\r\n", p.getSocketAddress());
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	/** The file the app stored under that name, or null. */
	public String file(String name) {
		byte[] b = files.get(name);
		return b == null ? null : new String(b);
	}

	public void alive() throws IOException {
		notify("ssdp:alive", "CACHE-CONTROL: max-age=1800\r\nLOCATION: " + location() + "\r\n");
	}

	public void byebye() throws IOException {
		notify("ssdp:byebye", "");
	}

	void notify(String nts, String headers) throws IOException {
		send("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\n" + headers + "NT: " + TYPE + "\r\nNTS: " + nts
				+ "\r\nUSN: " + uuid + "::" + TYPE + "\r\n\r\n", GROUP);
	}

	void send(String msg, SocketAddress to) throws IOException {
		byte[] b = msg.getBytes();
		ssdp.send(new DatagramPacket(b, b.length, to));
	}

	public void stop() {
		ssdp.close();
		http.stop(0);
	}
}
