/*
 * Finds the default gateway by running the ip route command and parsing its output, or finds a
 * local IPv4 address through the NetworkInterface API. Both route methods read lines until the
 * first one that contains "default via ", extract the gateway from it, and release the reader and
 * child process through closeQuietly whatever the outcome. Every method returns an empty string
 * when nothing is found or an I/O or socket error occurs.
 */
package com.evmero.eyetv.discovery.searchdevice;

import android.util.Log;
import android.util.Patterns;

import com.evmero.eyetv.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPUtils {

	private static final String TAG = "IPUtils";

	/**
	 * 获取WIFI网关IP地址
	 *
	 * @return
	 */
	public static String getWIFIRouteIpAddress() {
		Process process = null;
		BufferedReader ber = null;
		String defaultRoute = "";

		try {
			// 执行命令
			process = Runtime.getRuntime().exec("ip route list table 0");
			// 得到命令执行后的结果
			ber = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			// Only the first default-route line is kept; a literal "null" line also ends the scan.
			while ((line = ber.readLine()) != null) {
				if (line.equals("null"))
					break;

				if (line.contains("default via ")) {
					defaultRoute += line;
					break;
				}
			}
			if (!"".equals(defaultRoute)) {
				LogUtils.d("IPUtilsdefaultRoute=" + defaultRoute);
				// default via 192.168.0.1 dev wlan0
				String str_tmp = defaultRoute.substring(defaultRoute.lastIndexOf("via"),
						defaultRoute.lastIndexOf("dev"));
				String gatewayIp = str_tmp.substring(4, str_tmp.length()).trim();
				boolean b = Patterns.IP_ADDRESS
						.matcher(gatewayIp).matches();
				// The pattern check only decides whether to log; the extracted text is returned
				// either way.
				if (b) {
					Log.d("main", "getEthernetRouteIpAddress: ipadress = "
							+ gatewayIp);

				}
				return gatewayIp;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(ber, process);
		}
		return "";
	}





	/**
	 * 获取以太网的网关IP地址
	 *
	 * @return
	 */
	public static String getEthernetRouteIpAddress() {
		Process process = null;
		BufferedReader ber = null;
		String defaultRoute = "";
		// The trailing "dev eth0 " with its space means only a default route through eth0 matches,
		// and only the first default line is examined, so a first default route on another
		// interface gives an empty result.
		String regex = "default via (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) dev eth0 ";
		String gatewayIp = "";
		try {
			// 执行命令
			process = Runtime.getRuntime().exec("ip route show");
			// 得到命令执行后的结果
			ber = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			while ((line = ber.readLine()) != null) {
				if (line.equals("null"))
					break;

				if (line.contains("default via ")) {
					defaultRoute += line;
					break;
				}
			}
			if (!"".equals(defaultRoute)) {
				Matcher gatewayMatcher = Pattern.compile(regex).matcher(defaultRoute);
				if (gatewayMatcher.find()) {
					gatewayIp = gatewayMatcher.group(1);

				}
				Log.d(TAG, "ethernet route ip：" + gatewayIp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(ber, process);
		}
		return gatewayIp;
	}






	/**
	 * 通过系统API获取以太网IP地址
	 *
	 * @return String
	 */
	public static String getIpByNetworkInterface() {
		try {
			Enumeration<NetworkInterface> enumeration = NetworkInterface
					.getNetworkInterfaces();
			while (enumeration.hasMoreElements()) {
				NetworkInterface iface = enumeration.nextElement();
				for (Enumeration<InetAddress> enumIPAddrs = iface
						.getInetAddresses(); enumIPAddrs.hasMoreElements();) {
					InetAddress inetAddress = enumIPAddrs.nextElement();
					// Returns the first non-loopback IPv4 address in enumeration order, from any
					// interface, not only Ethernet ones.
					if (!inetAddress.isLoopbackAddress()
							&& (inetAddress instanceof Inet4Address)) {
						Log.d(TAG, "getIpByNetworkInterface: ipaddress = "
								+ inetAddress.getHostAddress());
						return inetAddress.getHostAddress();
					}

				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Either argument may be null when exec or the reader setup did not complete; the reader is
	 * closed before the process is destroyed.
	 */
	private static void closeQuietly(BufferedReader ber, Process process) {
		if (ber != null) {
			try {
				ber.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (process != null) {
			process.destroy();
		}
	}
}
