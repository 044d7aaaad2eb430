// Stands in for the tuner engine's stream scanner helpers (CEplStreamScannerUtils); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

import java.util.Arrays;
import java.util.List;

public class CEplStreamScannerUtils {

    // Countries that broadcast ISDB-T (ISO 3166 codes).
    private static final List<String> ISDBT_COUNTRIES = Arrays.asList(
            "JP", "BR", "PE", "AR", "CL", "VE", "EC", "CR", "PY", "PH", "BO", "NI", "UY", "GT", "HN", "SV", "BW", "LK", "MV");

    public static boolean CountryHasIsdbt(String country) {
        return country != null && ISDBT_COUNTRIES.contains(country.toUpperCase());
    }
}
