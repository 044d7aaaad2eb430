package com.evmero.eyetv.service.epg;

import android.util.Log;

import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.utils.ChannelUtils;
import com.evmero.eyetv.utils.EPGUtils;
import com.evmero.eyetv.utils.ThreadUtils;

/**
 * Poll the given channels for their EPG data. The channels are polled
 * sequentially in a background thread.
 */
public class EpgCollector
{
	/**
	 * Both callbacks run on the collection thread, not on the caller's thread, so handlers must
	 * hand off any work that needs another thread.
	 */
	public interface EpgCollectorEventHandler
	{
		/* This function is called in scan thread's context. */
		void onNewEvents(int nTotalEvents, int nNewItems, Channel ch);

		void onEpgCurrentNextComplete(Channel ch);
	}

	private boolean m_bPlayerInitialized = false;
	private boolean m_bPaused = false;

	/* Listen to search request events */
	class Request
	{
		public volatile boolean Requested = false;
		public volatile boolean Done = true;

		private String name;

		Request(String name)
		{
			this.name = name;
		}

		/**
		 * Sets Requested, then blocks until the collection thread sets Done or the timeout passes.
		 */
		public boolean RequestAndWait(long timeout)
		{
			Done = false;
			Requested = true;
			return WaitForRequest(timeout);
		}

		/**
		 * Done is checked every threadStopTimeoutMsec (100 ms), so the wait can run past the
		 * timeout by up to one interval. With a 100 ms timeout it sleeps twice, about 200 ms,
		 * before giving up.
		 */
		public boolean WaitForRequest(long timeout)
		{
			boolean bSuccess = false;

			long tStart = System.currentTimeMillis();
			while (true)
			{
				/* Wait till epg collection has stopped */
				if (Done)
				{
					bSuccess = true;
					break;
				}

				ThreadUtils.sleep(threadStopTimeoutMsec);

				if (System.currentTimeMillis() - tStart > timeout)
				{
					Log.w(TAG, String.format("%s: - request timed out", name));
					// After a timeout Done is forced to true, so callers treat the thread as gone
					// even if it is still running.
					Done = true;
					break;
				}
			}

			return bSuccess;
		}
	}

	/**
	 * While no collection thread runs, Done of this request is true. startEpgCollection and
	 * stopEpgCollection use it to tell whether a thread is running.
	 */
	private Request mTerminateRequest = new Request("Thread termination");
	private Request mListUpdateRequest = new Request("Channellist update");

	/* For passing the parameters to the thread */
	class Parameters
	{
		public EpgCollectorEventHandler eventHandler = null;
		public boolean mCollectFullEpg = true;
		public ChannelList scanChannels = null;
	}

	/**
	 * Written whole by startEpgCollection and read by the thread only at the top of each outer
	 * pass. Replacing the object, instead of editing its fields, gives the thread one consistent
	 * set.
	 */
	Parameters newParams;

	private static final String TAG = "EPG EpgCollector";

	/********************************************************************************
	 *
	 * CONSTANTS
	 *
	 ********************************************************************************/
	private static final int threadStopTimeoutMsec = 100;
	private static final int tuneTimeoutMsec = 3000;

	private static final int statusPollIntervalMsec = 800;
	private static final int maxWaitWithoutNewDataMsec = 6000;
	/**
	 * Per-channel polling cap. At 800 ms per poll that is about 75 polls.
	 */
	private int maxCollectDurationMsec = 60000; // 1 min

	/********************************************************************************
	 *
	 * METHODS
	 *
	 ********************************************************************************/

	/*
	 * Start collecting EPG for a single channel.
	 */
	public void startEpgCollection(Channel channel, EpgCollectorEventHandler eventHandler, boolean bFullEpg)
	{
		ChannelList singleChannelList = new ChannelList();
		singleChannelList.addChannel(channel);
		startEpgCollection(singleChannelList, eventHandler, bFullEpg);
	}

	/*
	 * Start collection of EPG data for the channel argument (any channels
	 * currently waiting for their data will be discarded)
	 */
	public void startEpgCollection(ChannelList scanChannels, EpgCollectorEventHandler eventHandler, boolean bFullEpg)
	{
		/* Set the parameters for the data collection thread */
		newParams = new Parameters();
		newParams.scanChannels = scanChannels;
		newParams.eventHandler = eventHandler;
		newParams.mCollectFullEpg = bFullEpg;
		// Starting a collection always clears an earlier pause.
		m_bPaused = false;

		boolean bCreateThread = true;

		/* Is the thread is running? */
		if (!mTerminateRequest.Done)
		{
			Log.i(TAG, "EpgCollector.startEpgCollection() - update parameters");

			/*
			 * The thread is running. Since the device and may frontend object
			 * must stay, only update the channel list.
			 */
			boolean bSuccess = mListUpdateRequest.RequestAndWait(2000);
			Log.i(TAG, "EpgCollector.startEpgCollection() - mListUpdateRequest returned success=" + (bSuccess ? "1" : "0"));

			if (bSuccess)
			{
				/* The list was updated. The thread is all right */
				bCreateThread = false;
			}
			else
			{
				/*
				 * The thread could not update interactively. We have to stop
				 * the thread and recreate it using the new parameters.
				 */
				stopEpgCollection();
				bCreateThread = true;
			}
		}

		if (bCreateThread)
		{
			/* The thread is not running: Start the collection thread */
			Log.i(TAG, "EpgCollector.startEpgCollection() - start thread");
			// Done is cleared before the thread starts, so a second call made before the thread
			// runs takes the update path instead of starting another thread.
			mTerminateRequest = new Request("Thread termination");
			mTerminateRequest.Done = false;

			doCollect();
		}
	}

	/*
	 * Stop running EPG collection and release the player.
	 */
	public void stopEpgCollection()
	{
		/*
		 * If the EPG collection is running, terminate it.
		 */
		if (mTerminateRequest.Done)
		{
			Log.d(TAG, "EpgCollector.stopEpgCollection() - thread is already stopped");
			playerRelease();
		}
		else
		{
			Log.i(TAG, "\\ EpgCollector.stopEpgCollection() - wait for thread termination");
			// Waits only about 100–200 ms. If the thread has not stopped by then, the player is
			// released anyway.
			mTerminateRequest.RequestAndWait(threadStopTimeoutMsec);
			Log.i(TAG, "/ EpgCollector.stopEpgCollection() - thread is terminated");

			playerRelease();
		}
	}

	/*
	 * Pause/Unpause the thread. The thread is not actually stopped, but
	 * polling is suspended.
	 */
	public void pauseEpgCollection(boolean bPause)
	{
		m_bPaused = bPause;
	}

	/**
	 * The player is opened once per thread and kept across channel list updates. Only
	 * stopEpgCollection releases it; the thread does not release it on exit.
	 */
	private void playerInit()
	{
		/* Get the current device */
		EyeTVDevice device = Globals.getCurrentDevice();

		if (device != null)
		{
			Log.d(TAG, "initPlayer() - playerInit()");
			device.playerInit(PlayerMode.PLAYERMODE_EPG, false, null);
			m_bPlayerInitialized = true;
		}
	}

	private boolean deviceTune(Channel channel)
	{
		/* Get the current device */
		EyeTVDevice device = Globals.getCurrentDevice();

		if (device != null)
		{
			return device.selectChannelSync(channel, tuneTimeoutMsec);
		}

		return false;
	}

	private void playerRelease()
	{
		/* Make sure that there is an open player instance */
		if (m_bPlayerInitialized)
		{
			/* Get the current device */
			EyeTVDevice device = Globals.getCurrentDevice();

			if (device != null)
			{
				Log.d(TAG, "\\ EpgCollector.playerRelease()");
				device.playerRelease();
				Log.d(TAG, "/ EpgCollector.playerRelease()");
			}

			// Cleared even when no device is present, so a later playerInit runs again.
			m_bPlayerInitialized = false;
		}
	}

	/**
	 * The database is read only when the channel's cached flag says the EPG is not up to date.
	 */
	boolean hasCurrentNext(Channel channel)
	{
		/*
		 * Might happen sometimes that the cache is empty, check database too
		 */
		if (!channel.isEpgUptodate())
			ChannelUtils.updateCurrentNextFromDatabase(channel);

		return channel.isEpgUptodate();
	}

	private void doCollect()
	{
		final Request terminateRequest = mTerminateRequest;
		new Thread(new Runnable()
		{
			public void run()
			{
				// Below Thread.NORM_PRIORITY (5), so polling yields to playback and UI threads.
				Thread.currentThread().setPriority(3);
				Log.i(TAG, "Thread started");

				terminateRequest.Done = false;

				/* Initialize the device player if it hasn't happened yet */
				if (!m_bPlayerInitialized && !terminateRequest.Requested)
				{
					playerInit();
				}

				if (m_bPlayerInitialized)
				{
					/*
					 * Detect changes in the Channel list or termination of the
					 * thread request and restart all actions
					 */
					do
					{
						// The parameters are taken before the flags are cleared, so a list posted
						// after this point sets Requested again and causes another pass.
						Parameters params = newParams;
						mListUpdateRequest.Done = true;
						mListUpdateRequest.Requested = false;

						/* Is termination for this thread requested? */
						if (terminateRequest.Requested)
						{
							break;
						}

						/* Check, for every channel if we want EPG */
						for (Channel channel : params.scanChannels.getChannels())
						{
							if (terminateRequest.Requested)
							{
								break;
							}

							/* Cancel everything if there is a new Channel list */
							if (mListUpdateRequest.Requested)
							{
								break;
							}

							Log.i(TAG, "===================================");
							String channelName = String.format("EPG collection for %s", channel.toString());
							Log.i(TAG, String.format("%s", channelName));

							/* Is there no current device? */
							if (Globals.getCurrentDevice() == null)
							{
								break;
							}

							/*
							 * If "collect full epg" is not requested, let tuning
							 * only occur if the channel.epg() is empty or outdated.
							 * Ignore channels for which tuning fails.
							 */
							boolean bSkipTune = !params.mCollectFullEpg && hasCurrentNext(channel);
							if (!bSkipTune && !deviceTune(channel))
							{
								continue;
							}

							/*
							 * With some EPG items arriving it's not immediately
							 * interesting to report new items. There may be some
							 * coming later. We just regularly check for EPG items
							 * of this channel and report these items every time
							 * they show up.
							 */
							long lastNewEPG = System.currentTimeMillis();
							long tStart = lastNewEPG;
							int nLastItemCount = 0;
							boolean bCurrentNextNotified = false;
							// This channel ends after 60 s in total, after 6 s without new
							// entries, once current/next is found when full EPG is off, or on a
							// terminate or list update request.
							while (!(terminateRequest.Requested || mListUpdateRequest.Requested))
							{
								long now = System.currentTimeMillis();

								/*
								 * Stop collecting if the collection time has
								 * elapsed.
								 */
								if (now - tStart > maxCollectDurationMsec)
								{
									Log.i(TAG, "Poll EPG: maximum collection time elapsed -> stop (this channel)");
									break;
								}

								long currentTimeUtc = EPGUtils.getCurrentTimeSec();
								// -1 is passed when only current/next is wanted. Full mode asks
								// for the next 7 days (604800 s).
								long untilTimeUtc = -1;
								if (params.mCollectFullEpg)
									untilTimeUtc = currentTimeUtc + (7 * 24 * 60 * 60);

								int newItemCount = Globals.getEpgNumEntriesForChannel(channel, params.mCollectFullEpg,
										currentTimeUtc, untilTimeUtc);

								// The count starts at 0, so the first nonzero count is reported
								// entirely as new items.
								int nNewItems = newItemCount - nLastItemCount;
								if (nNewItems > 0)
								{
									Log.d(TAG, String.format("%s: %d items available", channelName, newItemCount));

									if (params.eventHandler != null)
									{
										params.eventHandler.onNewEvents(newItemCount, nNewItems, channel);
									}

									nLastItemCount = newItemCount;
									lastNewEPG = now;
								}
								else
								{
									// The 6 s is measured from the tune or from the last growth. A
									// count that shrinks does not reset it.
									if (now - lastNewEPG > maxWaitWithoutNewDataMsec)
									{
										Log.i(TAG, "Poll EPG: no more new data -> stop (this channel)");
										break;
									}
								}

								/*
								 * Once current/next is available, notify it. If
								 * the full epg is not requested, go to the next
								 * channel.
								 */
								if (newItemCount >= 2 && (!bCurrentNextNotified & hasCurrentNext(channel)))
								{
									Log.i(TAG, String.format("%s: current/next available", channelName));
									if (params.eventHandler != null)
									{
										params.eventHandler.onEpgCurrentNextComplete(channel);
									}
									if (!params.mCollectFullEpg)
									{
										Log.i(TAG, "Poll EPG: current/next available -> stop (this channel)");
										break;
									}
									bCurrentNextNotified = true;
								}

								/* Wait while the collection is paused */
								while (m_bPaused && !(terminateRequest.Requested || mListUpdateRequest.Requested))
								{
									ThreadUtils.sleep(20);
								}

								/* Wait for the next status poll */
								{
									// Sleeps in 20 ms steps, so a terminate or list update request
									// is seen within about 20 ms instead of after 800.
									long tStop = System.currentTimeMillis() + statusPollIntervalMsec;
									while (!(terminateRequest.Requested || mListUpdateRequest.Requested)
											&& System.currentTimeMillis() <= tStop)
									{
										ThreadUtils.sleep(20);
									}
								}
							}
						}
					} while (mListUpdateRequest.Requested);
				}

				/*
				 * Signal that the thread has terminated.
				 */
				terminateRequest.Done = true;
			}
		}).start();
	}
}
