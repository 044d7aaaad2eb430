/*
 * Watches the portable library's cumulative broken-packet counter on a background thread and
 * raises an alert when bursts of broken packets recur at a steady interval. The thread samples
 * every 100 ms. It records a PacketCounter in a ring buffer when more than MAX_BROKEN_PACKETS
 * arrive in one sample and at least the minimum interval has passed since the last record. Every
 * 100 samples, analyzeBrokenPacketInterval compares the gaps between records. When enough gaps
 * agree within ±10% and lie in the configured window, the listener is called through a Handler on
 * the constructing thread and the buffer is cleared. start and stop toggle an abort flag, and a
 * generation number retires older threads when start is called again.
 */
package com.evmero.eyetv.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.CollectionUtils;
import com.evmero.eyetv.utils.LocationUtils;
import com.evmero.eyetv.utils.PlayerUtils;
import com.evmero.eyetv.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PacketMonitor
{
    final static String TAG = "PacketMonitor";

    final static int MAX_BROKEN_PACKETS = 5;
    final static int MAX_RINGBUF_SIZE = 100;

    /**
     * Read by the sampling thread on each loop pass; stop sets it and start clears it.
     */
    private volatile boolean    mAbortThread = false;
    /**
     * Bumped by each start; a sampling thread exits once this no longer matches the value it
     * captured, so only the newest thread keeps running.
     */
    private volatile int        mMonitorGeneration = 0;
    private int                 mBrokenCounter = 0;
    /**
     * Counter value from the previous sample; it is kept across stop and start, so the first
     * sample after a restart is compared with the earlier thread's last reading.
     */
    private int                 mLastBrokenPacketCount = 0;
    /**
     * Minimum number of matching gaps needed before the listener fires.
     */
    private int                 mAlertThreshold = 3;
    /**
     * Bounds of the accepted gap between recorded bursts, set by setTimeIntervalMSec; the
     * constructor replaces these defaults with 54000 and 66000.
     */
    private int                 mMaxTimeIntervalMSec = 70000;
    private int                 mMinTimeIntervalMSec = 50000;
    private Handler             mHandler = null;
    private PacketMonitorListener mListener;
    /**
     * Shared by every monitor built with createPacketMonitorAlert, so only one warning is raised
     * at a time; only the dialog's click handler clears it.
     */
    static boolean              isAlertVisible;

    /**
     * One recorded burst: the broken packets seen in a single 100 ms sample and the wall-clock
     * time of that sample.
     */
    class PacketCounter
    {
        public int  mCount;
        public int  mCountBroken;
        public long mTimeStamp;
        public PacketCounter(int count, int countBroken, long millisecs) {
            mCount = count;
            mCountBroken = countBroken;
            mTimeStamp = millisecs;
        }
    }

    /**
     * Recorded bursts awaiting analysis; the sampling thread writes them, and they are cleared
     * after an alert.
     */
    CollectionUtils.CircularArrayList<PacketCounter> mPacketCounterList = new CollectionUtils.CircularArrayList<PacketCounter>(MAX_RINGBUF_SIZE);

    // Construction
    //--------------
    public PacketMonitor(PacketMonitorListener listener, int alertThresholdFOC)
    {
        // Handler() binds to the Looper of the constructing thread, and listener callbacks are
        // later posted there.
        mHandler = new Handler();

        mListener = listener;
        mAlertThreshold = alertThresholdFOC;

        setTimeIntervalMSec(60000);
    }

    public static PacketMonitor createPacketMonitorAlert(final Activity activity, int alertThresholdFOC)
    {
        return new PacketMonitor(new PacketMonitorListener()
        {
            @Override
            public void OnBrokenPacketsAlert(int fequencyOfCheck)
            {
                if(!isAlertVisible)
                {
                    showLocationServiceWarning(activity);
                    // The flag is set right after the call, whether or not the inner conditions
                    // let the dialog appear.
                    isAlertVisible = true;
                }
            }
        }, alertThresholdFOC);
    }

    // Public Methods
    //----------------
    public void start()
    {
        mAbortThread = false;
        // Each call spawns a new thread, and a thread from an earlier call exits at its next check
        // because the generation changes.
        monitorPacketsThread();
    }

    public void stop()
    {
        mAbortThread = true;
    }


    /**
     * Turns a nominal interval into a ±10% window with integer arithmetic; 60000 gives a variance
     * of 6000, so the window is 54000 to 66000.
     */
    public void setTimeIntervalMSec(int timeIntervalMSec)
    {
        int variance = timeIntervalMSec * 10 / 100;
        mMaxTimeIntervalMSec = timeIntervalMSec + variance;
        mMinTimeIntervalMSec = timeIntervalMSec - variance;
    }

    // Implementation
    //----------------
    private void monitorPacketsThread()
    {
        final int sample_rate_mSec = 100;
        // Captured per thread, so a later start retires this thread without needing stop.
        final int generation = ++mMonitorGeneration;
        new Thread(new Runnable() {
			@Override
			public void run() {
                int counter = 0;
                long startMonitorMSec = 0;

                while(!mAbortThread && generation == mMonitorGeneration) {
                    ThreadUtils.sleep(sample_rate_mSec);
                    // The counter is cumulative, so its difference from the previous sample is the
                    // number of broken packets in this 100 ms step.
                    mBrokenCounter = Config.getPortableLib().getGlobalBrokenPacketCount();

                    int diff = mBrokenCounter - mLastBrokenPacketCount;
                    long millisecs = System.currentTimeMillis();
                    long diffTime = 0;
                    // Elapsed time is measured only for a burst; startMonitorMSec starts at 0, so
                    // the first burst is always far enough past it to be recorded.
                    if (diff > MAX_BROKEN_PACKETS) {
                        diffTime = millisecs - startMonitorMSec;
                    }

                    // A burst is recorded only if it comes at least mMinTimeIntervalMSec after the
                    // last recorded one, so records are never closer together than the window's
                    // lower bound.
                    if(diff > MAX_BROKEN_PACKETS && diffTime >= mMinTimeIntervalMSec) {
                        PacketCounter packetCounter = new PacketCounter(0, diff, millisecs);
                        try { mPacketCounterList.add(packetCounter); } catch(Exception e) {}
                        startMonitorMSec = millisecs;
                    }

                    mLastBrokenPacketCount = mBrokenCounter;
                    // Analysis runs on the first pass and then every 100 passes, which is about
                    // every 10 seconds at the 100 ms sample rate.
                    if(counter % MAX_RINGBUF_SIZE == 0) {
                        analyzeBrokenPacketInterval();
                    }
                    counter++;
                }
			}}).start();
    }

    @SuppressLint("UseSparseArrays")
    private void analyzeBrokenPacketInterval()
    {
        long lastStamp = 0;
        PacketCounter packetCounter;
        packetCounter = null;
        ArrayList<Long> timeDifferences = new ArrayList<Long>(mPacketCounterList.size());
        boolean bFirstElement = true;
        for(int i = 0; i < mPacketCounterList.size(); i++)
        {
            try
            {
                packetCounter = mPacketCounterList.get(i);
                // Entries at or below the burst size are skipped without updating lastStamp, so
                // the next gap spans across them.
                if(packetCounter == null || packetCounter.mCountBroken <= MAX_BROKEN_PACKETS)
                {
                    continue;
                }
                // The first qualifying record has no predecessor and only sets lastStamp.
                if(!bFirstElement)
                {
                    long tDiff = packetCounter.mTimeStamp - lastStamp;
                    Log.d(TAG, String.format("TimeDiff: %d, %d", tDiff, packetCounter.mTimeStamp));
                    timeDifferences.add(tDiff);
                }
            }
            catch(Exception e)
            {
                // A failed read skips the index and leaves lastStamp and bFirstElement unchanged.
                continue;
            }
            try { lastStamp = packetCounter.mTimeStamp; } catch(Exception e) {}
            bFirstElement = false;
        }
        Map<Long, Integer> focMap = new HashMap<Long, Integer>();
        for(long timeDiff : timeDifferences)
        {
            // The tolerance is 10% of this gap rather than of the configured interval.
            int variance = (int) (timeDiff * 10 / 100);
            if(timeDiff >= mMinTimeIntervalMSec && timeDiff <= mMaxTimeIntervalMSec)
            {
                int foc = 0;
                for(long otherTimeDiff : timeDifferences)
                {
                    // The gap being tested also falls in its own range and counts itself.
                    if(otherTimeDiff <= timeDiff+variance && otherTimeDiff >= timeDiff-variance)
                    {
                        foc++;
                    }
                }
                if(foc > 0)
                {
                    // Equal gaps share one key and produce the same count, so overwriting an entry
                    // loses nothing.
                    focMap.put(timeDiff, foc);
                }
            }
        }
        if(focMap != null)
        {
            int maxFocu = 0;
            for(long timeDiff : focMap.keySet())
            {
                Log.d(TAG, String.format("FOC: %d, TimeDiff: %d", focMap.get(timeDiff), timeDiff));
                maxFocu = Math.max(maxFocu, focMap.get(timeDiff));
            }
            // The alert is posted to the Handler's thread, while the buffer is cleared here on the
            // sampling thread so the same bursts cannot trigger it again.
            if(maxFocu >= mAlertThreshold)
            {
                final int fequencyOfCheck = maxFocu;
                mHandler.post(new Runnable() { @Override public void run() { alertFOCListener(fequencyOfCheck); } });
                mPacketCounterList.clear();
            }
        }
    }

    private void alertFOCListener(int fequencyOfCheck)
    {
        if(mListener != null)
        {
            mListener.OnBrokenPacketsAlert(fequencyOfCheck);
        }
    }

    /**
     * Receives the highest matching-gap count once that count reaches the threshold.
     */
    public interface PacketMonitorListener
    {
        void OnBrokenPacketsAlert(int numberOfOccurence);
    }


    /**
     * Shows the location-service warning. By button, the click handler opens location settings,
     * opens a status page in the browser, or just closes; every button clears the visible flag.
     */
    public static void showLocationServiceWarning(final Activity activity)
    {
		showLocationServiceWarning(activity, new MessageDialog.OnClickListener() { @Override
		public void onClick(DialogInterface dialog, int button, boolean checked) {
			isAlertVisible = false;
			switch (button) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						activity.startActivity(intent);
					}
				});
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				String url = PlayerUtils.getPlayerStatusUrl(PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.AndroidWifiLocationServiceDropouts);
				Globals.openBrowserWithInternet(activity, url);
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
			// A ticked checkbox stores false at index 0, and the private overload then shows
			// nothing, because it requires true there.
			Settings.Global.ShowAlert.setValue(0, !checked);
		} });
				
     }
    
    private static void showLocationServiceWarning(final Activity activity, final MessageDialog.OnClickListener listener) {
        // Nothing is shown unless alerts are enabled in settings and the Wi-Fi location service is
        // reported as on.
        if(true == Settings.Global.ShowAlert.getValue(0) && LocationUtils.isWifiLocationServiceEnabled(activity))
        {
        	String title = activity.getString(android.R.string.dialog_alert_title);
        	String deviceName = Feature.Wifi.DeviceName;
        	String applicationName = activity.getString(R.string.app_name);           
        	// The message template takes the application name first and the Wi-Fi device name
        	// second.
        	String message = String.format(activity.getString(R.string.msg_wifi_location_services_enabled), applicationName, deviceName);
        	
        	MessageDialog messageDialog = new MessageDialog(activity, 
                    title, message,
                    true, true, true);
        	messageDialog.setIcon(android.R.drawable.ic_dialog_info);
        	messageDialog.showOkButton(R.string.button_open_settings);
        	messageDialog.showNeutralButton(R.string.more_info_label);
        	messageDialog.showCancelButton(android.R.string.ok);
        	messageDialog.setOnClickListener(listener);
        	messageDialog.show();
        }
    }

    // For testing
    private void testThread()
    {
        // Simulates a rising count: every 60th second it adds 11, and on other seconds it adds 10
        // when the counter divides by a random multiple of 100 from 100 to 500.
        new Thread(new Runnable() {
			@Override
			public void run() {
                int counter = 0;
			    while(!mAbortThread) {
                    int ran = myRandom(1, 6) * 100;
                    if(counter % 60 == 0) {
                        mBrokenCounter += 11;
                    }
                    else if(counter % ran == 0) {
                        mBrokenCounter += 10;
                    }
                    ThreadUtils.sleep(1000);
                    counter++;
                }
            }}).start();
    }

    /**
     * Math.random returns a value in [0, 1), so myRandom(1, 6) yields an int from 1 to 5.
     */
    private static int myRandom(double Min, double Max){
        return (int)(Math.random()*(Max-Min)+Min);
    }
}
