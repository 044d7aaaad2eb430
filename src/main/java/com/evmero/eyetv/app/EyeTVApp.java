/*
 * Holds process-wide singletons (application, context, resources, USB permission intent) and ties
 * background work to whether any activity is on screen. Each activity pause starts a five-second
 * timer and each resume stops it. The resume of any activity except the splash screen calls
 * applicationResume, which registers the volume, network and USB receivers and starts device and
 * Wi-Fi discovery. The timer firing calls applicationMinimize, which undoes that work. The
 * mUIIsDisconnected flag pairs the two so receivers are registered and unregistered at most once
 * per cycle, and the receivers turn system broadcasts into Globals calls.
 */
package com.evmero.eyetv.app;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.net.interceptors.DebugInterceptor;
import com.evmero.eyetv.core.utils.LogcatHelper;
import com.evmero.eyetv.devices.EyeTVDeviceMeron;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceUSB;
import com.evmero.eyetv.discovery.UsbDeviceManager;
import com.evmero.eyetv.factory.helper.interceptor.PublicInterceptor;
import com.evmero.eyetv.recordings.Recordings;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.SplashScreenActivity;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.NetworkUtils;


public class EyeTVApp extends Application implements Timer.TimerCallback, Application.ActivityLifecycleCallbacks {

	private static final String TAG = "EyeTVApp";
	/**
	 * Custom broadcast action carried by mUsbPermissionIntent; the same string is registered for
	 * mUsbReceiver in applicationResume and matched in UsbBroadcastReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Set in onCreate; the static getters return null if called before the Application's onCreate
	 * has run.
	 */
	private static EyeTVApp mApplication = null;

	private static Context mApplicationContext = null;

	private static Resources mApplicationResources = null;

	private static PendingIntent mUsbPermissionIntent;

	private Timer mDisconnectUITimer = null;
	/**
	 * 5 * 1000 = 5000 ms: a pause not followed by a resume within five seconds counts as the app
	 * leaving the foreground.
	 */
	private static final int DISCONNECT_DELAY_MSEC = 5 * 1000;		
	
	/**
	 * Starts true so the first non-splash resume registers receivers and starts discovery, and a
	 * timer firing before any such resume does no teardown.
	 */
	private boolean mUIIsDisconnected = true;

	static public Recordings Recordings = new Recordings();

	public EyeTVApp() {
		// Built here so it exists before onCreate registers the lifecycle callbacks that start and
		// stop it.
		mDisconnectUITimer = new Timer(this, DISCONNECT_DELAY_MSEC);
	}
	
	/**
	 * Local class name of the last paused activity; OnTimer reads it to decide whether to
	 * minimize.
	 */
	private String mActivityName;


	private VolumeBroadcastReceiver mVolumeReceiver = new VolumeBroadcastReceiver();
	private WiFiBroadcastReceiver mWiFiReceiver = new WiFiBroadcastReceiver();
	private UsbBroadcastReceiver mUsbReceiver = new UsbBroadcastReceiver();

	@Override
	public void onCreate() {

		super.onCreate();

		mApplication = this;

		mApplicationContext = getApplicationContext();
		
		mApplicationResources = getResources();
		
		// Handed out by getUsbPermissionIntent; when it is sent, its ACTION_USB_PERMISSION
		// broadcast reaches mUsbReceiver while the receivers are registered.
		mUsbPermissionIntent = PendingIntent.getBroadcast(getAppContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);
		
		// Routes every activity's lifecycle events to this object, which drives the disconnect
		// timer and applicationResume.
		registerActivityLifecycleCallbacks(this);
		LogUtils.sendMeronLogs();
		LogUtils.sendSpiLogs();

		// Configures the shared core with an API host and two interceptors, added in this order,
		// before configure() applies them.
		EyeTV.init(this).withApiHost("http://www.baidu.com/")
		.withInterceptor(new DebugInterceptor("text", 0))
		.withInterceptor(new PublicInterceptor())
		.configure();

	}

	private LogcatHelper mLogcatHelper = null;


	public static EyeTVApp getApp() {
		return mApplication;
	}

	public static Context getAppContext() {
		return mApplicationContext;
	}

	public static Resources getAppResources() {
		return mApplicationResources;
	}

	
	public static PendingIntent getUsbPermissionIntent() {
		return mUsbPermissionIntent;
	}




	// Fires when no activity has resumed within the disconnect delay after a pause.
	@Override
	public boolean OnTimer(Timer t) {

		// Returns false when the firing timer is the disconnect timer and true for any other
		// timer; what Timer does with the result is up to the Timer class.
		boolean ret = true;
		if (mDisconnectUITimer == t) {
			// mActivityName was set by onActivityPaused right before it started this timer, so a
			// pause of PlayViewActivity leaves receivers, discovery and devices in place.
			if(!mActivityName.equals("com.evmero.eyetv.ui.activity.PlayViewActivity")){
				applicationMinimize();
			}
			Log.d(TAG,"Current Activity is PlayViewActivity we don't do anything");
			ret = false;
		}
		return ret;
	}

	protected void applicationMinimize() {

		// Tears down only what applicationResume set up; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so a repeat call must do
		// nothing.
		if (! mUIIsDisconnected) 
		{
			Log.d(TAG,"\\ applicationMinimize");
			Context ctxt = getApplicationContext();
			ctxt.unregisterReceiver(mWiFiReceiver);
			ctxt.unregisterReceiver(mVolumeReceiver);
			// Must give the same answer as in applicationResume, since mUsbReceiver is only
			// registered there under the same check.
			if (Feature.Device.needsUsb()) {
				Log.d(TAG,"applicationMinimize---Feature.Device.needsUsb()");
				ctxt.unregisterReceiver(mUsbReceiver);
			}

			if (Feature.Dyle.Drm) {
				Log.d(TAG,"applicationMinimize---Feature.Dyle.Drm==true");
			}
			else {
				Globals.stopWifiAutoConnectDiscovery(true, false, true);
				NetworkUtils.getSSID();
			}

			Globals.stopIPDeviceDiscovery();

			Globals.cleanChannelListsScreenShots();

			EyeTVDevice eyeTvDevice = Globals.getCurrentDevice();
			boolean keepCurrentDevice;
			// USB and Meron devices are dropped along with the rest, while any other current
			// device, or none, is kept; e.g. a current EyeTVDeviceUSB leads to
			// removeAllDevices(false).
			if (null != eyeTvDevice && 
					( eyeTvDevice instanceof EyeTVDeviceUSB || eyeTvDevice instanceof EyeTVDeviceMeron)) {
				Log.d(TAG, "EyeTVApp---applicationMinimize---keepCurrentDevice = false");
				keepCurrentDevice = false;
			} else {
			    keepCurrentDevice = true;
			}
			Log.d(TAG, "EyeTVApp---applicationMinimize---keepCurrentDevice = " + keepCurrentDevice);
			Globals.removeAllDevices(keepCurrentDevice);


			if (Feature.Dyle.ExpwayAudienceMeasurement) {
				Settings.Global.LastSelectedCategory.setValue(0);
				Log.d(TAG,"---applicationMinimize---Feature.Dyle.ExpwayAudienceMeasurement== true");
				
				Globals.setForceReloadFragment(true);
			}

			Config.getPortableLib().onApplicationMinimized();

			Log.d(TAG,"/ applicationMinimize");
		}
		Log.d(TAG,"---applicationMinimize---mUIIsDisconnected = true");
		// Set even when nothing was torn down, so the next non-splash resume always runs the
		// setup.
		mUIIsDisconnected = true;
	}

	protected void applicationResume() {

		Log.d(TAG, " ----- applicationResume");
		// Runs setup only on the first resume or after a minimize; later resumes while connected
		// skip it.
		if (mUIIsDisconnected) 
		{
			Log.d(TAG, "\\ applicationResume mUIIsDisconnected = " + mUIIsDisconnected);
			Context ctxt = getApplicationContext();
			ctxt.registerReceiver(mVolumeReceiver, new IntentFilter(VolumeBroadcastReceiver.VOLUME_CHANGED_ACTION));
			// Registering the same receiver twice with different filters makes it receive both
			// actions; a single unregisterReceiver call in applicationMinimize removes both
			// registrations.
			ctxt.registerReceiver(mWiFiReceiver, new IntentFilter(WiFiBroadcastReceiver.STATE_CHANGE));
			ctxt.registerReceiver(mWiFiReceiver, new IntentFilter(WiFiBroadcastReceiver.CONNECTIVITY_CHANGE));
			if (Feature.Device.needsUsb()) {
				ctxt.registerReceiver(mUsbReceiver,
						new IntentFilter(UsbBroadcastReceiver.DEVICE_ATTACHED));
				ctxt.registerReceiver(mUsbReceiver, 
						new IntentFilter(UsbBroadcastReceiver.DEVICE_DETACHED));
				ctxt.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
			}

			// Puts back the current device that applicationMinimize may have kept, before static,
			// USB and network devices are added.
			Globals.addDiscoveredDevice(Globals.getCurrentDevice(), false, false, true);
			Globals.addStaticDevices();

			Globals.checkForUsbDevices();

			Globals.startIPDeviceDiscovery();

			if (Feature.Dyle.Drm) {
				Globals.removeAllWifiNetworksWithSSIDPrefix(Feature.Wifi.SSIDPrefix);
			} else {
				Globals.startWifiAutoConnectDiscovery();
			}

			Config.getPortableLib().onApplicationRestored();

			Log.d(TAG, "/ applicationResume");
		}
		// Also reached on every resume while already connected, leaving the flag false.
		mUIIsDisconnected = false;
	}


	protected class WiFiBroadcastReceiver extends BroadcastReceiver {

		public static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";
		public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reads the current connection state rather than the intent, so both registered
			// actions are handled the same way.
			boolean isWifiConnected = NetworkUtils.isWiFiConnected();
			boolean isEthernetConnected = NetworkUtils.isEthernetConnected();
			
			Globals.distributeNetworkChanged(isWifiConnected, isEthernetConnected);
			
			// Either Wi-Fi or Ethernet is enough for IP discovery; with neither, discovery stops
			// and network devices are removed.
			if (isWifiConnected || isEthernetConnected) {
				Globals.startIPDeviceDiscovery();
			} else {
				Globals.stopIPDeviceDiscovery();
				Globals.removeNetworkDevices();
				
			}
			
			

		}
	}

	public static class VolumeBroadcastReceiver extends BroadcastReceiver {

		public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {

			Globals.distributeVolumeChanged();

		}
	}

	protected class UsbBroadcastReceiver extends BroadcastReceiver {
		private static final String TAG = "UsbBroadcastReceiver";

		public static final String DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
		public static final String DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "broadcastReceiver action:"+action.toString()+ " this="+this);
			// UsbManager's action constants hold the same strings as DEVICE_ATTACHED and
			// DEVICE_DETACHED, which were used for registration.
			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (usbDevice != null) {
					Log.i(TAG, "onReceive() ACTION_USB_DEVICE_ATTACHED device found ");
					// Attach and detach pass the raw UsbDevice to Globals; only the permission
					// result below converts it to an EyeTVDevice.
					Globals.addDiscoveredUsbDevice(usbDevice);
				}else {
					Log.i(TAG, "onReceive() ACTION_USB_DEVICE_ATTACHED device NOT found ");
				}
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (usbDevice != null) {
					Log.i(TAG, "onReceive() ACTION_USB_DEVICE_DETACHED device found ");
					Globals.removeDiscoveredUsbDevice(usbDevice);
				}else {
					Log.i(TAG, "onReceive() ACTION_USB_DEVICE_DETACHED device NOT found ");
				}
			} else if (ACTION_USB_PERMISSION.equals(action)) {
				// Serializes permission handling on this receiver instance.
				synchronized (this) {
					UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (usbDevice != null) {
						// A missing EXTRA_PERMISSION_GRANTED counts as denied, and a denied device
						// is only logged, not added.
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							Log.i("usb", "permission granted for device " + usbDevice);
							Globals.addDiscoveredDevice(UsbDeviceManager.getEyeTVDeviceFromUsbDevice(usbDevice), true, true, false);
						} else {
							Log.i("usb", "permission denied for device " + usbDevice);
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Log.d(TAG,"onActivityCreated: ------ "+activity.getLocalClassName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Log.d(TAG,"onActivityStarted: ------ "+activity.getLocalClassName());
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.d(TAG,"onActivityResumed: ------ "+activity.getLocalClassName());
		// Cancels a pending minimize when another activity resumes within the delay, e.g. when
		// moving from one activity to the next.
		mDisconnectUITimer.stopTimer();
		// The splash screen's resume starts no receivers or discovery; the resume of the activity
		// after it does.
		if (!(activity instanceof SplashScreenActivity))
		{
            applicationResume();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Stored before the timer starts so OnTimer sees which activity was paused.
		mActivityName = activity.getLocalClassName();
		Log.d(TAG,"onActivityPaused: ------ "+mActivityName);
		mDisconnectUITimer.startTimer();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Log.d(TAG,"onActivityStopped: ------ "+activity.getLocalClassName());
		
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Log.d(TAG,"onActivityDestroyed: ------ "+activity.getLocalClassName());
	}

}
