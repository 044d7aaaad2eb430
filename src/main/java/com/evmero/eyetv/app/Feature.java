/*
 * Holds application-wide feature switches, limits and device settings as public static fields. The
 * fields keep their declared defaults until initialize() fills them from Android resources
 * obtained through EyeTVApp.getAppResources(). Each boolean flag goes through getFeature, which
 * starts from the resource value. When the per-call allow argument or AllowExternalOverrideGlobal
 * is true, a "true" or "false" entry in config_override.prop on external storage can replace that
 * value. The vendor and blacklist queries read objects that only initialize() creates, so
 * initialize() must run before them.
 */
package com.evmero.eyetv.app;

import android.content.res.Resources;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.utils.storage.StoragePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Set of global application build-time and run-time feature settings.
 */

public class Feature
{
	/**
	 * Looked up directly under the directory returned by
	 * StoragePathUtils.getExternalStoragePath(), with no subfolder.
	 */
	public static final String FEATURE_OVERRIDE_FILE = "config_override.prop";
	public static boolean DongledToDevice;
	public static boolean outPutLog ;
	public static boolean firmwareCheckout;//固件检测功能
	public static boolean firmwareUpgrade;//固件自动更新功能
	// Run-time settings
	public static boolean AllowExternalOverrideGlobal;
	public static boolean GeoLocation;
	public static boolean Recordings;
	public static boolean PlayInBackground;
	// Application settings
	public static boolean NasPVR;
	public static boolean Timeshift;
	public static boolean Sharing;
	public static boolean RemoteControl;
	public static boolean FlatUi;
	public static boolean DeleteChannels;
	public static boolean DebugFactory;
	public static boolean BoostAudio;
	public static boolean EnableAgc;
    public static boolean VedioQuality;//画质设置功能

	public static boolean EpgCurrentNext;
	public static boolean Epg;
	public static boolean EpgFullscreen;
	public static boolean NetEpg;
    public static boolean NetstreamAirWiFiSetup;//netstreamAIR的wifi设置功能
    public static boolean googlecast;
    public static boolean FirmwareUpdate;//固件升级功能

	public static boolean Subtitle;
	public static boolean ClosedCaptions;
	public static boolean Teletext;

	/**
	 * Each is built by initialize() from one manufacturer/model pair of string resources, and is
	 * null before that call.
	 */
	public static VendorLimitations platformLimitation;
	public static VendorLimitations deviceLimitation;
	/**
	 * Filled by initialize() from up to five string resources; isBlacklistedDevice compares
	 * against these entries by exact string equality.
	 */
	public static List<String> deviceBlacklist;

	public static class Tracking
	{
		public static boolean SPI;
		public static boolean Meron;
	}

	public static class Dyle
	{
		public static boolean ExpwayAudienceMeasurement;
		public static boolean Drm;
		public static boolean DrmBackup;
	}

	public static class Tv
	{
		/**
		 * "None" stays in effect only until initialize() assigns the resource string, which is
		 * never subject to the override file.
		 */
		public static String PreferredStandard="None";
	}

	public static class Wifi
	{
		public static String SSIDPrefix="";
		public static String WEPPassword="";
		public static String DeviceName="";
		public static boolean AutoConnect;
	}

	public static class Decoder
	{
		public static boolean SupportH264;
		public static int SupportMPEGHorizontal=720;
		public static int SupportMPEGVertical=576;
		public static int SupportH264Horizontal=720;
		public static int SupportH264Vertical=576;
		public static int SupportH264HardwareMinimumVertical=20000;  // Effectively disables hardware decoding by default.
	}

	public static class Device
	{
		public static boolean DetectNetstream;
		public static boolean DetectMeron;
		public static boolean DetectSPI;
		public static boolean DetectSATIP;
		public static boolean DetectTivizen;
		public static boolean DetectUsbSiano;

		public static boolean needsSSDPDiscovery()
		{
			return (DetectSATIP);
		}

		public static boolean needsBonjourDiscovery()
		{
			// Bonjour discovery covers only Netstream and Tivizen detection; Meron and SAT>IP
			// detection need the network but not Bonjour.
			return (DetectNetstream || DetectTivizen);
		}

		public static boolean needsNetwork()
		{
			// DetectSPI and DetectUsbSiano are left out, so a build that only detects USB or SPI
			// tuners reports no network need.
			return (DetectNetstream || DetectTivizen || DetectMeron || DetectSATIP);
		}

		public static boolean needsUsb()
		{
			return DetectUsbSiano;
		}
	}

	public static class Tombea
	{
		public static boolean EnableTranscoding;
		public static boolean PreferHttpStreaming;
		public static boolean ConfigureSatipServer;
		public static boolean ConfigureSatipTranscoder;
	}

	public static class DeviceInfo
	{
		public static String Manufacturer="Acme Devices Corp.";
		public static String TunerType=" 1.0";
	}

	public static class Debug
	{
		public static boolean Player;
		public static boolean IgnoreCPURequirements;
		public static boolean AddFakeDevices;
		public static boolean SettingsOnExternalStorage;
		public static boolean SaveChannelsCpp;
		public static boolean AppIsForTV;
		public static boolean AppIsForATSCMH;
		public static boolean AppIsForProduction;
		public static boolean ShowEpgRatings;
		public static boolean ControlledDeviceDiscoveryRestart;
	}

	public static class TimeLimit
	{
		public static boolean IsBetaVersion;
		public static boolean Enabled;
		/**
		 * Must follow the yyyy_MM_dd pattern that isExpired parses; it is replaced from resources
		 * only when Enabled is set.
		 */
		public static String ExpirationDate="2010_12_31";

		/**
		 * Returns false whenever Enabled is off, without parsing anything.
		 */
		public static boolean isExpired()
		{
			boolean result = false;
			if (Enabled)
			{
				// Starts at true so that a failed parse counts as expired. For example, a value
				// written with slashes instead of underscores makes parse throw, and the empty
				// catch leaves the result true.
				result = true;
				try
				{
					DateFormat df = new SimpleDateFormat("yyyy_MM_dd");
					Date d = df.parse(ExpirationDate);
					Date d2 = new Date();

					// The parsed date is midnight at the start of that day in the default time
					// zone. As a result, a call at 09:00 on the expiration day itself already
					// returns true.
					result = d2.after(d);
				}
				catch (Exception ex)
				{
				}
			}

			return result;
		}
	}

	@SuppressWarnings("all")
    public static void initialize()
	{
		// Every value below comes from this single Resources object. The override file can only
		// change the boolean flags, never the strings or integers.
		Resources r = EyeTVApp.getAppResources();

        outPutLog = getFeature(r, R.bool.feature_logcat, "feature_logcat");
        firmwareCheckout = getFeature(r, R.bool.feature_firmware_checkout, "feature_firmware_checkout");
        firmwareUpgrade = getFeature(r, R.bool.feature_firmware_upgrade, "feature_firmware_upgrade");
        NetstreamAirWiFiSetup = getFeature(r,R.bool.feature_netstreamair_wifi_setup,"feature_netstreamair_wifi_setup");
        googlecast = getFeature(r,R.bool.feature_netstreamair_googlecast,"feature_netstreamair_googlecast");
        FirmwareUpdate = getFeature(r,R.bool.feature_netstreamair_firmware_update,"feature_netstreamair_firmware_update");
        VedioQuality = getFeature(r,R.bool.feature_netstreamair_vedio_quality,"feature_netstreamair_vedio_quality");
		NasPVR = getFeature(r, R.bool.feature_naspvr, "feature_naspvr");
		Timeshift = getFeature(r, R.bool.feature_timeshift, "feature_timeshift");
		Recordings = getFeature(r, R.bool.feature_recordings, "feature_recordings");
		PlayInBackground = getFeature(r, R.bool.feature_play_in_background, "feature_play_in_background");
		GeoLocation = getFeature(r, R.bool.feature_geo_location, "feature_geo_location");
		Sharing = getFeature(r, R.bool.feature_sharing, "feature_sharing");
		RemoteControl = getFeature(r, R.bool.feature_remote_control, "feature_remote_control");
		DeleteChannels = getFeature(r, R.bool.feature_delete_channels, "feature_delete_channels");
		FlatUi = getFeature(r, R.bool.feature_flat_ui, "feature_flat_ui");
		DebugFactory = getFeature(r, R.bool.feature_debug_factory, "feature_debug_factory");

		// Tracking
		Tracking.Meron = getFeature(r, R.bool.feature_track_meron, "feature_track_meron");
		Tracking.SPI = getFeature(r, R.bool.feature_track_spi, "feature_track_spi");

		// Recording settings
		BoostAudio = getFeature(r, R.bool.feature_boost_audio, "feature_boost_audio");
		EnableAgc = getFeature(r, R.bool.feature_enable_agc, "feature_enable_agc");

		// EPG
		EpgCurrentNext = getFeature(r, R.bool.feature_epg_current_next, "feature_epg_current_next");
		Epg = getFeature(r, R.bool.feature_epg, "feature_epg");
		EpgFullscreen = getFeature(r, R.bool.feature_epg_fullscreen, "feature_epg_fullscreen");

		// The override file must use the key "feature_isOpen_epg" for this flag; the resource name
		// feature_online_epg does not work there.
		NetEpg = getFeature(r, R.bool.feature_online_epg, "feature_isOpen_epg");

		// Subtitles
		Subtitle = getFeature(r, R.bool.feature_subtitle, "feature_subtitle");
		ClosedCaptions = getFeature(r, R.bool.feature_closed_captions, "feature_closed_captions");
		Teletext = getFeature(r, R.bool.feature_teletext, "feature_teletext");

		// TV Standard
		Tv.PreferredStandard = r.getString(R.string.feature_preferred_tv_standard);

		// Dyle
		Dyle.ExpwayAudienceMeasurement = getFeature(r, R.bool.feature_dyle_expway, "feature_dyle_expway");
		Dyle.Drm = getFeature(r, R.bool.feature_dyle_drm, "feature_dyle_drm");
		Dyle.DrmBackup = getFeature(r, R.bool.feature_dyle_drm_backup, "feature_dyle_drm_backup");

		// WiFi settings
		Wifi.SSIDPrefix = r.getString(R.string.feature_wifi_ssid_prefix);
		Wifi.WEPPassword = r.getString(R.string.feature_wifi_wep_password);
		Wifi.DeviceName = r.getString(R.string.feature_wifi_device_name);
		Wifi.AutoConnect = getFeature(r, R.bool.feature_wifi_auto_connect, "feature_wifi_auto_connect");

		// Decoder
		Decoder.SupportH264 = getFeature(r, R.bool.decoder_support_h264, "decoder_support_h264");
		Decoder.SupportMPEGHorizontal = r.getInteger(R.integer.decoder_support_mpeg_horizontal);
		Decoder.SupportMPEGVertical = r.getInteger(R.integer.decoder_support_mpeg_vertical);
		Decoder.SupportH264Horizontal = r.getInteger(R.integer.decoder_support_h264_horizontal);
		Decoder.SupportH264Vertical = r.getInteger(R.integer.decoder_support_h264_vertical);
		Decoder.SupportH264HardwareMinimumVertical = r.getInteger(R.integer.decoder_support_h264_hardware_minimum_vertical);

		// Device detection
		Device.DetectNetstream = getFeature(r, R.bool.feature_detect_netstream, "feature_detect_netstream");
		Device.DetectTivizen = getFeature(r, R.bool.feature_detect_tivizen, "feature_detect_tivizen");
		Device.DetectMeron = getFeature(r, R.bool.feature_detect_meron, "feature_detect_meron");
		Device.DetectSATIP = getFeature(r, R.bool.feature_detect_satip, "feature_detect_satip");
		Device.DetectUsbSiano = getFeature(r, R.bool.feature_detect_usb_siano, "feature_detect_usb_siano");
		Device.DetectSPI = getFeature(r, R.bool.feature_detect_spi, "feature_detect_spi");

		// Tombea
		Tombea.EnableTranscoding = getFeature(r, R.bool.feature_enable_transcoding, "feature_enable_transcoding", true);
		Tombea.PreferHttpStreaming = getFeature(r, R.bool.feature_prefer_http_streaming, "feature_prefer_http_streaming", true);
		Tombea.ConfigureSatipServer = getFeature(r, R.bool.feature_configure_satip_server, "feature_configure_satip_server");
		Tombea.ConfigureSatipTranscoder = getFeature(r, R.bool.feature_configure_satip_transcoder, "feature_configure_satip_transcoder", true);

		// Debug settings
		Debug.Player = getFeature(r, R.bool.debug_feature_player, "debug_feature_player");
		Debug.IgnoreCPURequirements = getFeature(r, R.bool.debug_feature_ignore_cpu_requirements, "debug_feature_ignore_cpu_requirements");
		Debug.AddFakeDevices = getFeature(r, R.bool.debug_feature_add_fake_devices, "debug_feature_add_fake_devices");
		Debug.SettingsOnExternalStorage = getFeature(r, R.bool.debug_feature_settings_on_external_storage, "debug_feature_settings_on_external_storage");
		Debug.SaveChannelsCpp = getFeature(r, R.bool.debug_feature_save_channels_cpp, "debug_feature_save_channels_cpp");
		Debug.AppIsForATSCMH = getFeature(r, R.bool.debug_feature_app_is_for_atscmh, "debug_feature_app_is_for_atscmh");
		Debug.AppIsForTV = getFeature(r, R.bool.debug_feature_app_is_for_tv, "debug_feature_app_is_for_tv");
		Debug.AppIsForProduction = getFeature(r, R.bool.debug_feature_app_is_for_production, "debug_feature_app_is_for_production");
		Debug.ShowEpgRatings = getFeature(r, R.bool.debug_feature_show_epg_ratings, "debug_feature_show_epg_ratings");
		Debug.ControlledDeviceDiscoveryRestart = getFeature(r, R.bool.debug_feature_controlled_device_discovery_restart, "debug_feature_controlled_device_discovery_restart");

		// Time limits
		TimeLimit.IsBetaVersion = getFeature(r, R.bool.beta_version, "beta_version");
		TimeLimit.Enabled = getFeature(r, R.bool.time_limit, "time_limit");
		// When the time limit is off, the expiration resource is not read and the declared default
		// string stays.
		if (TimeLimit.Enabled)
		{
			TimeLimit.ExpirationDate = r.getString(R.string.time_limit_expiration_date);
		}
		// Allowed platform and device vendors
		platformLimitation=new VendorLimitations();
		platformLimitation.addAllowedVendor(r.getString(R.string.limit_platform_manufacturer),r.getString(R.string.limit_platform_model));
		deviceLimitation=new VendorLimitations();
		deviceLimitation.addAllowedVendor(r.getString(R.string.limit_device_manufacturer),r.getString(R.string.limit_device_model));

		DongledToDevice=getFeature(r, R.bool.feature_dongled_to_device,"feature_dongled_to_device");

		// A new list is created on each call. If a lookup throws, the entries added before it
		// remain and the later ones are skipped. For example, a failure on the third resource
		// leaves a two-entry list.
		deviceBlacklist = new ArrayList<String>();
		try
		{
			deviceBlacklist.add(r.getString(R.string.limit_blacklist_device1));
			deviceBlacklist.add(r.getString(R.string.limit_blacklist_device2));
			deviceBlacklist.add(r.getString(R.string.limit_blacklist_device3));
			deviceBlacklist.add(r.getString(R.string.limit_blacklist_device4));
			deviceBlacklist.add(r.getString(R.string.limit_blacklist_device5));
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static boolean isAllowedPlatform(String manufacturer,String model){
		// Requires initialize() to have run, since platformLimitation is only assigned there.
		return platformLimitation.isAllowedVendor(manufacturer,model);
	}

	public static boolean isAllowedDevice(String manufacturer,String model){
		return deviceLimitation.isAllowedVendor(manufacturer,model);
	}

	/**
	 * Performs a linear, case-sensitive scan that stops at the first match. A null argument
	 * matches no entry, because equals(null) is false.
	 */
	public static boolean isBlacklistedDevice(String device)
	{
		boolean isBlacklisted = false;
		for (String d : deviceBlacklist)
		{
			if (d.equals(device))
			{
				isBlacklisted = true;
				break;
			}
		}
		return isBlacklisted;
	}

	private static boolean getFeature(Resources r, int id, String property)
	{
		// Without the allow argument, the override file is consulted only when
		// AllowExternalOverrideGlobal is true at the time of the call.
		return getFeature(r, id, property, false);
	}

	private static boolean getFeature(Resources r, int id, String property, boolean overrideAllow)
	{
		// The resource value is the fallback whenever the override is disabled, the file is
		// absent, the key is missing or unrecognised, or reading fails.
		boolean result = r.getBoolean(id);
		// overrideAllow permits the external override even when AllowExternalOverrideGlobal is off.
		if (overrideAllow || AllowExternalOverrideGlobal)
		{
			// Check the optional external properties feature override file.
			String featureFile = StoragePathUtils.getExternalStoragePath() + File.separator + FEATURE_OVERRIDE_FILE;
			// The path is rebuilt and the file is re-read on every call, so each overridable flag
			// parses the whole file again.
			File f = new File(featureFile);
			if (f.exists())
			{
				try
				{
					Properties props = new Properties();
					FileInputStream in = new FileInputStream(f);
					try
					{
						props.load(in);
					}
					finally
					{
						// Closing in finally releases the stream even when load throws; the
						// exception still reaches the outer catch.
						in.close();
					}
					// The "unknown" default means a missing key matches neither branch and keeps
					// the resource value. Matching ignores case, so "TRUE" or "False" work, while
					// a value such as "1" or "yes" is ignored.
					String propValue = props.getProperty(property, "unknown");
					if (propValue !=null && propValue.equalsIgnoreCase("true"))
					{
						result = true;
					}
					else if (propValue != null && propValue.equalsIgnoreCase("false"))
					{
						result = false;
					}
				}
				catch (Exception ex)
				{
					// A missing-permission or parse error only prints the stack trace, and the
					// flag keeps its resource value.
					ex.printStackTrace();
				}
			}
		}

		return result;
	}
}
