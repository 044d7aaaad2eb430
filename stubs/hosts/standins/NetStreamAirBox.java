// Stands in for the NetStream Air box (a Wi-Fi/Ethernet bridge box and tuner): the gateway of the
// test network, at 10.77.0.1 in a network namespace of its own (see netns/bin/java), where its UDP
// port 6001 doesn't clash with the app's. It answers the app's subnet scan ("gettype" on UDP 6001)
// with its route mode and serves its SAT>IP description on port 81. Its web API on port 80
// (/getfile/..., /putfile, /reboot, firmware upload) goes in main, on web(80): the Wi-Fi/Ethernet
// set-up's part in wifiSetup, in the set-up mode (A or B) it is started with.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class NetStreamAirBox {

	public static final String ADDRESS = "10.77.0.1";
	public static final String NAME = "NetStream Air";
	/** What "gettype" answers: "wifi", "rtl8812au", "rtl8188etv" or "eth". */
	static String routeMode = "rtl8812au";

	/** Test side: runs the box as its own process in the box's namespace; ready when this returns. */
	public static Process start(String... args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		String cls = NetStreamAirBox.class.getResource("NetStreamAirBox.class").getPath();
		String cp = cls.substring(0, cls.lastIndexOf("standins/"));
		String[] cmd = { "nsenter", "-t", System.getenv("BOX_NS"), "-n", java, "-cp", cp, NetStreamAirBox.class.getName() };
		String[] all = new String[cmd.length + args.length];
		System.arraycopy(cmd, 0, all, 0, cmd.length);
		System.arraycopy(args, 0, all, cmd.length, args.length);
		Process p = new ProcessBuilder(all).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		if (p.getInputStream().read() < 0) throw new IOException("NetStream Air box did not start");
		return p;
	}

	/**
	 * Box side: args: [route mode] [mode "A" or "B"] [firmware "style_time_version"]. Ends when its
	 * standard input closes (the test JVM ended).
	 */
	public static void main(String[] args) throws Exception {
		if (args.length > 0) routeMode = args[0];
		if (args.length > 1) mode = args[1];
		if (args.length > 2) firmware = args[2];
		final DatagramSocket udp = new DatagramSocket(6001);
		Thread scan = new Thread(() -> {
			byte[] buf = new byte[64];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					udp.receive(p);
					if (new String(buf, 0, p.getLength()).equals("gettype")) {
						byte[] reply = routeMode.getBytes();
						udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
					}
				} catch (IOException e) {
					return;
				}
			}
		});
		scan.setDaemon(true);
		scan.start();
		HttpServer description = web(81);
		description.createContext("/description.xml", x -> send(x, description()));
		HttpServer api = web(80);
		wifiSetup(api);
		firmwareApi(api);
		System.out.write('R');
		System.out.flush();
		while (System.in.read() >= 0) { }
		System.exit(0);
	}

	// Wi-Fi/Ethernet set-up. Mode "A": the box works, a Wi-Fi box as a client of the network it
	// joined; mode "B": its set-up mode, where it takes a network to join. A reboot in mode B joins
	// the network put last if its password is right (then mode A), else stays in B (an Ethernet box
	// goes to A); a reboot in mode A goes to B.
	static String mode = "A";
	/** The networks around the box: name, security, password. */
	static final String[][] NETWORKS = { { "HomeNet", "WPA2PSK", "home-pass" }, { "Attic", "WPA2PSK", "attic-pass" }, { "Cafe", "Open", "" } };
	static String joined = NETWORKS[0][0];
	/** The lines of the Wi-Fi configuration put last: security, SSID, password; null if none. */
	static String[] wifiConf;

	static void wifiSetup(HttpServer api) {
		api.createContext("/getfile/bkr_version", x -> send(x, firmware + "_" + mode));
		api.createContext("/getfile/quality", x -> send(x, joined + "\n40"));
		api.createContext("/version", x -> send(x, "<table><tr><td>Name</td><td>" + NAME + "</td></tr><tr><td>IP</td><td>" + ADDRESS
				+ "</td></tr><tr><td>MAC</td><td>00:11:22:33:44:55</td></tr><tr><td>Tuners</td><td>2</td></tr></table>"));
		api.createContext("/getfile/scanfile", x -> {
			StringBuilder list = new StringBuilder();
			for (String[] n : NETWORKS) list.append(n[0]).append('\t').append(n[1]).append('\n');
			send(x, list.toString());
		});
		api.createContext("/putfile", x -> {
			// multipart/form-data, one part "file": its content follows the part's blank line
			String body = new String(x.getRequestBody().readAllBytes(), "UTF-8");
			String boundary = "--" + x.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1];
			String part = body.split(boundary)[1];
			wifiConf = part.substring(part.indexOf("\r\n\r\n") + 4, part.lastIndexOf("\r\n")).split("\n");
			send(x, "success");
		});
		api.createContext("/reboot", x -> {
			send(x, "OK");
			if (mode.equals("A")) mode = "B";
			else if (routeMode.equals("eth")) mode = "A";
			else if (wifiConf != null) for (String[] n : NETWORKS)
				if (n[0].equals(wifiConf[1]) && (n[1].equals("Open") || wifiConf.length > 2 && n[2].equals(wifiConf[2]))) {
					joined = n[0];
					mode = "A";
				}
		});
	}

	static HttpServer web(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.start();
		return server;
	}

	static void send(HttpExchange x, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static String description() {
		return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>urn:ses-com:device:SatIPServer:1</deviceType>"
				+ "<friendlyName>" + NAME + "</friendlyName><manufacturer>Britevan</manufacturer>"
				+ "<modelName>NetStream Air</modelName><serialNumber>AIR0001</serialNumber>"
				+ "<UDN>uuid:4e657453-7472-6561-6d41-697200000001</UDN>"
				+ "<satip:X_SATIPCAP xmlns:satip=\"urn:ses-com:satip\">DVBT-1</satip:X_SATIPCAP>"
				+ "</device></root>";
	}

	// Firmware: the box runs in mode A (tuner) or B (set-up and firmware); a reboot switches it as
	// wifiSetup's /reboot says. In mode B it takes a root file system (/rootfsupgrade) and a firmware image
	// (/fwupload), each a multipart form upload; an image whose first line names a firmware of
	// this box's style is installed and becomes the box's version.

	static String firmware = "NSAIR_1700000000_105";

	static void firmwareApi(HttpServer web) {
		web.createContext("/rootfsupgrade", x -> send(x, mode.equals("B") && upload(x).length > 0 ? "OK" : "FAIL"));
		web.createContext("/fwupload", x -> {
			String image = new String(upload(x), "ISO-8859-1");
			String version = image.split("\n", 2)[0];
			boolean ok = mode.equals("B") && version.startsWith(firmware.split("_")[0] + "_");
			if (ok) firmware = version;
			send(x, ok ? "OK" : "FAIL");
		});
	}

	/** The content of the request's multipart form part, or nothing. */
	static byte[] upload(HttpExchange x) throws IOException {
		String type = x.getRequestHeaders().getFirst("Content-Type");
		byte[] body = x.getRequestBody().readAllBytes();
		String text = new String(body, "ISO-8859-1");
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = type == null ? -1 : text.indexOf("\r\n--" + type.replaceFirst(".*boundary=", ""), start);
		return start < 4 || end < 0 ? new byte[0] : java.util.Arrays.copyOfRange(body, start, end);
	}
}
