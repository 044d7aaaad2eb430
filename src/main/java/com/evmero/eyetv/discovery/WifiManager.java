package com.evmero.eyetv.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.utils.NetworkUtils;

import java.net.InetAddress;

/**
 * The Wi-Fi side of a discovery round. It holds a multicast lock from construction until
 * release(), since the Wi-Fi chip drops the multicast that Bonjour and SSDP answers arrive by.
 */
public class WifiManager
{
	private static final String TAG = "WifiManager";

	private android.net.wifi.WifiManager mWifiManager;
	private android.net.wifi.WifiManager.MulticastLock mMulticastLock = null;

	public WifiManager()
	{
		mWifiManager = (android.net.wifi.WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager != null)
		{
			mMulticastLock = mWifiManager.createMulticastLock(TAG);
			mMulticastLock.setReferenceCounted(false);
			mMulticastLock.acquire();
		}
	}

	/**
	 * The Wi-Fi interface's IPv4 address, or null while it has none.
	 */
	public InetAddress getIPAddress()
	{
		DhcpInfo dhcp = getDhcpInfo();
		int address = (dhcp != null && dhcp.ipAddress != 0) ? dhcp.ipAddress : (mWifiManager != null ? mWifiManager.getConnectionInfo().getIpAddress() : 0);
		if (address == 0)
		{
			return null;
		}
		// The int holds the address in network byte order, first octet lowest
		byte[] bytes = { (byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24) };
		try
		{
			return InetAddress.getByAddress(bytes);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * "" when not connected.
	 */
	public String getSSID()
	{
		return NetworkUtils.getSSID();
	}

	public DhcpInfo getDhcpInfo()
	{
		return mWifiManager != null ? mWifiManager.getDhcpInfo() : null;
	}

	public void release()
	{
		if (mMulticastLock != null)
		{
			mMulticastLock.release();
			mMulticastLock = null;
		}
	}
}
