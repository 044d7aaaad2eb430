/*
 * Answers two location questions: whether the network location provider is enabled, and which
 * postal Address matches the device's last cached position. isWifiLocationServiceEnabled requires
 * a fine or coarse location permission before it queries the provider. getFromLocation takes a
 * cached fix from the GPS or network provider, reverse-geocodes it to at most one Address, and
 * logs that address's fields through debugPrintAddress. A missing service, permission, fix or
 * geocoder match produces false or null.
 */
package com.evmero.eyetv.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    private final static String TAG = "LocationUtils";
    /**
     * Returns true only when the LocationManager exists, a location permission is granted, and the
     * network provider reports itself enabled.
     */
    public static boolean isWifiLocationServiceEnabled(Context context) {
        boolean locationServiceEnabled = false;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // The network provider can only be queried with a location permission
            boolean isNetworkProviderEnabled = false;
            if (SystemUtils.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION") || SystemUtils.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")) {
                isNetworkProviderEnabled = true;
            }
            if (isNetworkProviderEnabled) {
                locationServiceEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } else {
                Log.e(TAG, "ERROR: Provider " + LocationManager.NETWORK_PROVIDER + " requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
            }
        }
        return locationServiceEnabled;
    }

    public static Address getFromLocation(Context context, boolean checkGPS) {
        Address result = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // checkGPS selects GPS_PROVIDER, otherwise NETWORK_PROVIDER. No fresh fix is
            // requested, so the method returns null when that provider has no cached location.
            Location location = locationManager.getLastKnownLocation(checkGPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = new ArrayList<>();
            try {
                if (location != null) {
                    // Asks the geocoder for at most one match. An IOException from the lookup is
                    // logged and null is returned.
                    addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        result = addresses.get(0);
                        debugPrintAddress(result);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * Logs each address field at debug level; address must be non-null.
     */
    public static void debugPrintAddress(Address address) {
        Log.d(TAG, "AdminArea = " + address.getAdminArea());
        Log.d(TAG, "CountryCode = " + address.getCountryCode());
        Log.d(TAG, "CountryName = " + address.getCountryName());
        Log.d(TAG, "FeatureName = " + address.getFeatureName());
        Log.d(TAG, "Locality = " + address.getLocality());
        Log.d(TAG, "Phone = " + address.getPhone());
        Log.d(TAG, "PostalCode = " + address.getPostalCode());
        Log.d(TAG, "Premises = " + address.getPremises());
        Log.d(TAG, "SubAdminArea = " + address.getSubAdminArea());
        Log.d(TAG, "SubLocality = " + address.getSubLocality());
        Log.d(TAG, "Thoroughfare = " + address.getThoroughfare());
        Log.d(TAG, "Url = " + address.getUrl());
    }
}
