/*
 * Lets code on any thread report device, network and error events: each public method posts a
 * Runnable to mHandler, and that Runnable later calls the matching method of the current UI
 * callback. The no-argument Handler constructor binds delivery to the Looper of the thread that
 * builds this object, so that thread must have a Looper. mUICallbackLock is shared by
 * setUICallback and every Runnable, so the callback is read at delivery time and events posted
 * before setUICallback(null) but run afterwards are dropped.
 */
package com.evmero.eyetv.app;

import android.os.Handler;

// Forwards device and network events to the UI callback on the handler's thread.
public class EyeTVEventCallback {

	/**
	 * Plain int codes; onEyeTVEvent forwards whatever int it gets without checking it against
	 * these.
	 */
	public static final int MSG_EYETV_EVENT_SSDP_STATE = 0x10000002;
	
	public static final int MSG_EYETV_EVENT_UNSUPPORTED_DEVICE = 0x10000001;
	
	public static final int MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED = 0x10000004;

	public static final int MSG_EYETV_EVENT_VOLUME_CHANGED = 0x10000003;
	public static final int MSG_EYETV_EVENT_BROKEN_USB_IMPLEMENTATION = 0x10000005;

	public static interface CallbackInterface {
		
		public void onEyeTVDeviceFound(boolean isOurDevice);
		
		public void onEyeTVDeviceRemoved(boolean isOurDevice);
		
		public void onNetworkChanged(boolean isWiFiAvailable, boolean isEthernetAvailable);
		
		public void onEyeTVEvent(int eventCode);
		
		public void onEyeTVDeviceErrorMessage(String errorMessage);
		
	}
	
	private Handler mHandler;
	private CallbackInterface mUICallback;
	/**
	 * Guards mUICallback between setUICallback and the posted Runnables, which run on the
	 * handler's thread.
	 */
	private Object mUICallbackLock;
	
	public EyeTVEventCallback() {
		mHandler = new Handler();
		mUICallback = null;
		mUICallbackLock = new Object();
	}

	public void setUICallback(CallbackInterface callback) {
		
		synchronized (mUICallbackLock) {
			mUICallback = callback;
		}
	}

	public final void onEyeTVDeviceFound(final boolean isOurDevice) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mUICallbackLock) {
					// The null check happens when the Runnable runs, not when it was posted.
					if(mUICallback != null) {
						mUICallback.onEyeTVDeviceFound(isOurDevice);
					}
				}
			}
		});
	}
	public final void onEyeTVDeviceRemoved(final boolean isOurDevice) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mUICallbackLock) {
					if(mUICallback != null) {
						mUICallback.onEyeTVDeviceRemoved(isOurDevice);
					}
				}
			}
		});
	}
	
	/**
	 * Reports through the same onEyeTVDeviceRemoved UI method as onEyeTVDeviceRemoved, so the UI
	 * receives both kinds of removal the same way.
	 */
	public final void onEyeTVNetstreamDeviceRemoved(final boolean isOurDevice) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mUICallbackLock) {
					if(mUICallback != null) {
						mUICallback.onEyeTVDeviceRemoved(isOurDevice);
					}
				}
			}
		});
	}
	
	public final void onNetworkChanged(final boolean isWiFiAvailable, final boolean isEthernetAvailable) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mUICallbackLock) {
					if(mUICallback != null) {
						mUICallback.onNetworkChanged(isWiFiAvailable, isEthernetAvailable);
					}
				}
			}
		});
	}
	
	public final void onEyeTVEvent(final int eventCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mUICallbackLock) {
					if(mUICallback != null) {
						mUICallback.onEyeTVEvent(eventCode);
					}
				}
			}
		});
	}
	
	public final void onEyeTVDeviceErrorMessage(final String errorMessage) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mUICallbackLock) {
					if(mUICallback != null) {
						mUICallback.onEyeTVDeviceErrorMessage(errorMessage);
					}
				}
			}
		});
	}
	
}
