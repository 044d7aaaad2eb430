package com.evmero.eyetv.utils;

import android.content.Context;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.settings.SettingsProperties;

import java.util.Locale;

/**
 * Converts between Locale codes and an int packing up to three lowercase chars, one per byte, with
 * the top byte zero.
 */
public class LocalizationUtils {

	/**
	 * Converts a packed int language code into a locale object
	 * 
	 * @param lang
	 *            packed language code
	 * @return locale object
	 */
	public static Locale convertLanguageCodeToLocale(int lang) {
		char[] country = new char[4];
		StringBuilder converted = new StringBuilder();
		country[0] = (char) ((lang >> 24) & 0xFF);
		country[1] = (char) ((lang >> 16) & 0xFF);
		country[2] = (char) ((lang >> 8) & 0xFF);
		country[3] = (char) ((lang >> 0) & 0xFF);

		// Bytes at or below space (the zero top byte and ' ' padding) are dropped, so 0x00656E20
		// decodes to "en".
		for (char c : country) {
			if (c > ' ') {
				converted.append(c);
			}
		}

		return new Locale(converted.toString());
	}

	/**
	 * Packs a language or country code string into an int
	 * 
	 * @param locale
	 *            language or country code
	 * @return packed code
	 */
	protected static int convertLocaleToInt(String locale) {
		// "en" packs to bytes 0, 'e' (0x65), 'n' (0x6E), ' ' (0x20) = 0x00656E20. Characters past
		// the third are dropped, and missing ones are padded with ' '.
		locale = locale.toLowerCase();

		char[] temp = new char[4];
		temp[0] = 0;
		temp[1] = (locale.length() > 0) ? locale.charAt(0) : ' ';
		temp[2] = (locale.length() > 1) ? locale.charAt(1) : ' ';
		temp[3] = (locale.length() > 2) ? locale.charAt(2) : ' ';

		int lang = 0;
		lang |= temp[0] << 24;
		lang |= temp[1] << 16;
		lang |= temp[2] << 8;
		lang |= temp[3];

		return lang;
	}

	/**
	 * Converts the language of a locale object into a packed int code
	 * 
	 * @param locale
	 *            locale object
	 * @return packed language code
	 */
	public static int convertLocaleToLanguageCode(Locale locale) {
		return convertLocaleToInt(locale.getLanguage());
	}

	/**
	 * Converts the country of a locale object into a packed int code
	 * 
	 * @param locale
	 *            locale object
	 * @return packed country code
	 */
	public static int convertLocaleToCountryCode(Locale locale) {
		return convertLocaleToInt(locale.getCountry());
	}

	/**
	 * getCurrentCountry() Returns the simlified uppercase country code of the
	 * current configured system locale (ISO 3166)
	 * 
	 * @return currentCountry
	 */
	public static String getCurrentCountry() {
		String currentCountry = "";
		Locale locale = Locale.getDefault();
		if (locale != null)
			currentCountry = locale.getCountry();
		// Any country code that is not exactly two characters, including "", falls back to "DE".
		if (currentCountry == null || currentCountry.length() != 2)
			currentCountry = "DE";

		return currentCountry;
	}

	/**
	 * getCurrentLanguage() Returns the simlified lowercase language code of the
	 * current configured system locale (ISO 639-1)
	 * 
	 * @return currentLanguage
	 */
	public static String getCurrentLanguage() {
		String currentLanguage = "";
		Locale locale = Locale.getDefault();
		if (locale != null)
			currentLanguage = locale.getLanguage();
		// Three-letter or empty language codes fall back to "de".
		if (currentLanguage == null || currentLanguage.length() != 2)
			currentLanguage = "de";

		return currentLanguage;
	}

	public static String propToString(SettingsProperties.PropertyBool p) {
		Context context = EyeTVApp.getAppContext();
		// Returns "" while no application context is available.
		if (context == null) {
			return "";
		}
		return context.getString(p.getValue() ? R.string.on : R.string.off);
	}
}
