/*
 * Searches the addresses that share the local address's first three octets for a server on UDP
 * port 6001. startServerScan launches three threads that share one socket and a few volatile
 * flags: mScanThread sends the "gettype" probe to each neighbour, mReceiveThread reads replies and
 * calls onFindServer for each datagram received, and mTimeThread calls onConnectionTimeOut once 30
 * seconds pass from mTime. Clearing mScanServerIsAvaiable ends all three loops, and the receive
 * thread then closes the socket.
 */
package com.evmero.eyetv.discovery.searchdevice;

import android.content.Context;
import android.util.Log;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

public class ScanServer {
	private static final String TAG = "ScanServer";

	private DatagramSocket mServerSocket;
	private DatagramPacket mScanPacket = null;
	private DatagramPacket mScanRecvPacket = null;
	private String mServerIP;
	/**
	 * Set when any reply arrives; ends the probe and timeout loops, so no timeout fires after a
	 * find.
	 */
	private volatile boolean mIsAvaiableServer = false;

	/**
	 * Master run flag for the three worker threads; it also makes startServerScan and
	 * stopServerScan return early when the scan is already in the wanted state.
	 */
	private volatile boolean mScanServerIsAvaiable;
	/**
	 * Start of the 30-second window checked by mTimeThread; resetTimeout moves it to now.
	 */
	private volatile long mTime = 0;

	private ServerConnectListener mListener;
	private IP mIP;

	public static final String UDP_CLIENT_SCAN = "gettype";
	public final String splitKeySSId = " ssid:";
	public final String keyStartStr = "key:";
	private static final String UDP_SERVER_REQ = "nettv-client-request-connect";
	public static final String Get_SSID = "getssid";
	private static final String UDP_USER_NAME = "nettv-client-login";
	private static final String UDP_USER_PWD = "nettv-client-password";

	public static final int UDP_SERVER_PORT = 6001;
	public static final int MAX_DATA_PACKET_LEN = 32;
	/**
	 * Receive timeout in ms, so receive returns regularly and the loop can see the run flag drop.
	 */
	public static final int UDP_CONNECT_TIMEROUT = 500;

	public static final int SCAN_TIMEOUT = 30 * 1000;

	ScanServer(Context context, ServerConnectListener listener) {
		mListener = listener;
		String localIpAddress = NetworkUtils.getLocalIpAddress();
		Log.d("ScanServer", "local ip:" + localIpAddress);
		mIP = new IP(localIpAddress);
		UdpScanInit();
	}

	public void sendGetUserName() {
		LogUtils.d(LogUtils.TAG, "ScanDevice:getUserName");
		UdpScansend(mServerIP, UDP_USER_NAME);
	}

	public void sendGetUserPwd() {
		LogUtils.d(LogUtils.TAG, "ScanDevice:getUserPwd");
		UdpScansend(mServerIP, UDP_USER_PWD);
	}

	public void startServerScan() {
		LogUtils.d(LogUtils.TAG, "ScanServer--startServerScan");
		if (mScanServerIsAvaiable) {
			return;
		}

		// HOST is empty when no WIFI default route is found, and then the contains check below
		// fails and any current network device is removed.
		RouteSharedPrefrence.HOST = IPUtils.getWIFIRouteIpAddress();
		if (Globals.getCurrentDevice() instanceof EyeTVDeviceNetwork) {
			String address = EyeTVDeviceNetwork
					.getAddress(Globals.getCurrentDevice());
			if (!RouteSharedPrefrence.HOST.contains(address
					.substring(0, address.lastIndexOf(".")))) {
				Globals.removeNetworkDevices();
			}
		}
		mTime = System.currentTimeMillis();
		mScanServerIsAvaiable = true;
		mIsAvaiableServer = false;

		// Each Thread field belongs to this instance and Java lets a thread start only once, so a
		// stopped ScanServer cannot be started again.
		mReceiveThread.start();
		mScanThread.start();
		mTimeThread.start();
	}

	public boolean isScaning() {
		return mScanServerIsAvaiable;
	}

	public void resetTimeout() {
		mTime = System.currentTimeMillis();
	}

	public void stopServerScan() {
		LogUtils.d(LogUtils.TAG, "ScanServer--stopServerScan");
		if (!mScanServerIsAvaiable) {
			return;
		}

		mTime = 0;
		mScanServerIsAvaiable = false;
		try {
			// Waits 500 ms, the socket receive timeout, before interrupting; the interrupts cut
			// short the 100 ms sleeps in the worker loops.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mReceiveThread.interrupt();
		mScanThread.interrupt();
		mTimeThread.interrupt();
	}

	public void UdpScanInit() {
		LogUtils.d(LogUtils.TAG, "ScanDevice--ScanServer--UdpScanInit");
		try {
			// Created unbound so that SO_REUSEADDR is set before binding, since the option's
			// effect after bind is undefined; it is then bound on all local addresses at port
			// 6001.
			mServerSocket = new DatagramSocket(null);
			mServerSocket.setSoTimeout(UDP_CONNECT_TIMEROUT);
			mServerSocket.setReuseAddress(true);
			mServerSocket.bind(new InetSocketAddress(UDP_SERVER_PORT));
		} catch (SocketException e) {
			LogUtils.d(LogUtils.TAG, e.getMessage());
		}

		// udp
		mScanPacket = new DatagramPacket(UDP_CLIENT_SCAN.getBytes(),
				UDP_CLIENT_SCAN.length());
		// Every send reuses this packet and its port; UdpScansend swaps in the data, length and
		// address each time.
		mScanPacket.setPort(UDP_SERVER_PORT);

	}

	public void UdpScanClose() {
		LogUtils.d(LogUtils.TAG, "ScanDevice--ScanServer--UdpScanClose");
		if (mServerSocket != null) {
			mServerSocket.close();
			mServerSocket = null;
		}
	}

	public boolean UdpScansend(String ipaddr, String sendData) {
		LogUtils.d(LogUtils.TAG, "ScanDevice:UdpScansend" + mServerSocket);
		if (null != mServerSocket) {
			try {
				mScanPacket.setData(sendData.getBytes());
				mScanPacket.setLength(sendData.length());
				mScanPacket.setAddress(InetAddress.getByName(ipaddr));
				mServerSocket.send(mScanPacket);

				LogUtils.d(LogUtils.TAG,
						"ScanServer--ScanServer--UdpScanSend  IPaddr= " + ipaddr);
				LogUtils.d(LogUtils.TAG,
						"ScanServer--ScanServer--UdpScanSend  ipAddress= "
								+ InetAddress.getByName(ipaddr)
										.getHostAddress());

			} catch (UnknownHostException e) {
				LogUtils.d(LogUtils.TAG, e.getMessage());
				return false;
			} catch (IOException e) {
				LogUtils.d(LogUtils.TAG, e.getMessage());
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	public void UdpScanRecv() {
		if (mServerSocket != null) {
			try {

				mScanRecvPacket = new DatagramPacket(
						new byte[MAX_DATA_PACKET_LEN], MAX_DATA_PACKET_LEN);

				// Blocks up to 500 ms; a timeout arrives as an IOException caught below, so an
				// idle call only logs and returns.
				mServerSocket.receive(mScanRecvPacket);

				byte[] packetbuf = mScanRecvPacket.getData();
				int packetlen = mScanRecvPacket.getLength();
				int packetofs = mScanRecvPacket.getOffset();

				String currentDevice = mScanRecvPacket.getAddress()
						.getHostAddress();
				LogUtils.d("ScanServer" + "UdpScanRecv ip:" + currentDevice
						+ ("--CurrentDevice= " + mScanRecvPacket.getAddress()
						.getHostAddress()));

				if (packetbuf != null) {
					LogUtils.d(LogUtils.TAG, "buf size=" + packetbuf.length);
					String strBuf = new String(packetbuf, packetofs,
							packetlen, "UTF-8");
					LogUtils.d(LogUtils.TAG, "StrBuf=" + strBuf);
					// Any datagram from any sender is taken as the server: its trimmed text
					// becomes the route mode and its source address becomes the server IP.
					RouteSharedPrefrence.getInstance().setRouteMode(strBuf.trim());
					mServerIP = currentDevice;
					mIsAvaiableServer = true;
					mListener.onFindServer(mServerIP);
				}

			} catch (IOException e) {
				LogUtils.LogExec(LogUtils.TAG,
						"ScanServer--UdpScanRecv", e);
			}
		}

		LogUtils.d(LogUtils.TAG, "ScanServer--UdpScanRecv"
				+ (" mIsAvaiableServer=" + mIsAvaiableServer));
	}

	private Thread mScanThread = new Thread(new Runnable() {
		@Override
		public void run() {
			List<String> ips = mIP.getSegmentIps();
			LogUtils.d(LogUtils.TAG,
					"ScanDevice--mScanThread" + (":ips=" + ips));
			if (ips == null) {
				LogUtils.d(LogUtils.TAG,
						"ScanDevice--mScanThread"
								+ (":the ip of same segment is not find!"));
				return;
			}

			int current = 0;
			final int count = ips.size();
			LogUtils.d(LogUtils.TAG,
					"ScanDevice--mScanThread"
							+ (": current=" + current + "; count=" + count));
			// Probes go out back to back with no delay, up to 254 addresses, stopping early when
			// the scan stops or a server is found.
			while ((current < count) && mScanServerIsAvaiable
					&& !mIsAvaiableServer) {
				String ip_addr = ips.get(current++);
				LogUtils.d(LogUtils.TAG,
						"ScanDevice--mScanThread"
								+ (" ip_addr=" + ip_addr));
				if (ip_addr != null) {
					UdpScansend(ip_addr, UDP_CLIENT_SCAN);
				}
			}
		}
	});

	private Thread mReceiveThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (mScanServerIsAvaiable) {
				try {
					UdpScanRecv();
					// Pause between receive attempts; an interrupt from stopServerScan is caught
					// here, and the flag check then ends the loop.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Closing here, on the thread that receives, leaves mServerSocket null, so later sends
			// return false.
			UdpScanClose();
		}
	});

	private Thread mTimeThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (mScanServerIsAvaiable && !mIsAvaiableServer) {
				// Example: with mTime set at start, the callback fires on the first 100 ms poll
				// after 30000 ms have passed.
				if (System.currentTimeMillis() - mTime > SCAN_TIMEOUT) {
					mListener.onConnectionTimeOut();
					mScanServerIsAvaiable = false;
					break;
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	});

	public interface ServerConnectListener {
		void onFindServer(String ipAddr);

		void onConnectionTimeOut();

		void onReplyName(String userName);

		void onReplyPwd(String userPwd);
	}
}
