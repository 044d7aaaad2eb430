/*
 * Static helpers that answer connectivity questions through the system services of the application
 * context from EyeTVApp: whether the active network is up, whether a DNS lookup of a check host
 * succeeds, and whether the Wi-Fi or Ethernet link is connected. The Wi-Fi helpers read the SSID,
 * BSSID and scan results, and compare SSIDs with surrounding quotes removed. Dotted IPv4 strings
 * are parsed by splitIPAdress into octet vectors, which the mask, address and subnet checks then
 * test. InternetCheckTask retries the DNS lookup on a worker thread and reports the outcome to a
 * callback. MAC addresses are found in the kernel ARP table and packed into a long.
 */
package com.evmero.eyetv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class NetworkUtils {

	private static final String TAG = "NetworkUtils";

	public static final Uri INTERNET_CHECK_URI = Uri.parse("http://www.google.com");
	/**
	 * Host part of the check URI; hasInternet resolves it, and so does InternetCheckTask when its
	 * URI argument is null.
	 */
	public static final String INTERNET_CHECK_HOST = INTERNET_CHECK_URI.getHost();

	/**
	 * Returns true only when the active network reports connected and the check host resolves; a
	 * DNS answer is enough, and no connection is opened.
	 */
	public static boolean hasInternet() {

		boolean finalResult = false;

		boolean isConnected = isConnected();

		if (isConnected) {
			try {
				InetAddress address = InetAddress.getByName(INTERNET_CHECK_HOST);
				finalResult = (address != null);
				if (finalResult) {
					Log.v(TAG,"hasInternet() - " + (finalResult ? "true" : "false"));
				}
			} catch (NetworkOnMainThreadException e) {
				Log.e(TAG,"hasInternet() - INTERNET ACCESS NOT ALLOWED IN MAIN THREAD: " + e.toString());
				// This branch is reached only after isConnected was true, so the assumed result is
				// always true.
				finalResult = isConnected; // assume connection is ok
				Log.i(TAG,"hasInternet() - " + (finalResult ? "true" : "false") + "(assumed)");
			} catch (Exception e) {
				finalResult = false;
				Log.v(TAG,"hasInternet() - EXCEPTION" + e.toString());
			} 
		}
		if (!finalResult) {
			Log.v(TAG,"hasInternet() - " + (finalResult ? "true" : "false"));
		}
		return finalResult;
	}

	public static boolean isConnected() {
		return NetworkUtils.isConnected(EyeTVApp.getAppContext());
	}

	public static boolean isConnected(Context context) {
		return NetworkUtils.isConnected(NetworkUtils.getActiveNetworkInfo(context));
	}

	/**
	 * A null NetworkInfo, meaning no active network, gives false.
	 */
	public static boolean isConnected(NetworkInfo networkInfo) {
		boolean finalResult = false;
		if (networkInfo != null) {
			finalResult = networkInfo.isConnected();
		} 
		return finalResult;
	}

	/**
	 * May return null when no default network is active; isConnected(NetworkInfo) turns that into
	 * false.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * doInBackground calls the delegate itself, so OnSuccess and OnError run on the AsyncTask
	 * worker thread, not on the UI thread.
	 */
	public static class InternetCheckTask extends AsyncTask<Uri, Integer, String> {

		/**
		 * Zero means a single lookup attempt; a positive value is the retry window in
		 * milliseconds.
		 */
		protected long mTimeoutMsec = 0;
		protected String responseStr = null;
		protected boolean responseOk = false;

		protected ResponseHandler delegate = null;

		public InternetCheckTask(long timeoutMsec, ResponseHandler delegate) {
			this.mTimeoutMsec = timeoutMsec;
			this.delegate = delegate;
		}

		@Override
		protected String doInBackground(Uri... uri) {

			String result = "";
			boolean finalResult = false;
			long startTimeMsec = System.currentTimeMillis();
			// With fast-failing lookups and a 2000 ms timeout, attempts run at about 0, 500, 1000,
			// 1500, 2000 and 2500 ms. The loop stops after the sixth, the first one at which the
			// elapsed time exceeds 2000.
			while(true) {

				try {
					// Only the first argument is used.
					String host = uri[0] == null ? INTERNET_CHECK_HOST : uri[0].getHost();
					InetAddress inetAddr = InetAddress.getByName(host);
					if (inetAddr != null) {
						finalResult = true;
						Log.i(TAG, String.format("InetAddress.getByName SUCCEEDED -> %s:%s", host, inetAddr.getHostAddress()));
						break;
					}
				} catch (Exception e) {
					finalResult = false;
					Log.e(TAG, "InetAddress.getByName FAILED -> " + e.getMessage() );
					// Keeps the message of the latest failure, which is passed to OnError.
					result = e.getMessage();
				}

				// execute only once
				if (mTimeoutMsec == 0) break;
				
				// timeout?
				if (System.currentTimeMillis() - startTimeMsec > mTimeoutMsec ) {
					break;
				}
					
				// sleep 500ms between requests
				ThreadUtils.sleep(500);	
			}

			// Exceptions thrown by the callback are caught here so they do not escape
			// doInBackground. In that case the exception message becomes the task result;
			// otherwise the result is "" on success or the last lookup error.
			try {
				if(finalResult) {
					delegate.OnSuccess();
				} else {
					delegate.OnError(result);
				}
			} catch (Exception e) {
				Log.e(TAG, "InternetCheckTask delegate EXCEPTION -> " + e.getMessage() );
				result = e.getMessage();
			}
			return result;
		}

		@SuppressWarnings("unused")
		public interface ResponseHandler {
			void OnSuccess();
			void OnError(String msg);
		}

	}
	
	// ===========================================================================
	// ====== Ethernet ===========================================================
	// ===========================================================================

	public static boolean isEthernetConnected() {
		// TYPE_ETHERNET is queried only from HONEYCOMB_MR2 upward; older API levels report false
		// without asking the service.
		if (!ApiLevel.isEqualOrAbove(Build.VERSION_CODES.HONEYCOMB_MR2)) return false;
		ConnectivityManager conMan = (ConnectivityManager) EyeTVApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan == null) return false;
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (netInfo == null) return false;
		return netInfo.isConnected();
	}

	/**
	 * Returns the first non-loopback IPv4 address of any interface, in enumeration order, so it
	 * may belong to Wi-Fi rather than Ethernet. Returns null if there is none or if enumeration
	 * throws.
	 */
	public static InetAddress getEthernetIp4Address() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
					en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
						enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() &&
							inetAddress instanceof Inet4Address) {
						return inetAddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ex.toString());
		} 
		return null;
	}

	// ===========================================================================
	// ====== Wifi ===============================================================
	// ===========================================================================

	public static boolean isWiFiConnected() {
		ConnectivityManager conMan = (ConnectivityManager) EyeTVApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
			NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null) return netInfo.isConnected();
		}
		return false;
	}

	/**
	 * Both links are queried every time; either one being connected gives true.
	 */
	public static boolean isNetworkConnected() {
		boolean  WiFiConnected = isWiFiConnected();
		boolean EthernetConnected = isEthernetConnected();
		return WiFiConnected || EthernetConnected;
	}

	static boolean isValidString(String ssid) {
		return (ssid != null && !ssid.isEmpty());
	}

	/**
	 * Matches the SSID raw or with a leading double quote. For example, filter Home matches both
	 * Home5G and "Home5G" written with quotes. A null or empty value on either side gives false.
	 */
	public static boolean checkSSIDStartsWith(String filter, String event) {
		return (isValidString(filter) && isValidString(event)) ? 
				(event.startsWith(filter) || event.startsWith("\"" + filter)) : 
					false;
	}

	/**
	 * Strips one surrounding quote pair from both sides before comparing, so a quoted "Home"
	 * equals Home.
	 */
	public static boolean checkSSIDEquals(String filter, String event) {
		return (isValidString(filter) && isValidString(event)) ?
				(removeSSIDQuotes(filter).equals(removeSSIDQuotes(event))) : 
					false;
	}

	public static String removeSSIDQuotes(String ssid) {
		// The regex removes at most one quote at the start and one at the end; inner quotes stay.
		return TextUtils.NoNullString(ssid).replaceAll("^\"|\"$", "");
	}

	/**
	 * Returns an empty string unless Wi-Fi is connected; a null SSID and the value "0x" are both
	 * treated as empty.
	 */
	public static String getSSID() {
		String result = "";
		if (NetworkUtils.isWiFiConnected()) {
			WifiManager wifiMan = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiMan != null) {
				WifiInfo wifiInfo = wifiMan.getConnectionInfo();
				if (wifiInfo != null) {
					result = wifiInfo.getSSID();
					if (result == null) result = "";
					if (result.equals("0x")) result = "";
				}
			}
		}
		return removeSSIDQuotes(result);
	}

	/**
	 * Returns an empty string unless Wi-Fi is connected and connection info is available.
	 */
	public static String getBSSID() {
		String bssid = "";
		if (NetworkUtils.isWiFiConnected()) {
			WifiManager wifiMan = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiMan == null) return "";
			WifiInfo netInfo = wifiMan.getConnectionInfo();
			if (netInfo != null) {
				bssid = TextUtils.NoNullString(netInfo.getBSSID());
			} 
		}
		return bssid;
	}

	public static List<ScanResult> getWifiList() {
		WifiManager wifiMan = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
		// Returns null when the WifiManager is unavailable; the list holds the results of the last
		// scan, since this call starts none.
		return wifiMan != null ? wifiMan.getScanResults() : null;
	}

	// ===========================================================================
	// ====== Networking =========================================================
	// ===========================================================================

	public static String getFirstIp4Address(InetAddress[] inetAddresses) {
		// Returns the first IPv4 entry in array order as a dotted string, or null when the array
		// holds none.
		for (InetAddress inetAddress : inetAddresses) 
			if (inetAddress instanceof Inet4Address)
				return inetAddress.getHostAddress().toString();

		return null;
	}

	public static int getIpAddressAsInt(Inet4Address inetAddress) {
		// convert to integer
		if (inetAddress == null) return 0;
		byte[ ] byteArray = inetAddress.getAddress();
		return (byteArray[3] & 0xFF) << 24 | 
				(byteArray[2] & 0xFF) << 16 | 
				(byteArray[1] & 0xFF) <<  8 | 
				(byteArray[0] & 0xFF) ;
	}

	/**
	 * Returns null for a null or empty host, for a failed lookup, and for a host that resolves to
	 * a non-IPv4 address, because the failing cast is caught by the same handler.
	 */
	public static Inet4Address getInetAddressFromAddress(String host) {
		if (host != null && host.length() > 0) {
			try {
				return (Inet4Address) Inet4Address.getByName(host);
			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}
		}
		return null;
	}

	/**
	 * Opens a blocking TCP connection with no explicit timeout; returns true only if the connect
	 * succeeds, and any exception gives false.
	 */
	public static boolean isPortOpen(String host, int port) {
		try {
			Socket s = new Socket(host, port);
			s.close();
		} catch(Exception ex) {
			Log.e(TAG, ex.toString());
			return false;
		}
		return true;
	}

	/**
	 * Each dot in the regex matches any character, including a colon, so the length check after
	 * removing colons keeps only exactly six two-character groups. The hex digits are shifted in
	 * from the left, so 00:1a:2b:3c:4d:5e gives 0x001A2B3C4D5E; input that does not match gives 0.
	 */
	public static long getMacAddressAsLong(String macAddress) {
		long mac = 0;
		String regex = "..:..:..:..:..:..";
		if ( macAddress.matches(regex) ) {
			String cleanStr = macAddress.replaceAll (":", "");
			if (cleanStr.length() == 12) {
				for(int i = 0 ; i < cleanStr.length() ; i += 2) {
					mac <<= 8;
					mac |= (Character.digit(cleanStr.charAt(i), 16) << 4) | Character.digit(cleanStr.charAt(i + 1), 16);
				}
			}
		}
		return mac;
	}

	/**
	 * Splits each line of /proc/net/arp on runs of spaces and compares column 0 with the IP;
	 * column 3 is the hardware address. The last matching line wins. The header line never equals
	 * an IP, and a null IP, no match or a read error all give 0.
	 */
	public static long getMacAddressFromArpCache(String ipAddress) {
		String macAddress = null;
		long mac = 0;
		BufferedReader br = null;

		if(ipAddress == null) return mac;

		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while((line = br.readLine()) != null) {
				String[] splitted = line.split(" +");
				if (splitted != null && splitted.length >= 4 && ipAddress.equals(splitted[0])) {
					macAddress = splitted[3];
					mac = getMacAddressAsLong(macAddress);
				}
			}
			br.close();

		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return mac;
	}

	@SuppressWarnings("unused")
	public static boolean validPrivateIpAdress(String ipAddress) {

		Vector<Integer> Octet = splitIPAdress(ipAddress);

		// Check the octet count
		if (4 != Octet.size()) {
			return false;
		}

		// Check for invalid IP addresses.
		Integer FirstOctet = Octet.elementAt(0);

		// loopback range [127.xxx.xxx.xxx]
		if (127 == FirstOctet)
		{
			return false;
		}

		boolean isInvalid = false;

		// invalid [0.xxx.xxx.xxx]
		if (FirstOctet == 0)
		{
			isInvalid = true;
		}

		// multicast [224-239.xxx.xxx.xxx]
		if (FirstOctet >= 224 && FirstOctet <= 239)
		{
			isInvalid = true;
		}

		return !isInvalid;
	}

	@SuppressWarnings("unused")
	public static boolean validPrivateMask(String mask) {
		Vector<Integer> octet = splitIPAdress(mask);
		int octetSize = octet.size();

		if (octetSize != 4) return false;

		//Loop throw the octets until we find an unmasked octet.
		int i;
		for(i = 0; i < 4; i++) {
			if (octet.elementAt(i) != 255) {
				break;
			}
		}

		// all masked -> that's error
		if (i== 4) {
			return false;
		}

		// Check 0 value
		if ( octet.elementAt(i) != 0)  {
			int currentOctet = octet.elementAt(i);
			switch (currentOctet) {
			case 128:
			case 192:
			case 224:
			case 240:
			case 248:
			case 252:
			case 254:
				i++; // moving foward because is ok.					
				break;
			default:
				return false;
			}
		}

		// if we had something that isn't 0  then we didnt' recieve a valif subnet mask.
		for(int count = i; count<4; count++) {
			if (octet.elementAt(count) != 0)  {	// Mask octets not 0
				return false;
			}
		}					
		return true;
	}

	public static boolean ipAdressesInSameSubnet(String ip1, String ip2, String mask) {

		Vector<Integer> IP1 = splitIPAdress(ip1);
		Vector<Integer> IP2 = splitIPAdress(ip2);
		Vector<Integer> Mask = splitIPAdress(mask);

		if (IP1.size() != 4 || IP2.size() != 4 || Mask.size() != 4) return false;

		for (int i = 0; i < 4; i++) {
			int ip1OctetVal = IP1.elementAt(i);
			int ip2OctetVal = IP2.elementAt(i);
			int mskOctetVal = Mask.elementAt(i);
			if ((ip1OctetVal & mskOctetVal) != (ip2OctetVal & mskOctetVal)) return false;
		}

		return true;
	}

	/**
	 * Returns four octets on success. Any non-digit or an octet above 255 clears the vector, and
	 * empty segments are skipped, so callers reject both cases by checking that the size is 4.
	 * Whitespace inside an octet is removed before parsing.
	 */
	private static Vector<Integer> splitIPAdress(String address) {
		Vector<Integer> Octet = new Vector<Integer>();
		String[] IP = address.split("\\.");

		if (4 == IP.length) {
			for(String s: IP) {
				if(s.length() > 0) {
					String clean = s.replaceAll ("\\s+", "");
					clean = clean.replaceAll ("\\d","");

					// only digits are allowed
					if(clean.length() != 0) {
						Octet.clear();
						break;
					}

					Integer OctetVal = Integer.parseInt(s.replaceAll ("\\s+", ""));

					// octet # must be >= 0
					if(OctetVal < 0) {
						Octet.clear();
						break;
					}

					// octet # must be <= 255
					if(OctetVal > 255) {
						Octet.clear();
						break;
					}

					Octet.add(OctetVal);
				}
			}
		}

		return Octet;
	}

	/**
	 * Works like getEthernetIp4Address but skips the interface named usbnet0 and returns the
	 * address as a dotted string.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
					en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().equals("usbnet0")) continue;
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
						enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() &&
							inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ex.toString());
		}
		return null;
	}

}
