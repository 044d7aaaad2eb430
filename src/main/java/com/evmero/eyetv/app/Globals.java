package com.evmero.eyetv.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.EyeTVDeviceSianoSPI;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.discovery.DiscoveryManager;
import com.evmero.eyetv.discovery.UsbDeviceManager;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.NetworkUtils;
import com.evmero.eyetv.utils.ResourceUtils;

import java.util.List;
import java.util.Vector;

/**
 * App-wide state, all static: the discovered devices and the current one, the channel lists, EPG
 * access, device discovery and the events that reach the shown EyeTVActivity. initialize() runs
 * the start-up (features, engine, settings, channel lists) from EyeTVMainActivity.
 */
public class Globals {

	private static final String TAG = "Globals";

	/**
	 * Set by the settings screens while the Wi-Fi setup or the firmware upgrade of a NetStream Air
	 * box runs; the UDP subnet scan of the discovery is skipped meanwhile.
	 */
	public static boolean isStartWifiSetup = false;

	public static String opModeSaveFilePath;

	private static boolean mInitialized = false;

	/**
	 * Built on the main thread, where Globals is first touched, so its events are delivered there.
	 */
	private static final EyeTVEventCallback mEventCallback = new EyeTVEventCallback();

	private static final Vector<EyeTVDevice> mDiscoveredDevices = new Vector<EyeTVDevice>();
	private static volatile EyeTVDevice mCurrentDevice = null;
	private static volatile boolean mCurrentDeviceChangeInProgress = false;

	private static boolean mUnsupportedDevice = false;
	private static boolean mBrokenUSBImplementation = false;
	private static boolean mIgnoreFirmwareUpdateForThisSession = false;

	private static final DiscoveryManager mDiscoveryManager = new DiscoveryManager();
	private static volatile boolean mAllowDeviceDiscoveryRestart = false;
	private static boolean mSSDPDiscoveryFailedToStart = false;
	private static BroadcastReceiver mWifiScanReceiver = null;

	private static final Vector<ChannelList> mChannelLists = new Vector<ChannelList>();
	private static ChannelList mCurrentChannelList = null;
	private static Channel mCurrentChannel = null;

	private static SatelliteFrequencies mSatelliteFrequencies = null;
	private static ParentalControl mParentalControl = null;
	private static boolean mForceReloadFragment = false;


	/**
	 * Runs once: feature flags and paths, the network tuners' firmware files, the engine, the
	 * settings files and the stored channel lists, in this order (Settings.Global's defaults ask
	 * the engine).
	 */
	public static void initialize() {
		if (mInitialized) {
			return;
		}
		mInitialized = true;
		Config.initInternals();
		ResourceUtils.copyTombeaFirmware(true);
		Config.initPortableLib();
		Settings.load();
		Settings.Channels.load();
		loadChannelListFromSettings();
	}


	// region Devices

	public static EyeTVDevice getCurrentDevice() {
		return mCurrentDevice;
	}

	/**
	 * The new device's engine side is created and the old one's destroyed; the device is kept
	 * in Settings.Device.LastDevice. With distribute the shown screen hears of the change.
	 */
	public static void setCurrentDevice(EyeTVDevice device, boolean distribute) {
		synchronized (Globals.class) {
			if (device == mCurrentDevice) {
				return;
			}
			mCurrentDeviceChangeInProgress = true;
			EyeTVDevice oldDevice = mCurrentDevice;
			mCurrentDevice = device;
			if (oldDevice != null) {
				oldDevice.destroyGenericDevice();
			}
			if (device != null) {
				Settings.Device.LastDevice.setValue(device.getDeviceType(), device.getDeviceName());
				device.createGenericDevice();
			}
			mCurrentDeviceChangeInProgress = false;
		}
		Log.d(TAG, "setCurrentDevice: " + (device != null ? device.getDeviceName() : "none"));
		if (distribute) {
			mEventCallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED);
		}
	}

	public static boolean isCurrentDeviceChangeInProgress() {
		return mCurrentDeviceChangeInProgress;
	}

	/**
	 * A null device, or one equal to a device already in the list, is ignored. With
	 * selectIfLastDevice and no current device, the device becomes current when it is the last
	 * one used or when none is stored yet. isCurrentDevice makes it current in any case (the
	 * current device re-added after a minimize). With distribute the shown screen hears of it.
	 */
	public static void addDiscoveredDevice(EyeTVDevice device, boolean distribute, boolean selectIfLastDevice, boolean isCurrentDevice) {
		if (device == null) {
			return;
		}
		synchronized (Globals.class) {
			if (mDiscoveredDevices.contains(device)) {
				return;
			}
			mDiscoveredDevices.add(device);
			Log.d(TAG, "addDiscoveredDevice: " + device.getDeviceName());

			if (isCurrentDevice) {
				setCurrentDevice(device, distribute);
			} else if (selectIfLastDevice && mCurrentDevice == null) {
				int lastType = Settings.Device.LastDevice.getDeviceType();
				String lastName = Settings.Device.LastDevice.getDeviceName();
				if ((lastType == 0 && lastName.length() == 0) ||
						(lastType == device.getDeviceType() && lastName.equals(device.getDeviceName()))) {
					setCurrentDevice(device, distribute);
				}
			}
		}
		EyeTVDeviceNetwork.startPingThread(device);
		if (distribute) {
			mEventCallback.onEyeTVDeviceFound(device == mCurrentDevice);
		}
	}

	/**
	 * Unless keepCurrentDevice is set, removing the current device leaves none current.
	 */
	public static void removeDiscoveredDevice(EyeTVDevice device, boolean keepCurrentDevice) {
		boolean isCurrentDevice;
		synchronized (Globals.class) {
			if (!mDiscoveredDevices.remove(device)) {
				return;
			}
			isCurrentDevice = device == mCurrentDevice;
			if (isCurrentDevice && !keepCurrentDevice) {
				setCurrentDevice(null, true);
			}
		}
		Log.d(TAG, "removeDiscoveredDevice: " + device.getDeviceName());
		EyeTVDeviceNetwork.stopPingThread(device);
		mEventCallback.onEyeTVDeviceRemoved(isCurrentDevice);
	}

	/**
	 * Empties the list; the current device stays current with keepCurrentDevice, so that
	 * EyeTVApp can re-add it on the next resume.
	 */
	public static void removeAllDevices(boolean keepCurrentDevice) {
		Vector<EyeTVDevice> devices;
		synchronized (Globals.class) {
			devices = new Vector<EyeTVDevice>(mDiscoveredDevices);
			mDiscoveredDevices.clear();
			if (!keepCurrentDevice) {
				setCurrentDevice(null, false);
			}
		}
		for (EyeTVDevice device : devices) {
			EyeTVDeviceNetwork.stopPingThread(device);
		}
	}

	public static void removeNetworkDevices() {
		for (EyeTVDevice device : getDiscoveredDevices()) {
			if (device instanceof EyeTVDeviceNetwork) {
				removeDiscoveredDevice(device, false);
			}
		}
	}

	/**
	 * A copy, so callers may iterate while discovery changes the list.
	 */
	public static Vector<EyeTVDevice> getDiscoveredDevices() {
		synchronized (Globals.class) {
			return new Vector<EyeTVDevice>(mDiscoveredDevices);
		}
	}

	public static int getDiscoveredDevicesCount() {
		return mDiscoveredDevices.size();
	}

	public static EyeTVDevice getSatipDeviceWithIp(String ipAddress) {
		for (EyeTVDevice device : getDiscoveredDevices()) {
			if (device instanceof EyeTVDeviceSATIP && ((EyeTVDeviceSATIP) device).getAddress().equals(ipAddress)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * The built-in SPI tuner.
	 */
	public static void addStaticDevices() {
		if (Feature.Device.DetectSPI) {
			addDiscoveredDevice(new EyeTVDeviceSianoSPI(), true, true, false);
		}
	}

	/**
	 * Every attached USB device goes through addDiscoveredUsbDevice. Without the USB service the
	 * system's USB implementation counts as broken.
	 */
	public static void checkForUsbDevices() {
		if (!Feature.Device.needsUsb()) {
			return;
		}
		UsbManager manager = (UsbManager) EyeTVApp.getAppContext().getSystemService(Context.USB_SERVICE);
		if (manager == null || manager.getDeviceList() == null) {
			mBrokenUSBImplementation = true;
			mEventCallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_BROKEN_USB_IMPLEMENTATION);
			return;
		}
		for (UsbDevice usbDevice : manager.getDeviceList().values()) {
			addDiscoveredUsbDevice(usbDevice);
		}
	}

	/**
	 * A known tuner is added once the app may use it; until then permission is asked, and the
	 * answer reaches EyeTVApp's USB receiver. A tuner on a system that can't run it is reported
	 * as an unsupported device.
	 */
	public static void addDiscoveredUsbDevice(UsbDevice usbDevice) {
		EyeTVDevice device = UsbDeviceManager.getEyeTVDeviceFromUsbDevice(usbDevice);
		if (device == null) {
			return;
		}
		if (!Config.isDeviceSupported()) {
			mUnsupportedDevice = true;
			mEventCallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_UNSUPPORTED_DEVICE);
			return;
		}
		UsbManager manager = (UsbManager) EyeTVApp.getAppContext().getSystemService(Context.USB_SERVICE);
		if (manager.hasPermission(usbDevice)) {
			addDiscoveredDevice(device, true, true, false);
		} else {
			manager.requestPermission(usbDevice, EyeTVApp.getUsbPermissionIntent());
		}
	}

	public static void removeDiscoveredUsbDevice(UsbDevice usbDevice) {
		mUnsupportedDevice = false;
		for (EyeTVDevice device : getDiscoveredDevices()) {
			// EyeTVDeviceUSB equals the UsbDevice it wraps
			if (device.equals(usbDevice)) {
				removeDiscoveredDevice(device, false);
			}
		}
	}

	public static boolean isUnsupportedDevice() {
		return mUnsupportedDevice;
	}

	public static boolean isBrokenUSBImplementation() {
		return mBrokenUSBImplementation;
	}

	public static boolean ignoreFirmwareUpdateForThisSession() {
		return mIgnoreFirmwareUpdateForThisSession;
	}

	public static void setIgnoreFirmwareUpdateForThisSession(boolean ignore) {
		mIgnoreFirmwareUpdateForThisSession = ignore;
	}

	// endregion Devices


	// region UI events

	/**
	 * The shown EyeTVActivity sets itself on resume and null on pause.
	 */
	public static void setUICallback(EyeTVEventCallback.CallbackInterface callback) {
		mEventCallback.setUICallback(callback);
	}

	public static void distributeNetworkChanged(boolean isWiFiAvailable, boolean isEthernetAvailable) {
		mEventCallback.onNetworkChanged(isWiFiAvailable, isEthernetAvailable);
	}

	public static void distributeVolumeChanged() {
		mEventCallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_VOLUME_CHANGED);
	}

	public static void setForceReloadFragment(boolean forceReload) {
		mForceReloadFragment = forceReload;
	}

	// endregion UI events


	// region Discovery

	public static void startIPDeviceDiscovery() {
		mDiscoveryManager.startIPDiscovery();
	}

	public static void stopIPDeviceDiscovery() {
		mDiscoveryManager.stopIPDiscovery();
	}

	public static boolean isDeviceDiscoveryRestartAllowed() {
		return mAllowDeviceDiscoveryRestart;
	}

	public static void setAllowDeviceDiscoveryRestart(boolean allow) {
		mAllowDeviceDiscoveryRestart = allow;
	}

	public static void setSSDPDiscoveryFailedToStart(boolean failed) {
		if (failed != mSSDPDiscoveryFailedToStart) {
			mSSDPDiscoveryFailedToStart = failed;
			mEventCallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_SSDP_STATE);
		}
	}

	/**
	 * While enabled, each Wi-Fi scan connects to a NetStream Air box in range (an SSID starting
	 * with Feature.Wifi.SSIDPrefix), the one last connected to first, unless such a box is
	 * connected already.
	 */
	public static void startWifiAutoConnectDiscovery() {
		if (!Feature.Wifi.AutoConnect || !Settings.Global.WifiAutoConnectEnabled.getValue() || mWifiScanReceiver != null) {
			return;
		}
		mWifiScanReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				connectToWifiAutoConnectNetwork();
			}
		};
		Context context = EyeTVApp.getAppContext();
		context.registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		getWifiManager().startScan();
	}

	/**
	 * stopScan ends the auto-connect, disconnect leaves a connected box's network, and without
	 * keepNetworks the boxes' networks are removed from the system.
	 */
	public static void stopWifiAutoConnectDiscovery(boolean stopScan, boolean disconnect, boolean keepNetworks) {
		if (stopScan && mWifiScanReceiver != null) {
			EyeTVApp.getAppContext().unregisterReceiver(mWifiScanReceiver);
			mWifiScanReceiver = null;
		}
		if (disconnect && NetworkUtils.checkSSIDStartsWith(Feature.Wifi.SSIDPrefix, NetworkUtils.getSSID())) {
			getWifiManager().disconnect();
		}
		if (!keepNetworks) {
			removeAllWifiNetworksWithSSIDPrefix(Feature.Wifi.SSIDPrefix);
		}
	}

	public static void removeAllWifiNetworksWithSSIDPrefix(String ssidPrefix) {
		WifiManager wifi = getWifiManager();
		List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
		if (networks == null) {
			return;
		}
		for (WifiConfiguration network : networks) {
			if (NetworkUtils.checkSSIDStartsWith(ssidPrefix, network.SSID)) {
				wifi.removeNetwork(network.networkId);
			}
		}
		wifi.saveConfiguration();
	}

	private static WifiManager getWifiManager() {
		return (WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static void connectToWifiAutoConnectNetwork() {
		String prefix = Feature.Wifi.SSIDPrefix;
		if (NetworkUtils.checkSSIDStartsWith(prefix, NetworkUtils.getSSID())) {
			return;
		}
		WifiManager wifi = getWifiManager();
		List<ScanResult> results = wifi.getScanResults();
		String ssid = null;
		if (results != null) {
			for (ScanResult result : results) {
				if (NetworkUtils.checkSSIDStartsWith(prefix, result.SSID)) {
					ssid = result.SSID;
					if (ssid.equals(Settings.Global.WifiAutoConnectNetwork.getValue())) {
						break;
					}
				}
			}
		}
		if (ssid == null) {
			return;
		}
		WifiConfiguration network = new WifiConfiguration();
		network.SSID = "\"" + ssid + "\"";
		network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		if (Feature.Wifi.WEPPassword.length() > 0) {
			network.wepKeys[0] = "\"" + Feature.Wifi.WEPPassword + "\"";
			network.wepTxKeyIndex = 0;
			network.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		}
		int networkId = wifi.addNetwork(network);
		if (networkId >= 0 && wifi.enableNetwork(networkId, true)) {
			Log.d(TAG, "auto-connect to " + ssid);
			Settings.Global.WifiAutoConnectNetwork.setValue(ssid);
		}
	}

	// endregion Discovery


	// region Channels

	/**
	 * Takes the stored lists that hold channels from Settings.Channels; the first becomes the
	 * current list. The lists are the settings' own objects, so Settings.Channels.save() stores
	 * changes made to them.
	 */
	public static void loadChannelListFromSettings() {
		synchronized (mChannelLists) {
			mChannelLists.clear();
			for (int i = 0; i < Settings.Channels.ChannelList.length; i++) {
				ChannelList list = Settings.Channels.ChannelList[i].getValue();
				if (list != null && list.getCount() > 0) {
					mChannelLists.add(list);
				}
			}
			mCurrentChannelList = mChannelLists.isEmpty() ? null : mChannelLists.get(0);
		}
	}

	/**
	 * The list live TV shows; null when no channels are stored.
	 */
	public static ChannelList getChannelList() {
		return mCurrentChannelList;
	}

	public static ChannelList getChannelList(int index) {
		synchronized (mChannelLists) {
			return (index >= 0 && index < mChannelLists.size()) ? mChannelLists.get(index) : null;
		}
	}

	public static void setChannelList(ChannelList channelList) {
		mCurrentChannelList = channelList;
	}

	public static int getChannelListsCount() {
		return mChannelLists.size();
	}

	public static void setCurrentChannel(Channel channel) {
		mCurrentChannel = channel;
	}

	public static void cleanChannelListsScreenShots() {
		synchronized (mChannelLists) {
			for (ChannelList list : mChannelLists) {
				list.cleanScreenShots();
			}
		}
	}

	// endregion Channels


	// region EPG

	/**
	 * The channel's EPG entries from the current device, from fromTimeUtc until untilTimeUtc
	 * (seconds; -1 for the current and next entry only). Empty without a device.
	 */
	public static Vector<EPGEntry> getEpgForChannel(Channel channel, boolean fullEpg, long fromTimeUtc, long untilTimeUtc) {
		EyeTVDevice device = mCurrentDevice;
		if (device == null) {
			return new Vector<EPGEntry>();
		}
		return device.getEpgForChannel(channel, fullEpg, fromTimeUtc, untilTimeUtc);
	}

	public static int getEpgNumEntriesForChannel(Channel channel, boolean fullEpg, long fromTimeUtc, long untilTimeUtc) {
		EyeTVDevice device = mCurrentDevice;
		if (device == null) {
			return 0;
		}
		return device.getEpgNumEntriesForChannel(channel, fullEpg, fromTimeUtc, untilTimeUtc);
	}

	// endregion EPG


	// region Misc

	public static SatelliteFrequencies getSatelliteFrequencies() {
		return mSatelliteFrequencies;
	}

	public static void setSatelliteFrequencies(SatelliteFrequencies satelliteFrequencies) {
		mSatelliteFrequencies = satelliteFrequencies;
	}

	public static void setParentalControl(ParentalControl parentalControl) {
		mParentalControl = parentalControl;
	}

	/**
	 * Opens the URL in a browser once its host resolves; otherwise only logs.
	 */
	public static void openBrowserWithInternet(final Activity activity, final String url) {
		new NetworkUtils.InternetCheckTask(5000, new NetworkUtils.InternetCheckTask.ResponseHandler() {
			@Override
			public void OnSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
			}

			@Override
			public void OnError(String msg) {
				Log.e(TAG, "openBrowserWithInternet " + url + ": " + msg);
			}
		}).execute(Uri.parse(url));
	}

	// endregion Misc
}
