// Stands in for the vendor's update server (updates.example and files.example, HTTPS on 443): it
// offers its satellite list (a plist satellite_satellites.xml of the given version) through
// /thc/update_satellite.xml and serves it zipped at the path named there.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SatelliteUpdateServer {

	private final HttpsServer mServer;
	private final long mVersion;
	private final String mPlist;

	/** satellites: name and orbital position (tenths of a degree) of each, its transponders as "f:pol:sr,...". */
	public SatelliteUpdateServer(long version, String[][] satellites) throws Exception {
		mVersion = version;
		StringBuilder plist = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"" + version + "\"><array>\n");
		for (String[] sat : satellites) {
			plist.append(" <dict><key>name</key><string>").append(sat[0]).append("</string><key>orbital-position</key><string>")
					.append(sat[1]).append("</string><key>transponders</key><string>").append(sat[2]).append("</string></dict>\n");
		}
		mPlist = plist.append("</array></plist>\n").toString();
		mServer = EpgVendor.https(443);
		mServer.createContext("/thc/update_satellite.xml", ex -> reply(ex, "text/xml",
				("<?xml version=\"1.0\"?>\n<update version=\"" + mVersion + "\" path=\"" + zipPath() + "\"/>\n").getBytes(StandardCharsets.UTF_8)));
		mServer.createContext(zipPath(), ex -> reply(ex, "application/zip", zip()));
		mServer.start();
	}

	private String zipPath() {
		return "/thc/satellite_" + mVersion + ".zip";
	}

	private byte[] zip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("satellite_satellites.xml"));
			zip.write(mPlist.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		mServer.stop(0);
	}
}
