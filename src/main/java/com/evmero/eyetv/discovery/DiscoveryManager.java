/*
 * Runs IP device discovery on a background thread while WiFi or Ethernet is up. The thread chooses
 * a local address and starts Bonjour discovery, an SSDP listener thread and a device scan. It then
 * polls every 200 ms and tears everything down and restarts it each time a restart period passes.
 * After repeated rounds with no current device, it clears the saved last device and selects the
 * first discovered one. The SSDP thread sends search requests, then reads responses and notify
 * messages. It fetches each device description and adds or removes SAT>IP devices in Globals,
 * which all parts share.
 */
package com.evmero.eyetv.discovery;

import android.annotation.SuppressLint;
import android.util.Log;

import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.EyeTVDeviceTivizen;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.discovery.searchdevice.ScanDevice;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.NetworkUtils;
import com.evmero.eyetv.utils.TextUtils;
import com.evmero.eyetv.utils.ThreadUtils;
import com.evmero.org.ray.upnp.Device;
import com.evmero.org.ray.upnp.ssdp.SSDP;
import com.evmero.org.ray.upnp.ssdp.SSDPNotifyMsg;
import com.evmero.org.ray.upnp.ssdp.SSDPRespMsg;
import com.evmero.org.ray.upnp.ssdp.SSDPSearchMsg;
import com.evmero.org.ray.upnp.ssdp.SSDPSocket;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Vector;

public class DiscoveryManager
{
	protected static final String				TAG = "DiscoveryManager";
	/**
	 * The short period of 7000 ms applies while no device is selected or none has been found; the
	 * long 30000 ms period applies once both exist.
	 */
	protected final int            				DISCOVERY_RESTART_INTERVAL_SHORT = 1000 * 7;
	protected final int            				DISCOVERY_RESTART_INTERVAL_LONG = 1000 * 30; 
	/**
	 * Count of elapsed restart periods with no current device, after which the saved last device
	 * is cleared.
	 */
	protected final int							RESET_CURRENT_DEVICE_AFTER_FAILURES = 2;
	/**
	 * Non-null means a thread is owned. stopIPDiscovery clears this at once, while the old thread
	 * may still be releasing its resources.
	 */
	protected IPDiscoveryManagerThread			mIPDiscoveryThread = null;

	//---------------------------------------------------------------------------
	// StartIPDiscovery
	//---------------------------------------------------------------------------
	public void startIPDiscovery()
	{
		// Nothing starts if neither discovery kind is enabled, a thread is already owned, or no
		// WiFi or Ethernet link exists. The link state is captured once here and not re-read by
		// the thread.
		if (Feature.Device.needsSSDPDiscovery() || Feature.Device.needsBonjourDiscovery())
		{
			if (isIPDiscoveryRunning())
			{
				return;
			}

			boolean isWifiConnected = NetworkUtils.isWiFiConnected();
			boolean isEthernetConnected = NetworkUtils.isEthernetConnected();
			
			if (!isWifiConnected && !isEthernetConnected)
			{
				return;
			}
			
			mIPDiscoveryThread = new IPDiscoveryManagerThread(isWifiConnected, isEthernetConnected);
			mIPDiscoveryThread.start();
		}
	}

	//---------------------------------------------------------------------------
	// StopIPDiscovery
	//---------------------------------------------------------------------------
	public void stopIPDiscovery()
	{
		if (mIPDiscoveryThread == null)
		{
			return;
		}

		mIPDiscoveryThread.interrupt();
		mIPDiscoveryThread = null;
	}
	
	//---------------------------------------------------------------------------
	public boolean isIPDiscoveryRunning()
	{
		return mIPDiscoveryThread != null;
	}

	//---------------------------------------------------------------------------
	// IPDiscoveryManagerThread
	//---------------------------------------------------------------------------
	public class IPDiscoveryManagerThread extends Thread
	{
		protected boolean						mIsWifiConnected;
		protected boolean						mIsEthernetConnected;
		/**
		 * Set by interrupt(). The run loop exits on this flag rather than on the thread's
		 * interrupted status.
		 */
		protected boolean						mIsInterruptedInternal = false;
		
		protected WifiManager					mWifiManager = null;
		protected BonjourManager				mBonjourManager = null;
		private DiscoverySSDPThread				mSSDPDiscovery = null;
		
		public IPDiscoveryManagerThread(boolean isWifiConnected, boolean isEthernetConnected)
		{
			mIsWifiConnected = isWifiConnected;
			mIsEthernetConnected = isEthernetConnected;
		}
		
		@Override
		public void interrupt()
		{
			mIsInterruptedInternal = true;
			super.interrupt();
		}
		
		//-----------------------------------------------------------------------
		// initialize discovery 
		//-----------------------------------------------------------------------
		protected void initializeDiscovery()
		{
			// Releasing first lets the run loop call this repeatedly without leaving an earlier
			// browser, SSDP thread or WiFi helper running.
			releaseDiscovery();
			
			// Under controlled restart, the loop will not restart again until this is set back to
			// true, for example on an SSDP start failure.
			Globals.setAllowDeviceDiscoveryRestart(false);

			InetAddress ipAddress = null;
			// WiFi wins over Ethernet. The WiFi helper exists only on WiFi, so on Ethernet Bonjour
			// gets null and skips its direct-Tivizen check.
			if (mIsWifiConnected)
			{
				mWifiManager = new WifiManager();
				ipAddress = mWifiManager.getIPAddress();
			}
			else if (mIsEthernetConnected)
			{
				ipAddress = NetworkUtils.getEthernetIp4Address();
			}
			
			if (ipAddress == null)
			{
				Log.w(TAG, "IP address not available. Use localhost");
				InetAddress localAddress = null;
				try
				{
					localAddress = InetAddress.getLocalHost();
				}
				catch (Exception e)
				{
					Log.e(TAG, "IP address of localhost not available");
					// With no address at all nothing is started, and the loop tries again after
					// the next restart period.
					return;
				}
				ipAddress = localAddress;
			}
			
			if (ipAddress != null)
			{
				if (Feature.Device.needsBonjourDiscovery())
				{
					mBonjourManager = new BonjourManager(mWifiManager, ipAddress);
					// The fixed Tivizen entry is added only when Bonjour took the direct-link
					// path, the port check passes and WiFi is in use.
					if (mBonjourManager.startDiscovery() && 
						mBonjourManager.isStaticTivizenDevice() && 
						EyeTVDeviceTivizen.isBritevanPortOpen())
					{
						// A direct Tivizen connection was found, add the device at its fixed address
						if (mWifiManager != null)
						{
							String name = mWifiManager.getSSID();
							// An empty SSID falls back to a name built from the fixed address.
							if (name.length() <= 0)
							{
								name = String.format("Tivizen %s", "192.168.16.30");
							}
							Globals.addDiscoveredDevice(new EyeTVDeviceTivizen(name, "192.168.16.30", 9951), true, true, false);
						}
					}
				}
				
				if (Feature.Device.needsSSDPDiscovery() )
				{
					mSSDPDiscovery = new DiscoverySSDPThread(ipAddress);
					mSSDPDiscovery.start();
				}
				
				if(ipAddress != null)
				{
					LogUtils.d(LogUtils.TAG,"DiscoveryManager--initializeDiscovery  isStartWifiSetup= "+Globals.isStartWifiSetup);
					// The scan is skipped during WiFi setup. Otherwise every initialization
					// installs a fresh callback and starts a new scan.
					if(!Globals.isStartWifiSetup)
					{
						ScanDevice.getInstance().setScanResult(new ScanDevice.ScanResult()
						{
							@SuppressLint("CheckResult")
							@Override
							public void onConnSuccess(String ipAdress)
							{
								// The found address is handled on an IO scheduler thread instead
								// of the thread that called back, because addSatipDevice loads a
								// description over the network.
								Observable.just(ipAdress)
										//subscribeOn represents where to create the Observable
										.subscribeOn(Schedulers.io())
										//observeOn represents which thread run the action after run Observable
										.observeOn(Schedulers.io())
										.subscribe(new Consumer<String>()
										{
											@Override
											public void accept(String s) throws Exception
											{
												// Read once into a local because releaseDiscovery
												// can null the field at any time. If SSDP is off or
												// released, the address is dropped.
												DiscoverySSDPThread ssdpDiscovery = mSSDPDiscovery;
												if(s != null && ssdpDiscovery != null)
												{
													LogUtils.d(LogUtils.TAG, "DiscoveryManager--onConnSuccess"+"  ipAddress= "+s);
													// Passing true makes addSatipDevice build the
													// description URL from this address instead of
													// reading a packet.
													ssdpDiscovery.addSatipDevice(null, true, s);
												}
											}
										});
							}
							
							@Override
							public void onConnFail(int type)
							{
								LogUtils.d(LogUtils.TAG,"DiscoveryManager--onConnFail  type= "+type);
								Globals.getCurrentDevice();
							}
						});
						ScanDevice.getInstance().startScanDevice();
					}
				}
			}
		}
		
		//---------------------------------------------------------------
		// release discovery 
		//---------------------------------------------------------------
		protected void releaseDiscovery()
		{
			if (mBonjourManager != null)
			{
				mBonjourManager.stopDiscovery();
				mBonjourManager = null;
			}
			
			if (mSSDPDiscovery != null)
			{
				mSSDPDiscovery.interrupt();
				// Waits up to 2000 ms for the SSDP thread to end after interrupt() closed its
				// socket, before the next initialization starts another one.
				ThreadUtils.join(mSSDPDiscovery, 2000);
				mSSDPDiscovery = null;
			}

			// Released after Bonjour, which was constructed with this helper.
			if (mWifiManager != null)
			{
				mWifiManager.release();
				mWifiManager = null;
			}
		}

		//---------------------------------------------------------------
		// discovery loop
		//---------------------------------------------------------------
		@Override
		public void run()
		{
			int discoveryIntervalMs;
			
			initializeDiscovery();
			
			long startTime = System.currentTimeMillis();
			int restartCount = 0;
			
			do
			{
				discoveryIntervalMs = DISCOVERY_RESTART_INTERVAL_SHORT;
				// Example: with a current device and at least one discovered device the period is
				// 30 s; otherwise it is 7 s.
				if (Globals.getCurrentDevice() != null && Globals.getDiscoveredDevicesCount() > 0)
				{
					discoveryIntervalMs = DISCOVERY_RESTART_INTERVAL_LONG;
				}
				
				// On the long period a restart happens only when SSDP is needed; with Bonjour
				// alone, the running discovery is left untouched.
				if (DISCOVERY_RESTART_INTERVAL_SHORT == discoveryIntervalMs ||
					Feature.Device.needsSSDPDiscovery())
				{
					// Fires once the period has passed since the last initialization, checked
					// every 200 ms.
					if (startTime + discoveryIntervalMs < System.currentTimeMillis())
					{
						// Reset previous values
						if (!Feature.Debug.ControlledDeviceDiscoveryRestart ||
							Globals.isDeviceDiscoveryRestartAllowed())
						{
							releaseDiscovery();
						}
						
						// Example with the short period and no device chosen: the second elapsed
						// period, about 14 s, clears the saved device and selects the first
						// discovered one, if any.
						if (Globals.getCurrentDevice() == null && !Globals.isCurrentDeviceChangeInProgress())
						{
							restartCount++;
							if (restartCount >= RESET_CURRENT_DEVICE_AFTER_FAILURES)
							{
								Settings.Device.LastDevice.setValue(0, "");
								Vector<EyeTVDevice> devices = Globals.getDiscoveredDevices();
								if (devices != null && devices.size() > 0)
								{
									Globals.setCurrentDevice(devices.get(0), true);
								}
								else if (Feature.Debug.ControlledDeviceDiscoveryRestart)
								{
									// Allow discovery to start
									releaseDiscovery();
									Globals.setAllowDeviceDiscoveryRestart(true);
								}
								
								restartCount = 0;
							}
						}

						// Mirrors the release condition, so under controlled restart both steps
						// wait until a restart is allowed.
						if (!Feature.Debug.ControlledDeviceDiscoveryRestart ||
							Globals.isDeviceDiscoveryRestartAllowed())
						{
							// Let them discover again
							initializeDiscovery();
						}

						startTime = System.currentTimeMillis();
					}
				}
				if (!mIsInterruptedInternal)
				{
					ThreadUtils.sleep(200);
				}
			} while (!mIsInterruptedInternal);

			// Frees Bonjour, SSDP and WiFi resources on this thread once the loop ends.
			releaseDiscovery();
		}		
	}
	
	//---------------------------------------------------------------------------
	// DiscoverySSDPThread
	//---------------------------------------------------------------------------
	public class DiscoverySSDPThread extends Thread
	{
		/**
		 * Can be closed and nulled by interrupt() from another thread while run is receiving.
		 */
		private SSDPSocket 						mSSDPSocket = null;
		protected final int             		SSDP_MSEARCH_REPEATS = 3;
		protected InetAddress           		mIpAddress = null;

		//-----------------------------------------------------------------------
		public DiscoverySSDPThread(InetAddress daddr)
		{
			mIpAddress = daddr;
		}
		
		protected synchronized void closeSocket()
		{
			if (mSSDPSocket != null)
			{
				mSSDPSocket.close();
				mSSDPSocket = null; 
			}
		}
		//-----------------------------------------------------------------------
		@Override 
		public void interrupt()
		{
			// Closes the socket as well, because run may be blocked in receive and checks the
			// interrupted status only between packets.
			closeSocket();
			super.interrupt();
		}
		
		//-----------------------------------------------------------------------
		protected void addSatipDevice(DatagramPacket packet, boolean fromUdp , String ipAdress)
		{
			String url;
			if(fromUdp)
			{
				// A scan result carries only an address, so the description is taken from port 81;
				// SSDP packets supply it in the LOCATION header.
				url = String.format("http://%s:81/description.xml",ipAdress);
			}else
			{
				url = SSDP.parseHeaderValue(packet, "LOCATION"); 
			}
			
			LogUtils.d(LogUtils.TAG,"DiscoveryManager--addSatipDevice"+"  url= "+url+",isUdpDiscovery= "+fromUdp);
			if (url.length() > 0) 
			{
				Device dev = Device.createInstanceFromXML(url);
				boolean isKnownSatip = false;
				// Three filters in order: the device type must be one of the two server URNs, the
				// friendly name must not be blacklisted, then manufacturer and model must be
				// allowed.
				if (("urn:ses-com:device:SatIPServer:1".equalsIgnoreCase(dev.deviceType) ) ||
					("urn:britevan-com:device:NetstreamCableServer:1".equalsIgnoreCase(dev.deviceType)))
				{
					isKnownSatip = !Feature.isBlacklistedDevice(dev.friendlyName);
				}
				if (isKnownSatip)
				{
					isKnownSatip = Feature.isAllowedDevice(dev.manufacturer, dev.modelName);
				}
				if (isKnownSatip)
				{
					String deviceName;
					if (!TextUtils.isEmptyString(dev.friendlyName)) 
					{
						deviceName = dev.friendlyName;
					}else
					{
						 deviceName = "SAT>IP server";
					}
						EyeTVDeviceSATIP device;
						if(fromUdp) {
							// Both paths use port 554. The host is the scanned address or the
							// packet's sender, not the host in the description URL.
							device = new EyeTVDeviceSATIP(deviceName, ipAdress, 554, dev.manufacturer, dev.modelName, dev.UDN, dev.serialNumber, dev.CAPS);
						}else
						{
							device = new EyeTVDeviceSATIP(deviceName, packet.getAddress().getHostAddress(), 554, dev.manufacturer, dev.modelName, dev.UDN, dev.serialNumber, dev.CAPS);
						}
						Globals.addDiscoveredDevice(device, true, true, false);
						LogUtils.d(LogUtils.TAG,"DiscoveryManager--DiscoverySSDPThread"+"  deviceName= "+deviceName);
				}
			}
		}
		
		//-----------------------------------------------------------------------
		protected void removeSatipDevice(DatagramPacket packet)
		{
			// Matches by the sender's IP only; nothing happens if no SAT>IP device has that
			// address.
			EyeTVDevice device = Globals.getSatipDeviceWithIp(packet.getAddress().getHostAddress());
			if (device != null)
			{
				Globals.removeDiscoveredDevice(device, false);
			}
		}
		
		//-----------------------------------------------------------------------
		// Thread run
		//-----------------------------------------------------------------------
		@Override
		public void run()
		{
			// Waits 1 s first; if interrupted during the wait, no socket is opened and nothing is
			// sent.
			boolean isInterrupted = ThreadUtils.sleep(1000);
			
			SSDPSearchMsg satipMsg = new SSDPSearchMsg("ST:urn:ses-com:device:SatIPServer:1");
			SSDPSearchMsg zappMsg = new SSDPSearchMsg("ST:urn:britevan-com:device:NetstreamCableServer:1");
			
			String packageName = ActivityUtils.getAppPackageName();
			// Only these package names also search for Netstream cable servers and accept their
			// notify messages.
			boolean netStreamDevicesDiscovery = packageName.equals("com.britevan.eyetv.netstream") || 
					packageName.equals("com.antennasdirect.clearstreamtv") ||  
					packageName.equals("com.britevan.dtv.netstream") ||
					packageName.equals("com.evmero.dtv.androidtv");
			
			if (!isInterrupted)
			{
				// Open sockets
				try
				{
					mSSDPSocket = new SSDPSocket(mIpAddress, false);

					// Send SSDP search request
					for (int i=0; i<SSDP_MSEARCH_REPEATS; i++)
					{
						mSSDPSocket.send(satipMsg.toString());
						if (netStreamDevicesDiscovery)
						{
							mSSDPSocket.send(zappMsg.toString());
						}
					}
					Globals.setSSDPDiscoveryFailedToStart(false);
				}
				catch (Exception e)
				{
					Log.e(TAG, e.getMessage());
					// The failure is recorded globally and, under controlled restart, lets the
					// manager loop restart discovery.
					Globals.setSSDPDiscoveryFailedToStart(true);
					if (Feature.Debug.ControlledDeviceDiscoveryRestart)
					{
						Globals.setAllowDeviceDiscoveryRestart(true);
					}
					mSSDPSocket = null;
				}
				
				// Keep a local reference, interrupt() clears the field
				SSDPSocket socket = mSSDPSocket;
				if (socket != null)
				{
					DatagramPacket receivePacket;
					do
					{
						if (!isInterrupted)
						{
							isInterrupted = this.isInterrupted();
						}
						if (!isInterrupted)
						{
							try
							{
								receivePacket = socket.receive();
								if (!isInterrupted)
								{
									// Search responses are passed straight on; the device-type
									// check in addSatipDevice does the filtering.
									if (SSDPRespMsg.isSSDPRespMsg(receivePacket))
									{
										addSatipDevice(receivePacket, false, null);
									}
									else if (SSDPNotifyMsg.isSSDPNotifyMsg(receivePacket))
									{
										// Notify messages are filtered by server kind first; then
										// alive adds the device, byebye removes it and update is
										// ignored.
										if (SSDPNotifyMsg.isSatipServer(receivePacket) || (SSDPNotifyMsg.isNetstream4CServer(receivePacket) && netStreamDevicesDiscovery))
										{
											if (SSDPNotifyMsg.isAlive(receivePacket))
											{
												addSatipDevice(receivePacket, false, null);
											}
											else if (SSDPNotifyMsg.isByeBye(receivePacket))
											{
												removeSatipDevice(receivePacket);
											}
											else if (SSDPNotifyMsg.isUpdate(receivePacket))
											{
												// Nothing to do
											}
										}
									}
								}
							}
							catch (Exception e)
							{
								// Any receive or handling error closes the socket and ends the
								// loop.
								socket.close();
								break;
							}
						}
						
						// We need to yield
						if (!isInterrupted)
						{
							// Sleeps 10 ms between packets; its result also reports interruption.
							isInterrupted = ThreadUtils.sleep(10);
						}
					} while (!isInterrupted);

					socket.close();
				}
			}
		}
	}
}
