// Stands in for the vendor's firmware servers of the NetStream Air box (updates.vendor.example and
// downloads.example, port 80 on loopback through the test hosts file): the catalogue
// /thc/autoupdate.php names the newest firmware of a product (version, zip, its size and MD5), and
// the zip is served at the path named there. The zip holds a folder named after it with the root
// file system (.tgz) and the firmware image (.update, whose first line is the firmware's name).
package standins;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FirmwareServer {

	private final HttpServer mServer;

	/** style: the product ("NSA"); version: "time_number"; corrupt: a byte of the image served differs from the one the MD5 is of. */
	public FirmwareServer(String style, String version, boolean corrupt) throws Exception {
		String name = style + "_" + version;
		byte[] good = zip(name, "firmware image");
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(good)));
		byte[] zip = corrupt ? zip(name, "firmware imagf") : good;
		String catalogue = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Products><Product Name=\"" + style + "\"><Versions>"
				+ "<Version Name=\"" + name + "\" VersionNumber=\"" + version + "\" ReleaseDate=\"2023-11-14\" ReleaseTime=\"12:00\""
				+ " DLServer=\"http://downloads.example\" DLPath=\"/firmware\" DLFile=\"" + name + ".zip\" Size=\"" + zip.length
				+ "\" MD5=\"" + md5 + "\"/></Versions></Product></Products>\n";
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		mServer.createContext("/thc/autoupdate.php", x -> NetStreamAirBox.send(x, catalogue));
		mServer.createContext("/firmware/" + name + ".zip", x -> {
			x.sendResponseHeaders(200, zip.length);
			x.getResponseBody().write(zip);
			x.close();
		});
		mServer.start();
	}

	private static byte[] zip(String name, String image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name + "/" + name + ".tgz"));
			zip.write(("root file system of " + name + "\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry(name + "/" + name + ".update"));
			zip.write((name + "\n" + image + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	public void stop() {
		mServer.stop(0);
	}
}
