package com.evmero.eyetv.devices.base;

import android.hardware.usb.UsbRequest;

import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.FirmwareUpdate;
import com.britevan.eyetv.portablelib.swig.GenericDeviceSWI;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.portablelib.swig.PropertySWI;
import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation.InUseInformation;
import com.evmero.eyetv.settings.Settings;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

/**
 * Base of every device. The engine's device object (mGenericDevice) is created by
 * createGenericDevice, set up by the subclasses in initializeGenericDevice, and released by
 * destroyGenericDevice. Without it every call below does nothing and every getter gives its empty
 * value. The engine calls back on a thread of its own; the listeners get the callbacks there.
 */
public abstract class EyeTVDevice
{
	protected GenericDeviceSWI mGenericDevice = null;
	protected String mDeviceName = "";
	/**
	 * The device type code, e.g. 5 for SAT>IP, and the kind: 1 network, 2 USB, 3 recording
	 * playback, 4 SPI.
	 */
	protected int mDeviceType;
	protected int mDeviceKind;

	private GenericDeviceListener mGenericDeviceListener = null;
	private PlayerControllerListener mPlayerControllerListener = null;
	private AutoscanListener mAutoscanListener = null;
	private EitListener mEitListener = null;

	public EyeTVDevice(int deviceType, int kind, String name)
	{
		mDeviceType = deviceType;
		mDeviceKind = kind;
		mDeviceName = name;
	}
	//--------------------------------------------------------------------------------------------------
	public void createGenericDevice()
	{
		if(mGenericDevice == null)
		{
			initializeGenericDevice();
		}
	}

	public void destroyGenericDevice()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.release();
			mGenericDevice = null;
			releaseGenericDeviceAfter();
		}
	}

	/**
	 * Subclasses call this first and then create their device on mGenericDevice.
	 */
	protected void initializeGenericDevice()
	{
		mGenericDevice = new GenericDevice();
	}

	/**
	 * Runs after the engine's device is released.
	 */
	protected void releaseGenericDeviceAfter()
	{
	}
	//--------------------------------------------------------------------------------------------------
	public String getDeviceName()
	{
		return mDeviceName;
	}

	public void setDeviceName(String deviceName)
	{
		mDeviceName = deviceName;
	}

	public int getDeviceType()
	{
		return mDeviceType;
	}

	/**
	 * The same type and name, as Settings.Device.LastDevice tells devices apart: a device found
	 * again (each M-SEARCH answer, each discovery round) is the one already in the list.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof EyeTVDevice && ((EyeTVDevice) obj).mDeviceType == mDeviceType
				&& ((EyeTVDevice) obj).getDeviceName().equals(getDeviceName());
	}

	@Override
	public int hashCode()
	{
		return mDeviceType * 31 + getDeviceName().hashCode();
	}

	/**
	 * 0 before the engine's device exists, then 1 connecting, 2 initialising, 3 ready.
	 */
	public int getInitializationState()
	{
		return mGenericDevice == null ? 0 : mGenericDevice.getInitializationState();
	}

	public boolean isFileStream()
	{
		return mDeviceKind == 3;
	}
	//--------------------------------------------------------------------------------------------------
	// Properties

	public boolean hasProperty(int property)
	{
		return mGenericDevice != null && mGenericDevice.hasProperty(property);
	}

	protected boolean isPropertyFlagSet(int property, int flag)
	{
		return mGenericDevice != null && (mGenericDevice.getPropertyFlags(property) & flag) != 0;
	}

	public int getCachedPropertyScalar(int property)
	{
		return mGenericDevice == null ? 0 : mGenericDevice.getCachedPropertyScalar(property);
	}

	public String getCachedPropertyString(int property)
	{
		return mGenericDevice == null ? "" : mGenericDevice.getCachedPropertyString(property);
	}

	public PropertySWI getCachedProperty(int property)
	{
		return mGenericDevice == null ? null : mGenericDevice.getCachedProperty(property);
	}

	/**
	 * The value arrives through GenericDeviceListener.CEDeviceGotProperty.
	 */
	public void getAsyncProperty(int property)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.getAsyncProperty(property);
		}
	}

	/**
	 * The result arrives through GenericDeviceListener.CEDeviceCommandFinished.
	 */
	public void setPropertyStringValue(int property, String value)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.setPropertyStringValue(property, value);
		}
	}

	public void setPropertyJsonStringValue(int property, String json)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.setPropertyJsonStringValue(property, json);
		}
	}

	/**
	 * The answer arrives through GenericDeviceListener.CEDeviceJSONCommandExecuted.
	 */
	public void executeJSONCommand(String json)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.executeJSONCommand(json);
		}
	}

	public boolean hasTunerType(int tunerType)
	{
		return mGenericDevice != null && mGenericDevice.hasTunerType(tunerType);
	}

	/**
	 * Null when the device keeps no in-use information.
	 */
	public InUseInformation getInUseInformations()
	{
		PropertySWI property = getCachedProperty(pglue.kCEGenericDevicePropertyInUseInformation);
		if(property == null || !property.isValid())
		{
			return null;
		}
		GenericDeviceProperty value = GenericDeviceProperty.createFromJson(property.getJsonExportString());
		if(value instanceof GenericDevicePropertyInUseInformation)
		{
			return ((GenericDevicePropertyInUseInformation)value).getInUseInformation();
		}
		return null;
	}

	public FirmwareUpdate getFirmwareUpdate()
	{
		return mGenericDevice == null ? null : mGenericDevice.getFirmwareUpdate(getFirmwarePath());
	}

	/**
	 * The folder the app copies the firmware files to.
	 */
	public String getFirmwarePath()
	{
		return Config.getAppPath() + File.separator + Config.PATH_NAME_TOMBEA_FIRMWARE;
	}

	/**
	 * Nonzero when activating the country code makes the device reboot.
	 */
	public int willRebootForCountryCode(String countryCode)
	{
		return mGenericDevice == null ? 0 : mGenericDevice.willRebootForCountryCode(countryCode);
	}
	//--------------------------------------------------------------------------------------------------
	// Tune, stream, record

	/**
	 * With startPlayer false the tuner only stays on the channel; with true
	 * GenericDeviceListener.CEDeviceDidTune follows. The engine retunes every time, so force
	 * changes nothing. The box streams with the transcoding profile of the settings.
	 */
	public void tuneChannel(Channel channel, boolean force, boolean startPlayer)
	{
		if(mGenericDevice != null && channel != null)
		{
			mGenericDevice.tuneToChannel(channel.getStoredChannel(), startPlayer, Settings.Global.TranscodingProfile.getValue());
		}
	}

	/**
	 * Blocks up to timeoutMs; true when the signal is locked.
	 */
	public boolean selectChannelSync(Channel channel, int timeoutMs)
	{
		return mGenericDevice != null && mGenericDevice.selectChannelSync(channel.getStoredChannel(), timeoutMs);
	}

	public void startStreaming()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.startStreaming();
		}
	}

	public void stopStreaming()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.stopStreaming();
		}
	}

	/**
	 * Records the tuned channel into the recording folder of the app.
	 */
	public void startRecording()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.startRecording(Config.getRecordingPath());
		}
	}

	public void stopRecording()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.stopRecording();
		}
	}

	public String getTranscodingProfile(StoredChannelSWI channel)
	{
		return mGenericDevice == null ? "" : mGenericDevice.getTranscodingProfile(channel);
	}
	//--------------------------------------------------------------------------------------------------
	// Scan

	/**
	 * Null detaches the listener; a running scan then aborts.
	 */
	public void setAutoscanListener(AutoscanListener listener)
	{
		mAutoscanListener = listener;
	}

	public void startAutoscanAsync(String country, tCESystemType systemType, IntVector frequencies, IntVector filters)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.startAutoscanAsync(country, systemType, frequencies, filters);
		}
	}

	/**
	 * The channels arrive through the AutoscanListener; false when the box has none.
	 */
	public boolean downloadChannelList(int orbitalPosition, String country, IntVector filters)
	{
		return mGenericDevice != null && mGenericDevice.downloadChannelList(orbitalPosition, country, filters);
	}
	//--------------------------------------------------------------------------------------------------
	// EPG

	public void setEitListener(EitListener listener)
	{
		mEitListener = listener;
	}

	/**
	 * The engine's EIT entries of a channel; times in seconds. With until -1 and full false only
	 * the present and following events at from, otherwise the events between from and until (-1:
	 * no end).
	 */
	public Vector<EPGEntry> getEpgForChannel(Channel channel, boolean full, long from, long until)
	{
		return new Vector<>(Arrays.asList(GenericDeviceSWI.getEpgForChannel(channel.getStoredChannel(), full, from, until)));
	}

	public int getEpgNumEntriesForChannel(Channel channel, boolean full, long from, long until)
	{
		return GenericDeviceSWI.getEpgForChannel(channel.getStoredChannel(), full, from, until).length;
	}
	//--------------------------------------------------------------------------------------------------
	// Player

	public void playerInit(PlayerMode mode, boolean coverZoomAllowed, RecordingSWI recording)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerInit(mode, coverZoomAllowed, recording);
		}
	}

	public void playerRelease()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerRelease();
		}
	}

	public void playerGetInformation(CTSPlayerInformation information)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerGetInformation(information);
		}
	}

	public void playerGetPlaybackTimes(PlaybackTimes playbackTimes)
	{
		if(mGenericDevice != null)
		{
			long[] times = new long[3];
			mGenericDevice.playerGetPlaybackTimes(times);
			playbackTimes.current90 = times[0];
			playbackTimes.minimum90 = times[1];
			playbackTimes.maximum90 = times[2];
		}
	}

	/**
	 * Seconds since the epoch of the content shown.
	 */
	public long playerGetStreamCurrentTime()
	{
		return mGenericDevice == null ? System.currentTimeMillis() / 1000 : mGenericDevice.playerGetStreamCurrentTime();
	}

	public boolean playerIsPaused()
	{
		return mGenericDevice != null && mGenericDevice.playerIsPaused();
	}

	public void playerSetPaused(boolean paused)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerSetPaused(paused);
		}
	}

	public void playerJumpToLive()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerJumpToLive();
		}
	}

	/**
	 * value: seconds for Skip, the speed for Scan, a 90 kHz position for Scrub.
	 */
	public void playerSetTrickPlayMode(int mode, long value)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerSetTrickPlayMode(mode, value);
		}
	}

	public void playerSetZoomType(int zoomType, boolean animated)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerSetZoomType(zoomType, animated);
		}
	}

	public int playerGetZoomType()
	{
		return mGenericDevice == null ? 0 : mGenericDevice.playerGetZoomType();
	}

	/**
	 * The zoom types the player offers, the normal one first.
	 */
	public int[] playerGetCountOfAvailableZoomTypes()
	{
		return mGenericDevice == null ? new int[0] : mGenericDevice.playerGetCountOfAvailableZoomTypes();
	}

	public void playerAdvanceToNextZoomAnimated(boolean animated)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerAdvanceToNextZoomAnimated(animated);
		}
	}

	public void playerSetClosedCaptionHidden(boolean hidden)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerSetClosedCaptionHidden(hidden);
		}
	}

	public void playerDrawSubtitle()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.playerDrawSubtitle();
		}
	}
	//--------------------------------------------------------------------------------------------------
	// Rendering

	public boolean linkSurface(int glFormat, boolean isSurfaceTexture, Object surface, boolean alternative, int width, int height)
	{
		return mGenericDevice != null && mGenericDevice.linkSurface(glFormat, isSurfaceTexture, surface, alternative, width, height);
	}

	public void startDrawingThread(double fps)
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.startDrawingThread(fps);
		}
	}

	public void stopDrawingThread()
	{
		if(mGenericDevice != null)
		{
			mGenericDevice.stopDrawingThread();
		}
	}

	/**
	 * 0 while no valid frame was drawn.
	 */
	public int getDrawingThreadsLastValidFrameID()
	{
		return mGenericDevice == null ? 0 : mGenericDevice.getDrawingThreadsLastValidFrameID();
	}

	public void makeScreenshot(Channel channel)
	{
		if(mGenericDevice != null && channel != null)
		{
			mGenericDevice.makeScreenshot(channel.getStoredChannel());
		}
	}
	//--------------------------------------------------------------------------------------------------
	// Listeners

	public void setGenericDeviceListener(GenericDeviceListener listener)
	{
		mGenericDeviceListener = listener;
	}

	public void setPlayerControllerListener(PlayerControllerListener listener)
	{
		mPlayerControllerListener = listener;
	}
	//--------------------------------------------------------------------------------------------------
	// USB transport for the engine's driver; EyeTVDeviceUSB implements it. Without a USB device
	// every transfer fails.

	public int OnControlTransfer(int requestType, int request, int value, int index, ByteBuffer buffer, int length, int timeout)
	{
		return -1;
	}

	public int OnBulkTransfer(int isWrite, int endPoint, ByteBuffer buffer, int length, int timeout)
	{
		return -1;
	}

	public boolean OnQueueBuffer(int endPoint, ByteBuffer buffer, int length)
	{
		return false;
	}

	public UsbRequest OnCreateUsbRequest(int endPoint)
	{
		return null;
	}

	public int OnGetEndPointAddress(int endPoint)
	{
		return 0;
	}

	public int OnGetEndPointAttributes(int endPoint)
	{
		return 0;
	}

	public int OnGetEndPointMaxPacketSize(int endPoint)
	{
		return 0;
	}

	public int OnGetEndPointInterval(int endPoint)
	{
		return 0;
	}
	//--------------------------------------------------------------------------------------------------
	/**
	 * Positions in 90 kHz ticks.
	 */
	public static class PlaybackTimes
	{
		public long current90;
		public long minimum90;
		public long maximum90;
	}

	public interface GenericDeviceListener
	{
		void CEDeviceDidInitialize(EyeTVDevice device, int status, long property);
		void CEDeviceInitializationStateUpdate(EyeTVDevice device, int command, int error, int state, int maxTime);
		void CEDeviceDidTune(EyeTVDevice device, int command, long id, boolean success);
		void CEDeviceDidStartReceiving(EyeTVDevice device, int command, long id);
		void CEDeviceGotProperty(EyeTVDevice device, int command, long property, GenericDeviceProperty value);
		void CEDevicePropertyChanged(EyeTVDevice device, int property, GenericDeviceProperty newValue, GenericDeviceProperty oldValue);
		void CEDeviceDataArrived(EyeTVDevice device);
		void CEDeviceCommandFinished(EyeTVDevice device, int command, long property, int result);
		void CEDeviceJSONCommandExecuted(EyeTVDevice device, int command, long status, String json);
		/**
		 * progress runs from 0 to 1.
		 */
		void CEDeviceCommandProgress(EyeTVDevice device, int command, long property, double progress);
	}

	public interface PlayerControllerListener
	{
		void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
		void OnPlayerControllerPlaybackPositionChanged();
		/**
		 * Event 2: playback failed.
		 */
		void OnPlayerControllerReportPlayEvent(int event);
		void OnPlayerControllerParentalControlChanged(ParentalControl parentalControl);
		void OnPlayerControllerEmergencyAlert(String message);
	}

	public interface AutoscanListener
	{
		void OnAutoscanStarted();
		void OnAutoscanFinished(Channel[] channels);
		void OnAutoscanProgress(int current, int overall);
		void OnAutoscanFoundChannels(String[] channelNames);
		void OnAutoscanError(int errorCode);
		/**
		 * Asked on the engine's thread before each step; true stops the scan.
		 */
		boolean ShouldAbortAutoscan();
	}

	public interface EitListener
	{
		void OnEitNextTimeChanged();
	}
	//--------------------------------------------------------------------------------------------------
	/**
	 * The engine's callbacks, handed on to the listeners of this device.
	 */
	private class GenericDevice extends GenericDeviceSWI
	{
		@Override
		public void CEDeviceDidInitialize(int status, long property)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceDidInitialize(EyeTVDevice.this, status, property);
			}
		}

		@Override
		public void CEDeviceInitializationStateUpdate(int command, int error, int state, int maxTimeMs)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceInitializationStateUpdate(EyeTVDevice.this, command, error, state, maxTimeMs);
			}
		}

		@Override
		public void CEDeviceDidTune(int command, long id, boolean success)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceDidTune(EyeTVDevice.this, command, id, success);
			}
		}

		@Override
		public void CEDeviceDidStartReceiving(int command, long id)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceDidStartReceiving(EyeTVDevice.this, command, id);
			}
		}

		@Override
		public void CEDeviceGotProperty(int command, long property, String json)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceGotProperty(EyeTVDevice.this, command, property, GenericDeviceProperty.createFromJson(json));
			}
		}

		@Override
		public void CEDevicePropertyChanged(int property, String newJson, String oldJson)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDevicePropertyChanged(EyeTVDevice.this, property, GenericDeviceProperty.createFromJson(newJson),
						oldJson == null ? null : GenericDeviceProperty.createFromJson(oldJson));
			}
		}

		@Override
		public void CEDeviceDataArrived()
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceDataArrived(EyeTVDevice.this);
			}
		}

		@Override
		public void CEDeviceCommandFinished(int command, long property, int result)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceCommandFinished(EyeTVDevice.this, command, property, result);
			}
		}

		@Override
		public void CEDeviceJSONCommandExecuted(int command, long status, String json)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceJSONCommandExecuted(EyeTVDevice.this, command, status, json);
			}
		}

		@Override
		public void CEDeviceCommandProgress(int command, long property, double progress)
		{
			GenericDeviceListener listener = mGenericDeviceListener;
			if(listener != null)
			{
				listener.CEDeviceCommandProgress(EyeTVDevice.this, command, property, progress);
			}
		}

		@Override
		public void OnAutoscanStarted()
		{
			AutoscanListener listener = mAutoscanListener;
			if(listener != null)
			{
				listener.OnAutoscanStarted();
			}
		}

		@Override
		public void OnAutoscanFinished(long[] channels)
		{
			AutoscanListener listener = mAutoscanListener;
			if(listener != null)
			{
				Channel[] result = new Channel[channels.length];
				for(int i=0; i<channels.length; i++)
				{
					result[i] = new Channel(channels[i]);
				}
				listener.OnAutoscanFinished(result);
			}
		}

		@Override
		public void OnAutoscanProgress(int current, int overall)
		{
			AutoscanListener listener = mAutoscanListener;
			if(listener != null)
			{
				listener.OnAutoscanProgress(current, overall);
			}
		}

		@Override
		public void OnAutoscanFoundChannels(String[] names)
		{
			AutoscanListener listener = mAutoscanListener;
			if(listener != null)
			{
				listener.OnAutoscanFoundChannels(names);
			}
		}

		@Override
		public void OnAutoscanError(int error)
		{
			AutoscanListener listener = mAutoscanListener;
			if(listener != null)
			{
				listener.OnAutoscanError(error);
			}
		}

		@Override
		public boolean ShouldAbortAutoscan()
		{
			AutoscanListener listener = mAutoscanListener;
			return listener == null || listener.ShouldAbortAutoscan();
		}

		@Override
		public void OnEitNextTimeChanged()
		{
			EitListener listener = mEitListener;
			if(listener != null)
			{
				listener.OnEitNextTimeChanged();
			}
		}

		@Override
		public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow()
		{
			PlayerControllerListener listener = mPlayerControllerListener;
			if(listener != null)
			{
				listener.OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
			}
		}

		@Override
		public void OnPlayerControllerPlaybackPositionChanged()
		{
			PlayerControllerListener listener = mPlayerControllerListener;
			if(listener != null)
			{
				listener.OnPlayerControllerPlaybackPositionChanged();
			}
		}

		@Override
		public void OnPlayerControllerReportPlayEvent(int event)
		{
			PlayerControllerListener listener = mPlayerControllerListener;
			if(listener != null)
			{
				listener.OnPlayerControllerReportPlayEvent(event);
			}
		}

		@Override
		public void OnPlayerControllerParentalControlChanged(ParentalControl parentalControl)
		{
			PlayerControllerListener listener = mPlayerControllerListener;
			if(listener != null)
			{
				listener.OnPlayerControllerParentalControlChanged(parentalControl);
			}
		}

		@Override
		public void OnPlayerControllerEmergencyAlert(String message)
		{
			PlayerControllerListener listener = mPlayerControllerListener;
			if(listener != null)
			{
				listener.OnPlayerControllerEmergencyAlert(message);
			}
		}
	}
}
