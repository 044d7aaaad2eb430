/*
 * Turns transport-stream track metadata, player status values and time-shift sizes into
 * user-facing text and help-page URLs. It also answers country-dependent questions from the last
 * selected country setting. The track-name methods turn a PMT entry's packed language code and PES
 * stream type into a label. If no language name results, they fall back to a codec tag and then to
 * a localized unknown-language string. Status text and status URLs switch separately on the same
 * status enum; a status with no case yields an empty string or an empty URL. One lazily built
 * Japanese display name is held in a static field and shared across subtitle-name calls.
 */
package com.evmero.eyetv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.britevan.eyetv.portablelib.swig.CEplStreamScannerUtils;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.portablelib.swig.PMTPIDInfo;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.settings.Settings;

import java.net.URLEncoder;
import java.util.Locale;

public class PlayerUtils
{	
	// Antenna error status flags
	public static final int eyeTVCaptureDeviceStatusParam_AntennaError_None				= 0x0000000;				// no error
	/**
	 * Bit flags, each error in its own bit, so several can be set in one status word; for example
	 * NoLNB together with LowVoltage gives 0x2 | 0x4 = 0x6.
	 */
	public static final int	eyeTVCaptureDeviceStatusParam_AntennaError_Generic				= 0x0000001;				// form of generic antenna system error
	public static final int	eyeTVCaptureDeviceStatusParam_AntennaError_NoLNB				= 0x0000002;				// no LNB detected
	public static final int	eyeTVCaptureDeviceStatusParam_AntennaError_LowVoltage			= 0x0000004;				// LNB power supply voltage too low
	public static final int	eyeTVCaptureDeviceStatusParam_AntennaError_ShortCircuit		= 0x0000008;				// short circuit between LNB and receiver
	public static final int	eyeTVCaptureDeviceStatusParam_AntennaError_ChipTemperature		= 0x0000010;				// temperature of tuner chip exceeding safe limits


	/**
	 * Statuses are not handled the same way by the two lookup methods below. ContentRestricted has
	 * text but no URL page, and ParentalControlProtected has a URL page but no text. Of the two
	 * bandwidth values, both share one text but only the second has a page.
	 */
	public enum E4PGenericPlayerViewControllerPlayerStatus { 
			E4PGenericPlayerViewControllerPlayerStatusUnknown,
			E4PGenericPlayerViewControllerPlayerStatusStartingUp,
			E4PGenericPlayerViewControllerPlayerStatusNoContent,
			E4PGenericPlayerViewControllerPlayerStatusNoCodec,
			E4PGenericPlayerViewControllerPlayerStatusNotPlayable,
			E4PGenericPlayerViewControllerPlayerStatusNoSignal,
			E4PGenericPlayerViewControllerPlayerStatusEncrypted,
			E4PGenericPlayerViewControllerPlayerStatusPlaying,
			E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly,
			E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth,
			E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2,
			E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric,
			E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB,
			E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage,
			E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit,
			E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature,
			// The following are values used to indicate content control failures
			E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed,
			E4PGenericPlayerViewControllerPlayerStatusContentProtected,
			E4PGenericPlayerViewControllerPlayerStatusContentRestricted,
			E4PGenericPlayerViewControllerPlayerStatusStolen,
			E4PGenericPlayerViewControllerPlayerStatusParentalControlProtected,
			AndroidWifiLocationServiceDropouts,
	};	
	
	
	
	/**
	 * The country setting is read again on every call, so a change of country takes effect at once
	 * without caching.
	 */
	public static boolean countryHasIsdbt()
	{
		return CEplStreamScannerUtils.CountryHasIsdbt(Settings.Global.LastSelectedCountry.getValue());
	}
	
	
	/**
	 * Exact, case-sensitive match on the stored country code; a null setting value would throw
	 * here rather than return false.
	 */
	public static boolean countryIsJapan()
	{
		return (Settings.Global.LastSelectedCountry.getValue().equals("JP"));
	}	
	
	/**
	 * ARIB character coding follows the ISDB-T answer, not Japan alone, so every country the
	 * native check reports as ISDB-T gets it.
	 */
	public static boolean usesAribCharacterCoding()
	{
		return countryHasIsdbt();
	}
	
	/**
	 * True only when the stored country code is exactly "BR".
	 */
	public static boolean requiresParentalControl()
	{
		return (Settings.Global.LastSelectedCountry.getValue().equals("BR"));
	}
	

	
	
	/**
	 * Only landscape allows cover zoom; portrait and undefined orientations return false.
	 */
	public static boolean isCoverZoomAllowed(Resources resources)
	{
		return (Configuration.ORIENTATION_LANDSCAPE == resources.getConfiguration().orientation);
	}	
	
	/**
	 * Three-letter codes packed to integers by the same helper family the track-name methods use,
	 * so PMT language codes can be matched with ==. The Japanese code is padded with a trailing
	 * space to three characters.
	 */
	public static final int	LANGUAGE_CODE_JAPAN					= LocalizationUtils.convertLocaleToInt("ja ");
	public static final int	LANGUAGE_CODE_MULTIPLE				= LocalizationUtils.convertLocaleToInt("mul");
	public static final int	LANGUAGE_CODE_UNDEFINED				= LocalizationUtils.convertLocaleToInt("und");
	public static final int	LANGUAGE_CODE_MISSING				= LocalizationUtils.convertLocaleToInt("mis");
	public static final int	LANGUAGE_CODE_ORIGINAL_VERSION		= LocalizationUtils.convertLocaleToInt("qaa");
	public static final int	LANGUAGE_CODE_AUDIO_DESCRIPTION		= LocalizationUtils.convertLocaleToInt("qad");
	public static final int	LANGUAGE_CODE_NARRATIVE				= LocalizationUtils.convertLocaleToInt("nar");
	
	// Cached Japanese display name of the Japanese language
	protected static String JapaneseLanguageDisplayName = null;
	
	/**
	 * Builds a subtitle label by trying three sources in turn: a capitalized language name, then a
	 * codec tag, then the unknown-language string. For example, an ARIB-text track with code 0 and
	 * the fallback flag set gives the capitalized Japanese-language name of Japanese when the
	 * country is Japan. The same track in any other country gives "ARIB".
	 */
	public static String getSubtitleTrackName(PMTPIDInfo audioTrack, boolean useJapaneseFallback) {

	    Context context = EyeTVApp.getAppContext();

	    String languageName = "";
	    String displayLanguage = "";
	    
	    int languageCode = (int)audioTrack.getLanguageCode();
	    int streamType = audioTrack.getStreamType().swigValue();
	    
	    // A code of 0 means no language was signalled. The undefined code leaves the name blank so
	    // the codec tag can take over, while the missing code maps straight to the
	    // unknown-language text.
	    if (languageCode != 0)
	    {
	        if (languageCode == LANGUAGE_CODE_UNDEFINED)			{
	        }
	        else if (languageCode == LANGUAGE_CODE_MISSING)         {
	            displayLanguage = context.getString(R.string.unknown_language);
	        }
	        else
	        {
	        	// Going through a Locale means the name comes out in the device's current default
	        	// display language.
	        	displayLanguage = LocalizationUtils.convertLanguageCodeToLocale(languageCode).getDisplayLanguage();
	        }            
	    }
	    
	    // Capitalize the language name
	    if ((displayLanguage != null) && (displayLanguage.length() > 0))
	    {
	        // Here any non-empty name is capitalized, unlike the audio method, which leaves names
	        // of two characters or fewer alone.
	        languageName = TextUtils.capitalizeString(displayLanguage);
	    }
	    
	    String codecName = "";
	    
	    // Only these two stream types give a tag; any other type with no language ends as the
	    // unknown-language string.
	    if (TSPESType.tsPESType_Subtitles.swigValue() == streamType)
	    {
	        codecName = "DVB";
	    }
	    else if (TSPESType.tsPESType_ARIBText.swigValue() == streamType)
	    {
	        codecName = "ARIB";
	        // ARIB subtitles without a language are shown as Japanese when the country is Japan
	        if (useJapaneseFallback && (displayLanguage != null ? displayLanguage.length() : 0) <= 0 && countryIsJapan())
	        {
	            // Built once on first use from the "ja" locale rendered in Japanese, then reused
	            // from the static field by later calls.
	            if (JapaneseLanguageDisplayName == null)
	                JapaneseLanguageDisplayName = new Locale("ja").getDisplayName(Locale.JAPAN);
	            if (JapaneseLanguageDisplayName != null)
	                languageName = TextUtils.capitalizeString(JapaneseLanguageDisplayName);
	        }
	    }
	    
	    // Use the codec name if no language name is known
	    if (codecName.length() > 0 && languageName.length() <= 0) {
	        languageName = codecName;
	    }
	    
	    // Reached only when neither language nor codec gave text, such as an undefined-language
	    // track of an unrecognized stream type.
	    if (languageName.length() == 0) {
	    	languageName = context.getString(R.string.unknown_language);
	    }
	    
	    return languageName;
	}
	
	
	/**
	 * Builds an audio label from the language code plus a codec suffix taken from the stream type.
	 * A track whose language displays as English and whose type is AC3 gives "English (DD)". An
	 * MPEG track keeps only its language name. Code 0 with an AAC type gives "AAC", and an
	 * unrecognized type with no language gives the unknown-language string.
	 */
	public static String getAudioTrackName(PMTPIDInfo audioTrack)
	{
        Context context = EyeTVApp.getAppContext();
	    
	    String languageNameString = "";
	    
	    int languageCode = (int)audioTrack.getLanguageCode();
	    int streamType = audioTrack.getStreamType().swigValue();
	    
	    if (languageCode != 0)
	    {
	        // Special codes get fixed localized labels instead of locale names. Both
	        // audio-description codes share one string, while the multiple code still goes through
	        // a Locale like an ordinary code.
	        if (languageCode == LANGUAGE_CODE_UNDEFINED)
	        {
	            // Leave blank
	        }
	        else if (languageCode == LANGUAGE_CODE_MISSING)
	        {
	        	languageNameString = context.getString(R.string.unknown_language);
	        }
	        else if (languageCode == LANGUAGE_CODE_MULTIPLE) {
	        	languageNameString = LocalizationUtils.convertLanguageCodeToLocale(languageCode).getDisplayLanguage();
	        }
	        else if (languageCode == LANGUAGE_CODE_ORIGINAL_VERSION)
	        {
	        	languageNameString = context.getString(R.string.original_version);
	        }
	        else if ((languageCode == LANGUAGE_CODE_AUDIO_DESCRIPTION) || (languageCode == LANGUAGE_CODE_NARRATIVE))
	        {
	        	languageNameString = context.getString(R.string.audio_description);
	        }
	        else
	        {
	        	languageNameString = LocalizationUtils.convertLanguageCodeToLocale(languageCode).getDisplayLanguage();
	        }            
	    }
	    
	    // Capitalize the language name, if there are more than two characters
	    if ((languageNameString != null) && (languageNameString.length() > 0))
	    {
	        // Names of two characters or fewer keep their case, so a short string such as a bare
	        // language code is not altered.
	        if (languageNameString.length() > 2)	        
	        {
	        	languageNameString = TextUtils.capitalizeString(languageNameString);
	        }
	    }
	    
	    String codecName = "";
	    
	    // Three stream types share the AAC tag, and AC3 and AC3Plus show as DD and DD+. Any other
	    // type leaves the tag empty and the label unchanged.
	    if (TSPESType.tsPESType_Audio.swigValue() == streamType)
	        codecName = "MPEG";
	    else if ((TSPESType.tsPESType_Audio4.swigValue() == streamType) || (TSPESType.tsPESType_AAC.swigValue() == streamType) || (TSPESType.tsPESType_AAC_lowres.swigValue() == streamType))
	        codecName = "AAC";
	    else if (TSPESType.tsPESType_AC3.swigValue() == streamType)
	        codecName = "DD";
	    else if (TSPESType.tsPESType_AC3Plus.swigValue() == streamType)
	        codecName = "DD+";
	    else if (TSPESType.tsPESType_DRAAudio.swigValue() == streamType)
	        codecName = "DRA";
	    
	    // Append the information gleaned from the stream type, if that information isn't already represented in the language name
	    if (codecName.length() > 0)
	    {
	        // The MPEG tag is never appended to a known language. For other tags, a name equal to
	        // the tag ignoring case is replaced rather than doubled, so "aac" becomes "AAC"
	        // instead of "aac (AAC)".
	        if (languageNameString.length() > 0)
	        {
	            if (streamType != TSPESType.tsPESType_Audio.swigValue())
	            {
	                if (!codecName.equalsIgnoreCase(languageNameString))
	                    languageNameString = String.format("%s (%s)", languageNameString, codecName);
	                else
	                	languageNameString = codecName;
	            }
	        }
	        else
	        	languageNameString = codecName;
	    }
	    
	        
	    // Last fallback, for example an undefined-language track whose stream type matched no
	    // codec.
	    if (languageNameString == null || languageNameString.length() == 0) {
	    	languageNameString = context.getString(R.string.unknown_language);
	    }
	    
	    return languageNameString;
	}
	
	
	/**
	 * Unknown, StartingUp and the Wi-Fi dropout value give a single space, not an empty string.
	 * Statuses without a case, such as the two playing states, give an empty string, as does every
	 * status when there is no app context.
	 */
	public static String getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus playerState)
	{
		String statusStr = "";
        Context context = EyeTVApp.getAppContext();
		if (context != null) {
			switch (playerState)
			{
			case E4PGenericPlayerViewControllerPlayerStatusUnknown:
			case E4PGenericPlayerViewControllerPlayerStatusStartingUp:
			case AndroidWifiLocationServiceDropouts:
				statusStr = " ";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNoContent:
				statusStr = context.getString(R.string.no_content);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNoCodec:
				statusStr = context.getString(R.string.no_codec);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNotPlayable:
				statusStr = context.getString(R.string.not_playable_short);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNoSignal:
				statusStr = context.getString(R.string.no_signal);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusEncrypted:
				statusStr = context.getString(R.string.encrypted_content);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth:
			case E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2:
				statusStr = context.getString(R.string.no_bandwidth);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric:
				statusStr = context.getString(R.string.antenna_error);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB:
				statusStr = context.getString(R.string.no_lnb);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage:
				statusStr = context.getString(R.string.low_voltage);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit:
				statusStr = context.getString(R.string.short_circuit);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature:
				statusStr = context.getString(R.string.device_overheated);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed:
				statusStr = context.getString(R.string.not_subscribed);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusContentProtected:
				statusStr = context.getString(R.string.content_protected);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusContentRestricted:
				statusStr = context.getString(R.string.par_cntrl_content_blocked);
				break;
			case E4PGenericPlayerViewControllerPlayerStatusStolen:
				statusStr = context.getString(R.string.stolen);
				break;
			default:
				break;
			}
		}
		
		return statusStr;
	}
	
	
	
	
	/**
	 * Maps a status to a page name and appends build number, device string, OS release, package
	 * name, country and language as query parameters. Statuses with no page name, and any
	 * exception while gathering or formatting these values, yield an empty string.
	 */
	public static String getPlayerStatusUrl(E4PGenericPlayerViewControllerPlayerStatus playerState)
	{
		String fileName = null;
		
		switch (playerState)
		{
		case E4PGenericPlayerViewControllerPlayerStatusEncrypted:
			fileName = "iOSTSPlayer_Encrypted";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusNoContent:
			fileName = "iOSTSPlayer_NoContent";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusNotPlayable:
			// NotPlayable and both playing states use the bare prefix with no suffix, so all three
			// produce the same page name.
			fileName = "iOSTSPlayer_";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusNoCodec:
			fileName = "iOSTSPlayer_NoCodec";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusPlaying:
			fileName = "iOSTSPlayer_";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly:
			fileName = "iOSTSPlayer_";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusNoSignal:
			fileName = "iOSTSPlayer_NoSignal";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed:
			fileName = "iOSTSPlayer_NotSubscribed";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusContentProtected:
			fileName = "iOSTSPlayer_ContentProtected";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2:
			fileName = "iOSTSPlayer_DeviceNoBandwidth";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric:
			fileName = "iOSTSPlayer_AntennaError";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB:
			fileName = "iOSTSPlayer_AntennaErrorNoLNB";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage:
			fileName =  "iOSTSPlayer_AntennaErrorLowVoltage";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit:
			fileName =  "iOSTSPlayer_AntennaErrorShortCircuit";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature:
			fileName = "iOSTSPlayer_AntennaErrorOverheated";
			break;			
		case AndroidWifiLocationServiceDropouts:
			fileName = "AndroidWifiLocationServiceDropouts";
			break;
		case E4PGenericPlayerViewControllerPlayerStatusParentalControlProtected:
			fileName = "iOSTSPlayer_ParentalControlProtected";
			break;
		default:
			break;
		}
		
		String url = "";
		if (fileName != null)
		{
			try {
				// Free-text values are URL-encoded as UTF-8, while country and language codes go
				// in as returned. The %d slot needs an integral build number; anything else makes
				// format throw, and the catch then leaves the URL empty.
				String encodedDeviceString = URLEncoder.encode(SystemUtils.getDeviceString(false), "UTF-8");
				String encodedReleaseOS = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
				String encodedAppPackageName = URLEncoder.encode(ActivityUtils.getAppPackageName(), "UTF-8");
				String countryCode = LocalizationUtils.getCurrentCountry();
				String languageCode = LocalizationUtils.getCurrentLanguage();
		       url = String.format("http://services.tvapp.example/l/" + "%s?buildnumber=%d&mobileDevice=%s&Android=%s&appName=%s&country=%s&language=%s",
		    		   fileName, 
		    		   ActivityUtils.getAppBuildNumber(),
		    		   encodedDeviceString,
		    		   encodedReleaseOS,
		    		   encodedAppPackageName, 
		    		   countryCode, 
		    		   languageCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return url;		
	}
	
	/**
	 * Turns a time-shift buffer size in megabytes into localized approximate-duration text. Below
	 * 30720 MB (30 × 1024) it returns a disabled message instead. Above that, the size is divided
	 * by 1024 with integer truncation before conversion. For example, 40960 MB gives 40, and 40 ×
	 * 8 / 3.5 ≈ 91.4, which is under 120 and so is shown as 91 in the seconds format.
	 */
	public static String getTimeShiftValuesText(long TimeShiftSizeInMB)
	{
        // Get localized data
        Context context = EyeTVApp.getAppContext();
        // Every result is a resource string, so without a context only an empty string can be
        // returned.
        if (context == null)
	    	return "";

		// If less than 30GB, TimeShift feature is disabled
		if (TimeShiftSizeInMB < 30720L)
		{
			// The disabled wording also covers recordings when the Recordings feature flag is set.
			if (Feature.Recordings)
				return context.getString(R.string.settings_app_timeshift_and_recordings_disabled);
			else
				return context.getString(R.string.settings_app_timeshift_disabled);
		}

		// convert value to time estimate
		float timeShiftTimeInSeconds = mbytesToSec((int)(TimeShiftSizeInMB / 1024));

		String sTimeEstimate = "";
		// Below 120 the value is shown as whole seconds. The minute formats all show seconds / 60
		// / 2: with one decimal below 600, and with none from 600 up, where the last two branches
		// use the same format.
		if (timeShiftTimeInSeconds < 2*60)
			sTimeEstimate = String.format(context.getString(R.string.timeshift_format_seconds_integer), (int)(timeShiftTimeInSeconds));
		else if (timeShiftTimeInSeconds < 10*60)
			sTimeEstimate = String.format(context.getString(R.string.timeshift_format_minutes_float_1dec), timeShiftTimeInSeconds / 60.f / 2.f);
		else if (timeShiftTimeInSeconds < 100*60)
			sTimeEstimate = String.format(context.getString(R.string.timeshift_format_minutes_float_0dec), timeShiftTimeInSeconds / 60.f / 2.f);
		else 
			sTimeEstimate = String.format(context.getString(R.string.timeshift_format_minutes_float_0dec), timeShiftTimeInSeconds / 60.f / 2.f);
		
		return String.format(context.getString(R.string.timeshift_format_aprox_duration), sTimeEstimate);
	}
	
	/**
	 * Multiplies by 8 and divides by 3.5, so an input of 7 gives 16.0 and an input of 0 gives 0.
	 */
	public static float mbytesToSec(int mbytes)
	{
		return mbytes * 8.0f / 3.5f;
	}

	/**
	 * Asks the device for playback times using the supplied object. If current is within 9000
	 * units of maximum (10 × 900, in the units of the ...90 fields), playback moves to the minimum
	 * and the method returns true. Otherwise nothing else is sent and it returns false. Null
	 * arguments return false without touching the device.
	 */
	public static boolean resetPositionOnMax(EyeTVDevice eyeTVDevice, EyeTVDevice.PlaybackTimes playbackTimes)
	{
		if (eyeTVDevice == null || playbackTimes == null)
			return false;

        eyeTVDevice.playerGetPlaybackTimes(playbackTimes);
        
        // Close to the end: jump back to the start
        if (playbackTimes.maximum90 - playbackTimes.current90 < 10 * 900)
        {
        	// Switch to trick mode and then off again
            eyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), playbackTimes.minimum90);
            // Blocks the calling thread for 500 ms between entering scrub mode at the minimum and
            // clearing trick play at minimum + 1.
            ThreadUtils.sleep(500);
            eyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), playbackTimes.minimum90 + 1);
            return true;
        }
    	
		return false;
	}

}
