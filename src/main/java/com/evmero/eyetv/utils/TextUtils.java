/*
 * Gathers static text helpers: class-name trimming, handling of null and empty strings, formatting
 * of durations and quotes, resource lookup, capitalization, and the HtmlEscape chain. EPG titles
 * go through getFormattedEpgString. When the player reports ARIB character coding, it passes them
 * to getFormattedAribString. That method splits the text into runs using characterIsInAribFont. It
 * then has addStringToCharSequence append each run, with a wrapped copy of the shared
 * AribTypefaceSpan on font runs only. HtmlEscape chains its escapers in a fixed order, so no stage
 * escapes another stage's output.
 */
package com.evmero.eyetv.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;

import com.evmero.eyetv.app.AribTypefaceSpan;
import com.evmero.eyetv.app.EyeTVApp;

public class TextUtils {
	private static final String TAG = "TEXTUTILS";
	public final static char DEGREE = (char) 0x00B0;

	/**
	 * Keeps the text after the last '.' of the runtime class name, e.g. "a.b.Outer$Inner" gives
	 * "Outer$Inner". With no dot, lastIndexOf yields -1 and index becomes 0, so the full name is
	 * returned. ob must be non-null.
	 */
	public static String getPureClassName(Object ob) {
		String n = ob.getClass().getName();
		int index = n.lastIndexOf('.') + 1;
		if (index > 0)
			return n.substring(index);
		else
			return n;
	}

	public static boolean isEmptyString(String s) {
		return (s == null) || s.isEmpty();
	}

	/**
	 * Below 100 the value stays in seconds, e.g. 45 gives "45 s". From 100 on it becomes hours and
	 * zero-padded minutes, and leftover seconds are dropped. For example 3725 gives mins 62, hrs
	 * 1, mins 2, so "1:02", and 150 gives "0:02". Negative input always takes the seconds branch.
	 */
	public static String getFormattedStringFromSeconds(int secs) {
		String result;
		if (secs < 100)
			result = String.format("%d s", secs);
		else {
			int mins = secs / 60;
			int hrs = mins / 60;
			mins %= 60;
			result = String.format("%d:%02d", hrs, mins);
		}

		return result;
	}

	public static String NoNullString(String s) {
		return (s == null) ? "" : s;
	}

	/**
	 * Null or empty input gives two double quotes. A string that already starts and ends with a
	 * double quote is returned as is, and anything else is wrapped, e.g. abc gives "abc".
	 */
	public static String getQuotedString(String s) {
		if (TextUtils.NoNullString(s).length() <= 0)
			return "\"\"";
		else {
			int slen = s.length() - 1;
			if ((slen < 0) || ((s.charAt(0) == '\"') && (s.charAt(slen) == '\"')))
				return s;
			else
				return "\"" + s + "\"";
		}
	}

	/**
	 * defString is used only when no application context exists. Otherwise Context.getString
	 * decides the result, and it throws for an unknown id instead of falling back.
	 */
	public static String getStringFromResourceId(int resId, String defString) {
		String result = defString;
		Context appCtx = EyeTVApp.getAppContext();
		if (appCtx != null)
			result = appCtx.getString(resId);
		return result;
	}

	/**
	 * Only the first char is upper-cased and the rest is kept, e.g. "hello world" gives "Hello
	 * world"; null or empty gives "".
	 */
	public static String capitalizeString(String string) {
		// CANNOTFIX: should this function take Locale into account?
		if ((string == null) || (string.length() <= 0))
			return "";
		else if (string.length() == 1)
			return string.toUpperCase();
		else
			return string.substring(0, 1).toUpperCase() + string.substring(1);
	}

	/**
	 * Returns a new sequence made of cs followed by s. When useTypeface is set, s first becomes a
	 * SpannableString that carries the typeface over its whole length, so the span must be
	 * non-null in that case.
	 */
	private static CharSequence addStringToCharSequence(String s, CharSequence cs, boolean useTypeface) {
		final TypefaceSpan typefaceSpan = AribTypefaceSpan.getInstance();
		CharSequence ncs;
		if (useTypeface) {
			SpannableString es = new SpannableString(s);
			final int slen = es.length(); 
			// CharacterStyle.wrap makes a fresh wrapper on each call, because one style object may
			// mark only one region of a Spanned. That is what lets the single shared span mark
			// many runs. concat keeps the spans of its parts.
			es.setSpan(CharacterStyle.wrap(typefaceSpan), 0, slen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ncs = android.text.TextUtils.concat(cs, es);
		} else
			ncs = android.text.TextUtils.concat(cs, s);
		return ncs;
	}

	/**
	 * Returns null for null s or a missing span, and "" for empty s. Consecutive chars that get
	 * the same characterIsInAribFont answer collect in sb, and each finished run is appended with
	 * or without the typeface. With x and y in the set, "abxyb" gives "ab" plain, "xy" styled and
	 * "b" plain.
	 */
	public static CharSequence getFormattedAribString(String s) {
		if (s == null)
			return null;

		final TypefaceSpan typefaceSpan = AribTypefaceSpan.getInstance();
		if (typefaceSpan == null)
			return null;

		CharSequence result = "";
		// A leading ordinary run simply accumulates. A leading font char switches the state at
		// once while sb is still empty.
		boolean currentIsAribFontChar = false;

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			final boolean aribFontChar = characterIsInAribFont(c);
			if (aribFontChar == currentIsAribFontChar)
				sb.append(c);
			else {
				// The builder is empty only at that first switch, and this check keeps an empty
				// run from being appended.
				if (sb.length() > 0) {
					final String str = sb.toString();
					result = addStringToCharSequence(str, result, currentIsAribFontChar);
					sb = new StringBuilder();
				}
				currentIsAribFontChar = aribFontChar;
				sb.append(c);
			}
		}

		// Runs are flushed only on a change of kind, so the last run is appended here.
		if (sb.length() > 0) {
			result = addStringToCharSequence(sb.toString(), result, currentIsAribFontChar);
		}

		return result;
	}

	/**
	 * Null becomes "" and a single space is returned untouched. Other titles get spans only under
	 * ARIB character coding, and then the result is null whenever getFormattedAribString returns
	 * null.
	 */
	public static CharSequence getFormattedEpgString(String title) {
		CharSequence epgString = title;
		if (title == null)
			epgString = "";
		else if (!title.equals(" "))
			epgString = PlayerUtils.usesAribCharacterCoding() ? getFormattedAribString(title) : title;

		return epgString;
	}

	/**
	 * Tests membership in a fixed set of UTF-16 code units, given as single values and inclusive
	 * ranges; a char matching none of them returns false. This set alone decides where
	 * getFormattedAribString splits runs. Surrogate halves match no entry.
	 */
	public static boolean characterIsInAribFont(char c) {
		boolean rc;

		if ((c >= 0x00bc) && (c <= 0x00be))
			rc = true;
		else if ((c == 0x203c) || (c == 0x2049))
			rc = true;
		else if ((c >= 0x2113) && (c <= 0x215b))
			rc = true;
		else if ((c >= 0x2160) && (c <= 0x216b))
			rc = true;
		else if ((c >= 0x2460) && (c <= 0x247f))
			rc = true;
		else if ((c >= 0x2488) && (c <= 0x2490))
			rc = true;
		else if ((c == 0x24eb) || (c == 0x24ec))
			rc = true;
		else if ((c == 0x25b6) || (c == 0x25c0))
			rc = true;
		else if ((c >= 0x2600) && (c <= 0x2602))
			rc = true;
		else if ((c == 0x2660) || (c == 0x2663))
			rc = true;
		else if ((c == 0x2665) || (c == 0x2666))
			rc = true;
		else if (c == 0x266c)
			rc = true;
		else if ((c >= 0x2776) && (c <= 0x277f))
			rc = true;
		else if ((c == 0x3016) || (c == 0x3017))
			rc = true;
		else if (c == 0x3036)
			rc = true;
		else if ((c >= 0x322a) && (c <= 0x3233))
			rc = true;
		else if ((c >= 0x3236) && (c <= 0x3237))
			rc = true;
		else if (c == 0x3239)
			rc = true;
		else if ((c >= 0x3251) && (c <= 0x325b))
			rc = true;
		else if (c == 0x3371)
			rc = true;
		else if ((c >= 0x337b) && (c <= 0x337e))
			rc = true;
		else if (c == 0x338f)
			rc = true;
		else if (c == 0x3390)
			rc = true;
		else if (c == 0x339d)
			rc = true;
		else if (c == 0x339e)
			rc = true;
		else if ((c >= 0x33a0) && (c <= 0x33a2))
			rc = true;
		else if (c == 0x33a4)
			rc = true;
		else if (c == 0x33a5)
			rc = true;
		else if (c == 0x33ca)
			rc = true;
		else if ((c >= 0xe0c9) && (c <= 0xe0ce))
			rc = true;
		else if ((c >= 0xe0d0) && (c <= 0xe0d3))
			rc = true;
		else if ((c == 0xe0d8) || (c == 0xe0d9))
			rc = true;
		else if ((c >= 0xe0dc) && (c <= 0xe0f0))
			rc = true;
		else if ((c >= 0xe0f5) && (c <= 0xe0ff))
			rc = true;
		else if ((c >= 0xe180) && (c <= 0xe19c))
			rc = true;
		else if ((c >= 0xe1a7) && (c <= 0xe1d7))
			rc = true;
		else if ((c >= 0xe285) && (c <= 0xe2c6))
			rc = true;
		else if ((c >= 0xe2ca) && (c <= 0xe2e2))
			rc = true;
		else if ((c >= 0xe2e5) && (c <= 0xe2ef))
			rc = true;
		else if ((c >= 0xe2f1) && (c <= 0xe2f7))
			rc = true;
		else if ((c >= 0xe2f9) && (c <= 0xe2fb))
			rc = true;
		else if ((c >= 0xe383) && (c <= 0xe39c))
			rc = true;
		else if ((c == 0xe3a7) || (c == 0xe3a8))
			rc = true;
		else
			rc = false;

		return rc;
	}

	/**
	 * The entry points escape and escapeTextArea chain the single-purpose escapers, and every
	 * escaper maps null to "".
	 */
	public static class HtmlEscape {
		/**
		 * Newlines stay raw instead of becoming "<br/>".
		 */
		public static String escapeTextArea(String string) {
			return escapeTags(escapeSpecial(string));
		}

		/**
		 * escapeSpecial runs first so that "&amp;" covers only the input's own ampersands;
		 * otherwise the '&' of "&lt;" would become "&amp;lt;". escapeBr runs last so its "<br/>"
		 * is not turned into "&lt;br/&gt;". Example: "a<b\n" gives "a&lt;b<br/>".
		 */
		public static String escape(String string) {
			return escapeBr(escapeTags(escapeSpecial(string)));
		}

		/**
		 * Only '<', '>' and '"' are replaced. '&' is left to escapeSpecial, and the apostrophe
		 * passes unchanged.
		 */
		public static String escapeTags(String string) {
			if (string == null)
				return "";

			StringBuilder sb = new StringBuilder("");
			for (char c : string.toCharArray()) {
				boolean cappendTag = false;
				switch (c) {
					case '<':
						sb.append("&lt;");
						cappendTag = true;
						break;
					case '>':
						sb.append("&gt;");
						cappendTag = true;
						break;
					case '\"':
						sb.append("&quot;");
						cappendTag = true;
						break;
					default:
						// pass
				}
				if (!cappendTag)
					sb.append(c);
			}

			return sb.toString();
		}

		/**
		 * Each '\n' becomes "<br/>" and each '\r' is dropped. So "\r\n" yields one break, and a
		 * lone "\r" yields none.
		 */
		public static String escapeBr(String string) {
			if (string == null)
				return "";

			StringBuilder sb = new StringBuilder("");
			for (char c : string.toCharArray()) {
				boolean handled = false;
				switch (c) {
					case '\n':
						sb.append("<br/>");
						handled = true;
						break;
					case '\r':
						handled = true;
						break;
					default:
						// pass
				}
				if (!handled)
					sb.append(c);
			}

			return sb.toString();
		}

		/**
		 * Latin-1 letters, the cent sign and '&' get named entities. Other chars above 127 become
		 * a four-digit hex reference, e.g. 0x20ac gives "&#x20ac;". Null gives "".
		 */
		public static String escapeSpecial(String string) {
			if (string == null)
				return "";
			StringBuilder sb = new StringBuilder("");
			for (char c : string.toCharArray()) {
				boolean cappendEntityCode = false;

				switch (c) {
					case 0x00c0:
						sb.append("&Agrave;");
						cappendEntityCode = true;
						break;
					case 0x00c1:
						sb.append("&Aacute;");
						cappendEntityCode = true;
						break;
					case 0x00c2:
						sb.append("&Acirc;");
						cappendEntityCode = true;
						break;
					case 0x00c3:
						sb.append("&Atilde;");
						cappendEntityCode = true;
						break;
					case 0x00c4:
						sb.append("&Auml;");
						cappendEntityCode = true;
						break;
					case 0x00c5:
						sb.append("&Aring;");
						cappendEntityCode = true;
						break;
					case 0x00c6:
						sb.append("&AElig;");
						cappendEntityCode = true;
						break;
					case 0x00c7:
						sb.append("&Ccedil;");
						cappendEntityCode = true;
						break;
					case 0x00c8:
						sb.append("&Egrave;");
						cappendEntityCode = true;
						break;
					case 0x00c9:
						sb.append("&Eacute;");
						cappendEntityCode = true;
						break;
					case 0x00ca:
						sb.append("&Ecirc;");
						cappendEntityCode = true;
						break;
					case 0x00cb:
						sb.append("&Euml;");
						cappendEntityCode = true;
						break;
					case 0x00cc:
						sb.append("&Igrave;");
						cappendEntityCode = true;
						break;
					case 0x00cd:
						sb.append("&Iacute;");
						cappendEntityCode = true;
						break;
					case 0x00ce:
						sb.append("&Icirc;");
						cappendEntityCode = true;
						break;
					case 0x00cf:
						sb.append("&Iuml;");
						cappendEntityCode = true;
						break;
					case 0x00d0:
						sb.append("&ETH;");
						cappendEntityCode = true;
						break;
					case 0x00d1:
						sb.append("&Ntilde;");
						cappendEntityCode = true;
						break;
					case 0x00d2:
						sb.append("&Ograve;");
						cappendEntityCode = true;
						break;
					case 0x00d3:
						sb.append("&Oacute;");
						cappendEntityCode = true;
						break;
					case 0x00d4:
						sb.append("&Ocirc;");
						cappendEntityCode = true;
						break;
					case 0x00d5:
						sb.append("&Otilde;");
						cappendEntityCode = true;
						break;
					case 0x00d6:
						sb.append("&Ouml;");
						cappendEntityCode = true;
						break;
					case 0x00d8:
						sb.append("&Oslash;");
						cappendEntityCode = true;
						break;
					case 0x00d9:
						sb.append("&Ugrave;");
						cappendEntityCode = true;
						break;
					case 0x00da:
						sb.append("&Uacute;");
						cappendEntityCode = true;
						break;
					case 0x00db:
						sb.append("&Ucirc;");
						cappendEntityCode = true;
						break;
					case 0x00dc:
						sb.append("&Uuml;");
						cappendEntityCode = true;
						break;
					case 0x00dd:
						sb.append("&Yacute;");
						cappendEntityCode = true;
						break;
					case 0x00de:
						sb.append("&THORN;");
						cappendEntityCode = true;
						break;
					case 0x00df:
						sb.append("&szlig;");
						cappendEntityCode = true;
						break;
					case 0x00e0:
						sb.append("&agrave;");
						cappendEntityCode = true;
						break;
					case 0x00e1:
						sb.append("&aacute;");
						cappendEntityCode = true;
						break;
					case 0x00e2:
						sb.append("&acirc;");
						cappendEntityCode = true;
						break;
					case 0x00e3:
						sb.append("&atilde;");
						cappendEntityCode = true;
						break;
					case 0x00e4:
						sb.append("&auml;");
						cappendEntityCode = true;
						break;
					case 0x00e5:
						sb.append("&aring;");
						cappendEntityCode = true;
						break;
					case 0x00e6:
						sb.append("&aelig;");
						cappendEntityCode = true;
						break;
					case 0x00e7:
						sb.append("&ccedil;");
						cappendEntityCode = true;
						break;
					case 0x00e8:
						sb.append("&egrave;");
						cappendEntityCode = true;
						break;
					case 0x00e9:
						sb.append("&eacute;");
						cappendEntityCode = true;
						break;
					case 0x00ea:
						sb.append("&ecirc;");
						cappendEntityCode = true;
						break;
					case 0x00eb:
						sb.append("&euml;");
						cappendEntityCode = true;
						break;
					case 0x00ec:
						sb.append("&igrave;");
						cappendEntityCode = true;
						break;
					case 0x00ed:
						sb.append("&iacute;");
						cappendEntityCode = true;
						break;
					case 0x00ee:
						sb.append("&icirc;");
						cappendEntityCode = true;
						break;
					case 0x00ef:
						sb.append("&iuml;");
						cappendEntityCode = true;
						break;
					case 0x00f0:
						sb.append("&eth;");
						cappendEntityCode = true;
						break;
					case 0x00f1:
						sb.append("&ntilde;");
						cappendEntityCode = true;
						break;
					case 0x00f2:
						sb.append("&ograve;");
						cappendEntityCode = true;
						break;
					case 0x00f3:
						sb.append("&oacute;");
						cappendEntityCode = true;
						break;
					case 0x00f4:
						sb.append("&ocirc;");
						cappendEntityCode = true;
						break;
					case 0x00f5:
						sb.append("&otilde;");
						cappendEntityCode = true;
						break;
					case 0x00f6:
						sb.append("&ouml;");
						cappendEntityCode = true;
						break;
					case 0x00f8:
						sb.append("&oslash;");
						cappendEntityCode = true;
						break;
					case 0x00f9:
						sb.append("&ugrave;");
						cappendEntityCode = true;
						break;
					case 0x00fa:
						sb.append("&uacute;");
						cappendEntityCode = true;
						break;
					case 0x00fb:
						sb.append("&ucirc;");
						cappendEntityCode = true;
						break;
					case 0x00fc:
						sb.append("&uuml;");
						cappendEntityCode = true;
						break;
					case 0x00fd:
						sb.append("&yacute;");
						cappendEntityCode = true;
						break;
					case 0x00fe:
						sb.append("&thorn;");
						cappendEntityCode = true;
						break;
					case 0x00ff:
						sb.append("&yuml;");
						cappendEntityCode = true;
						break;
					case 0x00a2:
						sb.append("&cent;");
						cappendEntityCode = true;
						break;
					case '&':
						sb.append("&amp;");
						cappendEntityCode = true;
						break;
					default:
				}
				// Chars that match no named entity arrive here, including 0x00d7 and 0x00f7. ASCII
				// is copied as is, leaving '<', '>' and '"' to escapeTags.
				if (!cappendEntityCode) {
					if (c > 127) { // Non - ASCII / Unicode
						int charAsInt = (int) c;
						// Repeated division by 16 splits the char into four nibbles. Since a char
						// is at most 0xffff, nibble3 never exceeds 15. For example 0x0100 gives
						// the nibbles 0, 1, 0, 0 from the top, so "&#x0100;".
						char nibble0 = (char) (charAsInt % 16);
						char nibble1 = (char) ((charAsInt / 16) % 16);
						char nibble2 = (char) (((charAsInt / 16) / 16) % 16);
						char nibble3 = (char) (((charAsInt / 16) / 16) / 16);
						sb.append("&#x")
							.append(hex[nibble3])
							.append(hex[nibble2])
							.append(hex[nibble1])
							.append(hex[nibble0])
							.append(";");
					} else
						sb.append(c);
				}

			}
			return sb.toString();
		}

		/**
		 * Lowercase digits, indexed by a nibble value from 0 to 15.
		 */
		static private char[] hex = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};
	}

}
