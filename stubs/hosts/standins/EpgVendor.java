// Stands in for the online EPG vendor's services at services.epgvendor.example (HTTPS, port 443):
// the account service (users.xml, guide_authorizations.xml, guide_renewal.xml) and the guide data
// service the sign-in reply points the app at (XML-RPC fetchProviders, fetchChannelLineups,
// getSourcesEPG). It keeps accounts, checks their credentials and serves listings it generates.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EpgVendor {
	public static final String BASE = "https://services.epgvendor.example";
	static final String[] SHOWS = { "Night Owls", "Early News", "Morning Show", "Cartoon Hour", "Kitchen Live", "Midday News",
			"Nature World", "Quiz Time", "Evening News", "Drama Series", "Feature Film", "Late Talk" };

	public static class Account {
		public String password, token;
		public LocalDate expires;
	}

	public final Map<String, Account> accounts = new ConcurrentHashMap<>();
	/** Renewal keys sold and not yet used. */
	public final Set<String> renewalKeys = ConcurrentHashMap.newKeySet();
	/** The listings' edition: a correction the vendor publishes raises it, and the titles change. */
	public volatile int edition = 1;
	private final HttpsServer server;

	public EpgVendor(int port) throws Exception {
		server = https(port);
		server.createContext("/", this::handle);
		server.start();
	}

	/** An HTTPS server on the loopback port with the test hosts' self-signed certificate. */
	static HttpsServer https(int port) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = EpgVendor.class.getResourceAsStream("/tls/hosts-key.p12")) {
			ks.load(in, "hostspass".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "hostspass".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		return server;
	}

	public void stop() {
		server.stop(0);
	}

	public Account addAccount(String email, String password, LocalDate expires) {
		Account a = new Account();
		a.password = password;
		a.expires = expires;
		accounts.put(email, a);
		return a;
	}

	/** A key as the vendor sells them: five, then three times seven, capitals and digits. */
	public String sellRenewalKey() {
		Random r = new Random();
		StringBuilder key = new StringBuilder();
		for (int n : new int[] { 5, 7, 7, 7 }) {
			if (key.length() > 0) key.append('-');
			for (int i = 0; i < n; i++) key.append("ABCDEFGHJKLMNPQRSTUVWXYZ0123456789".charAt(r.nextInt(34)));
		}
		renewalKeys.add(key.toString());
		return key.toString();
	}

	private void handle(HttpExchange ex) {
		int code = 200;
		String reply;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
			String path = ex.getRequestURI().getPath();
			if (path.equals("/users.xml")) {
				Map<String, String> user = children(root);
				if (accounts.containsKey(user.get("email"))) {
					code = 409;
					reply = "<errors><error>Email has already been taken</error></errors>";
				} else if (user.getOrDefault("email", "").isEmpty() || user.getOrDefault("password", "").isEmpty()) {
					code = 422;
					reply = "<errors><error>Email and password are required</error></errors>";
				} else {
					code = 201;
					Account a = addAccount(user.get("email"), user.get("password"), LocalDate.now(ZoneOffset.UTC).plusYears(1));
					reply = "<user><email>" + user.get("email") + "</email><account-expiration>" + a.expires + "</account-expiration></user>";
				}
			} else if (path.equals("/guide_authorizations.xml") || path.equals("/guide_renewal.xml")) {
				Account a = signedIn(ex.getRequestHeaders().getFirst("Authorization"));
				if (a == null) {
					code = 401;
					reply = "<errors><error>Login/password is invalid</error></errors>";
				} else if (path.equals("/guide_renewal.xml")) {
					boolean sold = renewalKeys.remove(children(root).get("renewal_key"));
					if (sold) a.expires = (a.expires.isBefore(LocalDate.now(ZoneOffset.UTC)) ? LocalDate.now(ZoneOffset.UTC) : a.expires).plusYears(1);
					reply = "<guide-renewal><status>" + (sold ? 0 : 1) + "</status><account-expiration>" + a.expires + "</account-expiration></guide-renewal>";
				} else if (a.expires.isBefore(LocalDate.now(ZoneOffset.UTC))) {
					code = 422;
					reply = "<guide-authorization><status>3</status><error>Account expired</error><account-expiration>" + a.expires
							+ "</account-expiration></guide-authorization>";
				} else {
					a.token = UUID.randomUUID().toString().replace("-", "");
					reply = "<guide-authorization><token>" + a.token + "</token><account-expiration>" + a.expires
							+ "</account-expiration><max-days>14</max-days><cps-endpoint>" + BASE + "/cps</cps-endpoint><epg-endpoint>"
							+ BASE + "/epg</epg-endpoint><status>0</status></guide-authorization>";
				}
			} else {
				reply = guideData(root);
				if (reply == null) code = 401;
			}
		} catch (Exception e) {
			code = 500;
			reply = "<errors><error>" + e + "</error></errors>";
		}
		try {
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + (reply == null ? "" : reply)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/xml");
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception ignored) {
		}
		ex.close();
	}

	private Account signedIn(String basic) {
		if (basic == null || !basic.startsWith("Basic ")) return null;
		String[] up = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		Account a = accounts.get(up[0]);
		return a != null && up.length == 2 && a.password.equals(up[1]) ? a : null;
	}

	/** An XML-RPC call to the guide data service; null when its token is no valid account's. */
	private String guideData(Element call) {
		Map<String, Object> args = new LinkedHashMap<>();
		NodeList members = call.getElementsByTagName("member");
		for (int i = 0; i < members.getLength(); i++) {
			Element m = (Element) members.item(i);
			Element value = (Element) m.getElementsByTagName("value").item(0);
			NodeList strings = value.getElementsByTagName("string");
			if (value.getElementsByTagName("array").getLength() > 0) {
				List<String> list = new ArrayList<>();
				for (int j = 0; j < strings.getLength(); j++) list.add(strings.item(j).getTextContent());
				args.put(m.getElementsByTagName("name").item(0).getTextContent(), list);
			} else {
				args.put(m.getElementsByTagName("name").item(0).getTextContent(), value.getTextContent());
			}
		}
		Account a = signedIn((String) args.get("authorization_token"));
		if (a == null || a.expires.isBefore(LocalDate.now(ZoneOffset.UTC))) return null;
		String method = call.getElementsByTagName("methodName").item(0).getTextContent();
		StringBuilder doc = new StringBuilder();
		String count = null;
		if (method.equals("fetchProviders")) {
			String zip = (String) args.get("postal_code");
			doc.append("<providers>");
			provider(doc, "1", "Antenna " + zip, "broadcast");
			provider(doc, "2", "Cable " + zip, "cable");
			doc.append("</providers>");
		} else if (method.equals("fetchChannelLineups")) {
			String p = (String) args.get("provider_ID");
			doc.append("<channels>");
			for (int n = 1; n <= 3; n++) {
				doc.append("<channel><source_ID>").append(p).append("0").append(n).append("</source_ID><full_name>")
						.append(p.equals("1") ? "Antenna " : "Cable ").append(n).append("</full_name><short_name>")
						.append(p.equals("1") ? "ANT" : "CAB").append(n).append("</short_name></channel>");
			}
			doc.append("</channels>");
			count = "3";
		} else if (method.equals("getSourcesEPG")) {
			String source = ((List<?>) args.get("source_IDs")).get(0).toString();
			doc.append("<schedule><provider_ID>").append(args.get("provider_ID")).append("</provider_ID><source_ID>").append(source)
					.append("</source_ID>");
			LocalDateTime from = LocalDateTime.parse(args.get("from_time").toString().split("\t")[0]);
			// Listings are kept by whole days: the days asked start with the first one's day.
			long days = (Long.parseLong(args.get("duration").toString()) + 86399999L) / 86400000L;
			for (LocalDate day = from.toLocalDate(); day.isBefore(from.toLocalDate().plusDays(days)); day = day.plusDays(1)) {
				for (int slot = 0; slot < 12; slot++) {
					doc.append("<program><program_ID>").append(source).append(String.format("%02d", slot))
							.append("</program_ID><start_date>").append(day.format(DateTimeFormatter.BASIC_ISO_DATE))
							.append("</start_date><start_time>").append(slot * 200).append("</start_time><duration>7200</duration><long_title>")
							.append(SHOWS[slot]).append(edition > 1 ? " (edition " + edition + ")" : "").append("</long_title></program>");
				}
			}
			doc.append("</schedule>");
		} else {
			throw new IllegalArgumentException("no method " + method);
		}
		String payload = doc.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<methodResponse><params><param><value><struct>"
				+ (count == null ? "" : "<member><name>count</name><value><i4>" + count + "</i4></value></member>")
				+ "<member><name>data</name><value><string>" + payload + "</string></value></member></struct></value></param></params></methodResponse>";
	}

	private static void provider(StringBuilder doc, String id, String description, String type) {
		doc.append("<provider><provider_ID>").append(id).append("</provider_ID><description>").append(description)
				.append("</description><service_type>").append(type).append("</service_type></provider>");
	}

	private static Map<String, String> children(Element root) {
		Map<String, String> map = new LinkedHashMap<>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) map.put(n.getNodeName(), n.getTextContent());
		}
		return map;
	}
}
