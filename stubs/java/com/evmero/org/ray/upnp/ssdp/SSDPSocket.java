// Stand-in for the repackaged UPnP/SSDP library the app was built with (not served by any registry): the SSDP sockets.
package com.evmero.org.ray.upnp.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Sends to 239.255.255.250:1900 from a port of its own, where the answers arrive, and listens on
 * 1900 in the group for NOTIFY announcements. Both are joined on the interface of the given
 * address.
 */
public class SSDPSocket {

	private static final int POLL_MS = 50;

	private final InetAddress mGroup;
	private MulticastSocket mSearchSocket;
	private MulticastSocket mNotifySocket;

	/**
	 * disableLoopback keeps the messages sent from coming back to this host.
	 */
	public SSDPSocket(InetAddress interfaceAddress, boolean disableLoopback) throws IOException {
		mGroup = InetAddress.getByName(SSDP.ADDRESS);
		mSearchSocket = new MulticastSocket(new InetSocketAddress(interfaceAddress, 0));
		mSearchSocket.setLoopbackMode(disableLoopback);
		mSearchSocket.setInterface(interfaceAddress);
		mSearchSocket.setSoTimeout(POLL_MS);

		mNotifySocket = new MulticastSocket(null);
		mNotifySocket.setReuseAddress(true);
		mNotifySocket.bind(new InetSocketAddress(SSDP.PORT));
		NetworkInterface networkInterface = NetworkInterface.getByInetAddress(interfaceAddress);
		if (networkInterface != null) mNotifySocket.joinGroup(new InetSocketAddress(mGroup, SSDP.PORT), networkInterface);
		else mNotifySocket.joinGroup(mGroup);
		mNotifySocket.setSoTimeout(POLL_MS);
	}

	public void send(String message) throws IOException {
		byte[] data = message.getBytes();
		mSearchSocket.send(new DatagramPacket(data, data.length, mGroup, SSDP.PORT));
	}

	/**
	 * Blocks until an answer or an announcement arrives; throws once the socket is closed.
	 */
	public DatagramPacket receive() throws IOException {
		while (true) {
			MulticastSocket search = mSearchSocket;
			MulticastSocket notify = mNotifySocket;
			if (search == null || notify == null) throw new SocketException("SSDP socket closed");
			DatagramPacket packet = poll(search);
			if (packet == null) packet = poll(notify);
			if (packet != null) return packet;
		}
	}

	private static DatagramPacket poll(MulticastSocket socket) throws IOException {
		DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
		try {
			socket.receive(packet);
			return packet;
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	public void close() {
		MulticastSocket search = mSearchSocket;
		MulticastSocket notify = mNotifySocket;
		mSearchSocket = null;
		mNotifySocket = null;
		if (search != null) search.close();
		if (notify != null) {
			notify.close();
		}
	}
}
