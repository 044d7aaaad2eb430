/*
 * Checks whether a string looks like a US five-digit ZIP code or a Canadian six-character postal
 * code, trying the US format first.
 */
package com.evmero.eyetv.utils;

import android.text.TextUtils;

public class CheckZipUtils {

    /**
     * Checks whether the zip is a valid US or Canadian zip code
     */
    public static boolean checkZip(String zip) {
        boolean flags = usaZipCodeAppearsValid(zip);
        if (!flags) {
            flags = canadaZipCodeAppearsValid( zip );
            return flags;
        } else {
            return flags;
        }
    }

    /**
     * USA US zip code validation
     */
    public static boolean usaZipCodeAppearsValid(String zip) {
        if (TextUtils.isEmpty(zip)) {
            return false;
        }
        // Needs exactly five ASCII digits with no trimming, so "02134" passes and " 2134" fails.
        if (zip.length() != 5) {
            return false;
        }
        if (zip.charAt(0) < '0' || zip.charAt(0) > '9' || zip.charAt(1) < '0' || zip.charAt(1) > '9' || zip.charAt(2) < '0'
                || zip.charAt(2) > '9' || zip.charAt(3) < '0' || zip.charAt(3) > '9' || zip.charAt(4) < '0' || zip.charAt(4) > '9')
            return false;

        return true;
    }

    /**
     * Canada zip code validation
     */
    public static boolean canadaZipCodeAppearsValid(String zip) {
        if (TextUtils.isEmpty(zip)) {
            return false;
        }
        // Trimming and upper-casing let "k1a0b1" pass, but the inner space in "K1A 0B1" makes it
        // seven characters, so it fails.
        zip = zip.trim().toUpperCase();
        if (zip.length() != 6) {
            return false;
        }
        // Letters must sit at even positions and digits at odd positions.
        if (zip.charAt(0) < 'A' || zip.charAt(0) > 'Z' || zip.charAt(1) < '0' || zip.charAt(1) > '9' || zip.charAt(2) < 'A' || zip.charAt(2) > 'Z'
                || zip.charAt(3) < '0' || zip.charAt(3) > '9' || zip.charAt(4) < 'A' || zip.charAt(4) > 'Z' || zip.charAt(5) < '0' || zip.charAt(5) > '9')
            return false;

        return true;
    }

}
