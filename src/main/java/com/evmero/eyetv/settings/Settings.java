/*
 * Groups the app's persisted options into static categories, each tied to one JSON file and
 * holding typed properties built with that category object, a string key and a default. Each
 * nested class exposes load and save that only delegate to its category object, and the property
 * fields are read and written directly as static members. The top-level load pulls in the
 * categories in a fixed order, saves the app identifier, runs the channel-list conversion in
 * SettingsHelper, and last normalises the stored country code.
 */
package com.evmero.eyetv.settings;

import android.util.Log;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.Countries;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.utils.LocalizationUtils;

import java.util.UUID;

public class Settings {

	/**
	 * Each filename backs exactly one category below; the channels name is also written as the
	 * same literal by SettingsHelper.convertChannelListV1ToV2, so both must change together.
	 */
	private static final String SETTINGS_FILENAME_ADVANCED = "settings_advanced.json";
	private static final String SETTINGS_FILENAME_CHANNELS = "settings_channels_v2.json";
	private static final String SETTINGS_FILENAME_DEVICE = "settings_device.json";
	private static final String SETTINGS_FILENAME_DRM_AM = "settings_drm_am.json";
	private static final String SETTINGS_FILENAME_GLOBAL = "settings_global.json";
	private static final String SETTINGS_FILENAME_MERON_MACS = "settings_known_devices.json";


	/**
	 * Category for general options in settings_global.json. Java runs static initialisers in
	 * textual order, so Settings must stay above the properties that pass it in, or they would
	 * receive null.
	 */
	public static class Global {

		public static final int SHOW_ALERT_DISABLE_LOCATION = 0;

		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory( SETTINGS_FILENAME_GLOBAL );

		/**
		 * The default is whatever LocalizationUtils reports when Global is first initialised;
		 * checkCountryCode may later overwrite the value.
		 */
		public static SettingsProperties.PropertyString		LastSelectedCountry				= new SettingsProperties.PropertyString( Global.Settings, "last-country", LocalizationUtils.getCurrentCountry() );
		public static SettingsProperties.PropertyInt		LastSelectedCategory			= new SettingsProperties.PropertyInt( Global.Settings, "last-category", 0 );
		public static SettingsProperties.PropertyBool 		PlayAudioInBackground			= new SettingsProperties.PropertyBool( Global.Settings, "play-audio-in-bg", false );

		public static SettingsProperties.PropertyInt		TimeshiftBufferSize				= new SettingsProperties.PropertyInt( Global.Settings, "timeshift-buffer-size", 3215360 );
		public static SettingsProperties.PropertyInt		DiseqcPositions					= new SettingsProperties.PropertyInt( Global.Settings, "diseqc-positions", 4);
		/**
		 * The trailing 4 equals the DiseqcPositions default, and ScanSatellites is built with the
		 * same figure.
		 */
		public static SettingsProperties.PropertyIntArray 	SatellitePositions				= new SettingsProperties.PropertyIntArray( Global.Settings, "satellite-positions", 0, 4);
		public static SettingsProperties.PropertyBoolArray 	ScanSatellites					= new SettingsProperties.PropertyBoolArray( Global.Settings, "scan-satellites", true, 4);

		public static SettingsProperties.PropertyBool 		WifiAutoConnectEnabled			= new SettingsProperties.PropertyBool( Global.Settings, "wifi-auto-connect-enabled", true );
		public static SettingsProperties.PropertyString 	WifiAutoConnectNetwork			= new SettingsProperties.PropertyString( Global.Settings, "wifi-auto-connect-network", "" );

		public static SettingsProperties.PropertyBoolArray 	ShowAlert						= new SettingsProperties.PropertyBoolArray( Global.Settings, "show-alert", true, 5 );

		public static SettingsProperties.PropertyBool 		ParentalControlEnabled			= new SettingsProperties.PropertyBool( Global.Settings, "parental-control-enabled", false );
		public static SettingsProperties.PropertyString 	ParentalControlPasscode			= new SettingsProperties.PropertyString( Global.Settings, "parental-control-passcode", "" );
		public static SettingsProperties.PropertyInt 		ParentalControlRatingAge		= new SettingsProperties.PropertyInt( Global.Settings, "parental-control-rating-age", -1 );

		public static SettingsProperties.PropertyInt 		RecordingsSortOrder				= new SettingsProperties.PropertyInt( Global.Settings, "recordings-sort-order", 0 );
		public static SettingsProperties.PropertyBool		RecordingsLocalStorage			= new SettingsProperties.PropertyBool( Global.Settings, "recordings-storage", true );

		/**
		 * The default comes from Config when Global is initialised, not from a literal.
		 */
		public static SettingsProperties.PropertyBool		EnableHardwareDecoding			= new SettingsProperties.PropertyBool( Global.Settings, "enable-hardware-decoding", Config.isHardwareDecodingTheDefaultChoice() );
		public static SettingsProperties.PropertyString		TranscodingProfile				= new SettingsProperties.PropertyString( Global.Settings, "transcoding-profile", "hd_h264_720p" );

		public static SettingsProperties.PropertyString     OnlineEPGUpdateWay              = new SettingsProperties.PropertyString( Global.Settings, "online_epg_update_way", "Manual");
		public static SettingsProperties.PropertyString     OnlineEPGUpdateTime             = new SettingsProperties.PropertyString( Global.Settings, "online_epg_update_time", "");
		public static SettingsProperties.PropertyBool       IsOnlineEPGSource               = new SettingsProperties.PropertyBool( Global.Settings, "is_online_epg_source", false);

		/**
		 * Unlike Channels and Advanced, Global keeps no flag recording that load ran.
		 */
		public static void load() { Global.Settings.load(); }
		public static void save() { Global.Settings.save(); }

	}


	/**
	 * Category holding the last-used device in settings_device.json; the unqualified Settings in
	 * this class is Device's own field, not the enclosing class.
	 */
	public static class Device {

		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory( SETTINGS_FILENAME_DEVICE );

		public static SettingsProperties.PropertyEyeTVDevice LastDevice = new SettingsProperties.PropertyEyeTVDevice( Settings, "last-device" );

		public static void load() { Device.Settings.load(); }
		public static void save() { Device.Settings.save(); }

	}


	/**
	 * Category for four saved channel lists in settings_channels_v2.json. Settings.load does not
	 * call Channels.load, so mLoaded stays false until some caller does.
	 */
	public static class Channels {

		protected static boolean mLoaded = false;

		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory( SETTINGS_FILENAME_CHANNELS );

		/**
		 * Only the first entry, key saved-channels-1, receives channels from the V1-to-V2
		 * conversion, which sets all four to null before writing the file.
		 */
		public static SettingsProperties.PropertyChannelList[] ChannelList = new SettingsProperties.PropertyChannelList[] {
				new SettingsProperties.PropertyChannelList( Channels.Settings, "saved-channels-1" ),
				new SettingsProperties.PropertyChannelList( Channels.Settings, "saved-channels-2" ),
				new SettingsProperties.PropertyChannelList( Channels.Settings, "saved-channels-3" ),
				new SettingsProperties.PropertyChannelList( Channels.Settings, "saved-channels-4" )
		};

		/**
		 * mLoaded is set once the category load returns, whatever that load found; save leaves the
		 * flag unchanged.
		 */
		public static void load() { Channels.Settings.load(); mLoaded = true; }
		public static void save() { Channels.Settings.save(); }

		public static boolean loaded() { return mLoaded; }

	}

	/**
	 * Category for UI and channel-source options in settings_advanced.json. Settings.load calls
	 * Advanced.load only when Feature.FlatUi is set, so loaded() tells callers whether load ran or
	 * the fields still hold their defaults.
	 */
	public static class Advanced {
		protected static boolean mLoaded = false;

		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory( SETTINGS_FILENAME_ADVANCED );

		public static SettingsProperties.PropertyInt Enabled					= new SettingsProperties.PropertyInt(Settings, "ui-theme-enabled", 0);
		public static SettingsProperties.PropertyInt Ui_Theme					= new SettingsProperties.PropertyInt(Settings, "ui-theme", 0);
		public static SettingsProperties.PropertyBool Ui_ForceFullscreen		= new SettingsProperties.PropertyBool(Settings, "ui-force-fullscreen", false);
		public static SettingsProperties.PropertyBool Ui_FastScrollEnabled		= new SettingsProperties.PropertyBool(Settings, "ui-fast-scroll-enabled", false);
		public static SettingsProperties.PropertyBool Ui_UseLightFont			= new SettingsProperties.PropertyBool(Settings, "ui-use-light-font", true);
		public static SettingsProperties.PropertyBool Ui_UseIOSUI				= new SettingsProperties.PropertyBool(Settings, "ui-use-ios-ui", false);

		public static SettingsProperties.PropertyBool Channels_ForceLocalList	= new SettingsProperties.PropertyBool(Settings, "channels-force-local-list", false);

		public static void load() { Advanced.Settings.load(); mLoaded = true; }
		public static void save() { Advanced.Settings.save(); }
		public static boolean loaded() { return mLoaded; }
	}

	/**
	 * Category for purchase and registration state in settings_drm_am.json.
	 */
	public static class DrmAndAM {

		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory( SETTINGS_FILENAME_DRM_AM );

		public static SettingsProperties.PropertyString DrmPurchaseUrl				= new SettingsProperties.PropertyString( Settings, "drm-purchase-url", "" );
		public static SettingsProperties.PropertyInt RegistrationSkips				= new SettingsProperties.PropertyInt( Settings, "registration-skips", -1 );
		public static SettingsProperties.PropertyBool RegistrationDone				= new SettingsProperties.PropertyBool( Settings, "registration-done", false );
		public static SettingsProperties.PropertyLong RegistrationShownFirstMsec	= new SettingsProperties.PropertyLong( Settings, "registration-display-date-first", -1L );
		public static SettingsProperties.PropertyLong RegistrationShownLastMsec		= new SettingsProperties.PropertyLong( Settings, "registration-display-date-last", -1L );

		/**
		 * Its fields are stored in DrmAndAM's file through DrmAndAM.Settings, but as a nested
		 * class it is initialised only on first use, so these properties are created later than
		 * the ones declared directly in DrmAndAM.
		 */
		public static class RegistrationData {

			public static SettingsProperties.PropertyInt		YearOfBirth				= new SettingsProperties.PropertyInt( DrmAndAM.Settings, "registration-data-year_of_birth", -1 );
			public static SettingsProperties.PropertyInt		GenderId				= new SettingsProperties.PropertyInt( DrmAndAM.Settings, "registration-data-gender", -1 );
			public static SettingsProperties.PropertyString 	ZipCode					= new SettingsProperties.PropertyString( DrmAndAM.Settings, "registration-data-zipcode", "" );
			public static SettingsProperties.PropertyString 	Email					= new SettingsProperties.PropertyString( DrmAndAM.Settings, "registration-data-email", "" );
			public static SettingsProperties.PropertyInt	 	ServiceId				= new SettingsProperties.PropertyInt( DrmAndAM.Settings, "registration-data-service", -1 );
			public static SettingsProperties.PropertyIntArray 	ProviderIds 			= new SettingsProperties.PropertyIntArray( DrmAndAM.Settings, "registration-data-provider", -1, 3 );

		}

		public static void load() { DrmAndAM.Settings.load(); }
		public static void save() { DrmAndAM.Settings.save(); }

	}


	/**
	 * Category for collected MAC addresses and an app identifier in settings_known_devices.json.
	 */
	public static class Meron {

		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory( SETTINGS_FILENAME_MERON_MACS );

		public static SettingsProperties.PropertyStringVector 	Macs						= new SettingsProperties.PropertyStringVector( Settings, "macs" );
		public static SettingsProperties.PropertyLong 			LastTransmitTimeMacs		= new SettingsProperties.PropertyLong( Settings, "query_id", -1L );

		/**
		 * UUID.randomUUID runs once when Meron is initialised, so this default differs on every
		 * process start; Settings.load calls AppUuid.save() right after Meron.load().
		 */
		public static SettingsProperties.PropertyString			AppUuid						= new SettingsProperties.PropertyString( Settings, "app_id", UUID.randomUUID().toString() );
		public static SettingsProperties.PropertyLong 			LastTransmitTimeAppUuid		= new SettingsProperties.PropertyLong( Settings, "query_ids", -1L );

		public static void load() { Meron.Settings.load(); }
		public static void save() { Meron.Settings.save(); }

		/**
		 * Stores MACs without colons and rejects case-insensitive duplicates: adding
		 * "AA:BB:CC:00:11:22" stores "AABBCC001122" and returns true, and a later
		 * "aa:bb:cc:00:11:22" returns false. A null argument throws when replaceAll is called on
		 * it. Only the property changes; this method does not call save.
		 */
		public static boolean addMacAddress( String macAddress ) {
			macAddress = macAddress.replaceAll( ":", "" );
			for( int i = 0; i < Macs.getCount(); i++ )
				if( Macs.getValue( i ).equalsIgnoreCase( macAddress ) )
					return false;
			Macs.addValue( macAddress );
			return true;
		}
		/**
		 * Empties the Macs vector and always returns true.
		 */
		public static boolean clearMacAddresses() {
			Macs.removeAll();
			return true;
		}
	}


	/**
	 * Fills an empty stored country from the current locale, then picks a fixed code: "MX" when
	 * Feature.Device.DetectSPI is set, otherwise "US" from either remaining branch. If
	 * Countries(true) does not know the chosen code, "DE" is used. The property is written and a
	 * warning logged only when the result differs from the stored value; for example, stored "FR"
	 * with DetectSPI off becomes "US".
	 */
	public static void checkCountryCode() {
		if( Global.LastSelectedCountry.getValue().length() <= 0 ) {
			Global.LastSelectedCountry.setValue( LocalizationUtils.getCurrentCountry() );
		}
		String countryCode = Global.LastSelectedCountry.getValue();
		// Taken after the empty-value fill, so that fill alone is never logged as an override.
		String originalCountryCode = countryCode;

		if( Feature.Device.DetectSPI ) {
			if( !countryCode.equals( "MX" ) ) countryCode = "MX";
		}
		else if( Feature.Debug.AppIsForATSCMH ) {
			if( !countryCode.equals( "US" ) ) countryCode = "US";
		}
		else {
			if( !countryCode.equals( "US" ) ) countryCode = "US";
		}

		// A negative index means the code is absent from the list built by Countries(true).
		if( (new Countries( true )).getCountryIndexFromCountryCode( countryCode ) < 0 ) {
			countryCode = "DE";
		}
		
		if( !originalCountryCode.equals( countryCode ) ) {
			Log.w( "country", String.format( "checkCountryCode(): Override LastSelectedCountry with '%s' (was '%s' before)", countryCode, originalCountryCode ) );
			Global.LastSelectedCountry.setValue( countryCode );
		}
	}


	public static void checkSettings() {
		checkCountryCode();
	}


	/**
	 * Order matters: the four categories that are always loaded come first, then Advanced only
	 * under FlatUi, the AppUuid save, the channel conversion, and checkSettings last so the
	 * country check sees the loaded Global values. Channels.load is not among these calls, so
	 * Channels.loaded() is still false when this returns.
	 */
	public static void load() {
		Global.load();
		Device.load();
		DrmAndAM.load();
		Meron.load();
		if ( Feature.FlatUi ) {
			Advanced.load();
		}

		// Placed after Meron.load() so it acts on whatever value that load left in AppUuid.
		Meron.AppUuid.save();

		// Rewrites the v2 channel file only if the old settings_channels.json still exists and
		// parses.
		SettingsHelper.convertChannelListV1ToV2();

		checkSettings();
	}

}
