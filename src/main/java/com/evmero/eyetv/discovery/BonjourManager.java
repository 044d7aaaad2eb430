/*
 * Finds Tivizen and Netstream devices on the local network and hands them to
 * Globals.addDiscoveredDevice. If the WiFi address falls in a fixed Tivizen subnet, startDiscovery
 * only sets a flag and browses nothing. Otherwise it opens a JmDNS browser that listens for three
 * service types. Each resolved service is classified from its application, name and property keys.
 * stopDiscovery closes the browser and clears the flag, so the next start checks the subnet again.
 */
package com.evmero.eyetv.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.EyeTVDeviceNetstream;
import com.evmero.eyetv.devices.EyeTVDeviceTivizen;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.utils.NetworkUtils;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;

public class BonjourManager implements ServiceListener
{
	private final static String TAG = "BonjourManager";
	
	/**
	 * May be null. The direct-Tivizen check is then skipped and only mDNS browsing is possible.
	 */
	private WifiManager 					mWifiManager;
	private JmDNS							mBrowser;
	private InetAddress						mIpAddress;
	/**
	 * Set instead of starting JmDNS when the subnet check matches. The caller reads it to add a
	 * Tivizen at a fixed address.
	 */
	private boolean 						mStaticTivizenDiscovery = false;
	
	//---------------------------------------------------------------------------
	public BonjourManager(WifiManager wifi, InetAddress ipAddress)
	{
		mWifiManager = wifi;
		mIpAddress = ipAddress;
	}
	
	//---------------------------------------------------------------------------
	private boolean isDirectTivizenConnection()
	{
		// Gives true only if Tivizen detection is on, a non-zero address and mask are known, and
		// the masked values match; any missing value gives false.
		if (Feature.Device.DetectTivizen && mWifiManager != null)
		{
			// Use the DHCP info, fall back to the connection info
			long longAddress = 0;
			long longMask = 0;
			DhcpInfo dhcp = mWifiManager.getDhcpInfo();
			// DHCP data is trusted only when both the own address and the server address are
			// non-zero; otherwise the platform WiFi connection info is used.
			if (dhcp != null && dhcp.ipAddress != 0 && dhcp.serverAddress != 0)
			{
				longAddress = dhcp.ipAddress;
				longMask = dhcp.netmask;
			}
			else
			{
				android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) 
						EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wifi != null)
				{
					WifiInfo info = wifi.getConnectionInfo();
					if (info != null)
					{
						longAddress = info.getIpAddress();
						// Connection info carries no netmask, so a mask keeping only the low 24
						// bits is assumed.
						longMask = 0x00FFFFFF;
					}
				}
			}
			
			if (longAddress != 0 && longMask != 0)
			{
				// Subnet 192.168.16.x in network byte order
				long someAddress = 0x0010A8C0;
				// Both sides are masked before comparing, so bits outside the mask are ignored.
				return (longMask & someAddress) == (longMask & longAddress);
			}
		}
		return false;
	}
	
	//---------------------------------------------------------------------------
	public boolean startDiscovery()
	{
		// The method still returns true here, so the caller treats discovery as started even
		// though no browser exists.
		if (isDirectTivizenConnection())
		{
			mStaticTivizenDiscovery = true;
			return true;
		}
		
		// An existing browser is kept and the call returns false, as it does for a null address or
		// a failed create.
		if (mBrowser == null && mIpAddress != null)
		{
			try 
			{
				mBrowser = JmDNS.create(mIpAddress);
				mBrowser.addServiceListener("_tcp.local.", this);
				mBrowser.addServiceListener("_tivizen._tcp.local.", this);
				mBrowser.addServiceListener("_http._tcp.local.", this);
				return true;
			}
			catch (IOException e) 
			{
				Log.e(TAG, e.toString());
			}
		}
		return false;
	}
	
	//---------------------------------------------------------------------------
	public void stopDiscovery()
	{
		if (mBrowser != null)
		{
			// These must be the same three type strings registered in startDiscovery.
			mBrowser.removeServiceListener("_tcp.local.", this);
			mBrowser.removeServiceListener("_tivizen._tcp.local.", this);
			mBrowser.removeServiceListener("_http._tcp.local.", this);
			try 
			{
				mBrowser.close();
			} 
			catch (Exception e) 
			{
				Log.e(TAG, e.toString());
			}
			mBrowser = null;
		}
		
		mStaticTivizenDiscovery = false;
	}
	
	//---------------------------------------------------------------------------
	public boolean isStaticTivizenDevice()
	{
		return mStaticTivizenDiscovery;
	}

	//---------------------------------------------------------------------------
	@Override
	public void serviceAdded(ServiceEvent event)
	{
	}

	//---------------------------------------------------------------------------
	@Override
	public void serviceRemoved(ServiceEvent event)
	{
	}

	//---------------------------------------------------------------------------
	@Override
	public void serviceResolved(ServiceEvent event)
	{
		// Only resolution is handled; added and removed events are ignored, so nothing is removed
		// through this class.
		Globals.addDiscoveredDevice(getDeviceFromServiceInfo(event.getInfo()), true, true, false);
	}
	
	
	//-------------------------------------------------------------------------------------------------
	// Return 1 = EyeTV, 2 = Tivizen, 3 = Netstream
	//-------------------------------------------------------------------------------------------------
	protected int getDeviceTypeFromServiceInfo(ServiceInfo serviceInfo)
	{
		// Returns 0 for missing info; getDeviceFromServiceInfo turns 0 and 1 into null.
		if (serviceInfo == null || !serviceInfo.hasData())
		{
			return 0;
		}
		
		String properties = "";
		String name = serviceInfo.getName();
		Enumeration<String> propertyNames = serviceInfo.getPropertyNames();
		// A version key ends the scan at once, while path is only remembered and can be replaced
		// later. For example, keys path then tomaversion give tomaversion, so type 3.
		while (propertyNames != null && propertyNames.hasMoreElements())
		{
			String key = propertyNames.nextElement();
			if ("tomaversion".equals(key) || "netstreamversion".equals(key))
			{
				properties = key;
				break;
			}
			if ("path".equals(key))
			{
				properties = key;
			}
		}
		if (properties == null)
		{
			properties = "";
		}
		if (name == null)
		{
			name = "";
		}

		// The tivizen application wins over any property, then a version key, then an EyeTV name
		// with a path key.
		if (serviceInfo.getApplication().equals("tivizen"))
		{
			return 2;
		}
		else if (properties.equals("tomaversion") || properties.equals("netstreamversion"))
		{
			return 3;
		}
		else if (name.startsWith("EyeTV") && properties.equals("path"))
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	//---------------------------------------------------------------------------
	EyeTVDevice getDeviceFromServiceInfo(ServiceInfo serviceInfo)
	{
		switch (getDeviceTypeFromServiceInfo(serviceInfo))
		{
		case 2:
			if (Feature.Device.DetectTivizen)
			{
				int port = serviceInfo.getPort();
				// A Tivizen on any other port is logged and dropped.
				if (EyeTVDeviceTivizen.isBritevanPort(port))
				{
					return new EyeTVDeviceTivizen(serviceInfo.getName(), 
							NetworkUtils.getFirstIp4Address(serviceInfo.getInetAddresses()), port);
				}
				else
				{
					Log.e(TAG, String.format("Found Tivizen on wrong port %d", port));
				}
			}
			break;
			
		case 3:
			if (Feature.Device.DetectNetstream)
			{
				return new EyeTVDeviceNetstream(serviceInfo.getName(), 
						NetworkUtils.getFirstIp4Address(serviceInfo.getInetAddresses()), 
						serviceInfo.getPort());
			}
			break;
		}
		return null;
	}
}
