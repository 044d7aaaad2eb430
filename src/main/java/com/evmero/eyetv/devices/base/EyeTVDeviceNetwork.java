package com.evmero.eyetv.devices.base;

import android.util.Log;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.utils.NetworkUtils;
import com.evmero.eyetv.utils.TextUtils;
import com.evmero.eyetv.utils.ThreadUtils;

import java.net.Inet4Address;

/**
 * Base for devices reached over IP. It holds the address and, when enabled, a thread that pings
 * the device and removes it after a long silence.
 */
public abstract class EyeTVDeviceNetwork extends EyeTVDevice
{
    private static final String TAG = "EyeTVDeviceIP";

    protected String mAddress = "";
    protected Inet4Address mInetAddress = null;
    protected int mPort = 0;
    protected boolean mUsePingThread = false;

	
	public EyeTVDeviceNetwork(int DeviceType, String deviceName, String IpAddressDefault, int Port, boolean UsePingThread)
	{
		super(DeviceType, 1, deviceName);
		
		// A null address becomes empty. mInetAddress is derived once here and is not updated
		// later.
		mAddress = TextUtils.NoNullString(IpAddressDefault);
		mPort = Port;

        mInetAddress = NetworkUtils.getInetAddressFromAddress(mAddress);
        mUsePingThread = UsePingThread;
	}
	//--------------------------------------------------------------------------------------------------
	public String getAddress()
	{
		return mAddress;
	}
	
	public static String getAddress(EyeTVDevice eyeTVDevice)
	{
		// Non-network devices, including null, yield an empty string.
		if(eyeTVDevice instanceof EyeTVDeviceNetwork)
		{
			return ((EyeTVDeviceNetwork)eyeTVDevice).getAddress();
		}
		return "";
	}
	
	public static void startPingThread(EyeTVDevice eyeTVDevice)
	{
        if(eyeTVDevice instanceof EyeTVDeviceNetwork)
        {
            ((EyeTVDeviceNetwork)eyeTVDevice).startPingThread();
        }
	}
	public static void stopPingThread(EyeTVDevice eyeTVDevice)
	{
        if(eyeTVDevice instanceof EyeTVDeviceNetwork)
        {
            ((EyeTVDeviceNetwork)eyeTVDevice).stopPingThread();
        }
	}

    private Object mPingThreadLock = new Object();
    protected volatile Thread mPingThread = null;


    public void startPingThread()
	{
        // Devices built without the ping flag never get a thread, and this call does nothing for
        // them.
        if(!mUsePingThread)
        {
            return;
        }

        synchronized (mPingThreadLock)
        {
            // Any running thread is stopped and joined first, so each device has at most one ping
            // thread.
            stopPingThread();
            mPingThread = new PingDeviceThread(this, mInetAddress);
            mPingThread.start();
        }
	}

	public void stopPingThread()
	{
        // A ping thread that timed out comes here through removeDiscoveredDevice after clearing its
        // reference; it must not wait for the lock that a stopper joining it holds.
        if(mPingThread == null)
        {
            return;
        }
        synchronized (mPingThreadLock)
        {
            Thread pingThread = mPingThread;
            if(pingThread != null)
            {
                // The interrupt makes the loop exit at its next check. join then waits for it, so
                // this call may block while a ping is in progress.
                pingThread.interrupt();
                try
                {
                    pingThread.join();
                }
                catch(Exception e)
                {
                    Log.e(TAG, e.toString());
                }
                mPingThread = null;
            }
        }
	}

    /**
     * Called by the ping thread itself on timeout. It only clears the reference and does not join,
     * so the thread never waits on itself. It takes no lock: a stopper may hold it while joining
     * this very thread.
     */
    private void cleanPingThread()
    {
        mPingThread = null;
    }


	class PingDeviceThread extends Thread
	{
        /**
         * Pings every 5 s while the device answers and every 1 s while it does not. After 30 s
         * without a reply the device is dropped.
         */
        private final static long DEVICE_CHECK_INTERVAL_HIGH_MS = 5000;
        private final static long DEVICE_CHECK_INTERVAL_LOW_MS = 1000;
        private final static long DEVICE_TIMEOUT_MS = 1000*30;
        private final static int DEVICE_PING_TIMEOUT_MS = 5000;

        private Inet4Address mInetAddress;
        private EyeTVDeviceNetwork mDevice;

		public PingDeviceThread(EyeTVDeviceNetwork device, Inet4Address inetAddress)
		{
            mDevice = device;
			mInetAddress = inetAddress;
		}

		@Override
		public void run()
		{
			boolean bPopRemove = false;

			// The timeout counts from thread start, so a device that never answers is dropped
			// about 30 s after starting.
			long lastReachableTime = System.currentTimeMillis();

            long nextCheck = System.currentTimeMillis();
            while(!isInterrupted())
            {
                // Wakes every 100 ms so an interrupt is noticed quickly. A true result from sleep
                // means stop.
                if(ThreadUtils.sleep(100))
                {
                    // exit here
                    break;
                }

                long now = System.currentTimeMillis();
                if(nextCheck < now)
                {
                    // speed up the polling dependent on reachable or not
                    boolean isReachable = false;
                    // With no parsed address no ping is sent, isReachable stays false, and the
                    // device times out after 30 s.
                    if(mInetAddress != null)
                    {
                        try
                        {
                            isReachable = mInetAddress.isReachable(DEVICE_PING_TIMEOUT_MS);
                            if(isReachable)
                            {
                                // device respond to ping update time
                                lastReachableTime = System.currentTimeMillis();
                            }
                            else
                            {
                                Log.e(TAG, String.format("PING FAILURE for device %s", mDevice.getDeviceName()));
                            }
                        }
                        catch(Exception e)
                        {
                            Log.e(TAG, e.toString());
                        }
                    }
                    // Counted from when the ping returned. A failed ping that used its full 5 s
                    // timeout is followed by the next one about 6 s after it started.
                    nextCheck = System.currentTimeMillis() + (isReachable ?  DEVICE_CHECK_INTERVAL_HIGH_MS : DEVICE_CHECK_INTERVAL_LOW_MS);
                }

                // no answer for DEVICE_TIMEOUT_MS -> leave thread and release device
                long TimeoutCheck = lastReachableTime + DEVICE_TIMEOUT_MS;
                // Checked on every 100 ms pass, not only after a ping.
                if(TimeoutCheck < System.currentTimeMillis())
                {
                    Log.e(TAG, String.format("PING TIMEOUT for device %s -> release", mDevice.getDeviceName()));
                    bPopRemove = true;
                    // Clears the device's reference to this thread before the thread exits.
                    mDevice.cleanPingThread();
                    break;
                }
			}

            // we are past TIMEOUTs -> remove the device
			if(bPopRemove)
			{
				// Runs only after a timeout. A stop through stopPingThread never removes the
				// device.
				Globals.removeDiscoveredDevice(mDevice, false);
			}
		}
	}

}
