// Stand-in for the repackaged UPnP/SSDP library the app was built with (not served by any registry): a device description.
package com.evmero.org.ray.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The root device of a UPnP description document (the LOCATION of an SSDP answer). Fields the
 * document lacks, or all of them when it can't be fetched or parsed, stay null.
 */
public class Device {

	public String deviceType;
	public String friendlyName;
	public String manufacturer;
	public String modelName;
	public String UDN;
	public String serialNumber;
	/** SAT>IP capabilities (satip:X_SATIPCAP), as "DVBS2-2,DVBT-2". */
	public String CAPS;

	public static Device createInstanceFromXML(String url) {
		Device device = new Device();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(in);
			in.close();
			NodeList devices = document.getElementsByTagNameNS("*", "device");
			if (devices.getLength() > 0) {
				Element root = (Element) devices.item(0);
				device.deviceType = child(root, "deviceType");
				device.friendlyName = child(root, "friendlyName");
				device.manufacturer = child(root, "manufacturer");
				device.modelName = child(root, "modelName");
				device.UDN = child(root, "UDN");
				device.serialNumber = child(root, "serialNumber");
				device.CAPS = child(root, "X_SATIPCAP");
			}
		} catch (Exception e) {
			System.err.println("Device.createInstanceFromXML " + url + ": " + e);
		} finally {
			if (connection != null) connection.disconnect();
		}
		return device;
	}

	/** Text of the first direct child element with this local name, or null. */
	private static String child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
				if (name.equals(localName)) return node.getTextContent().trim();
			}
		}
		return null;
	}
}
