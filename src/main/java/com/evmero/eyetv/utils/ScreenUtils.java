/*
 * Reads display properties from the application's Resources through EyeTVApp.getAppResources(). It
 * estimates whether the device is a tablet from the physical diagonal, reports the configured size
 * bucket and density, and formats them into a log string. Several methods return fixed fallbacks
 * when the resources are null: false, 0, or a 100x100 rectangle. getAdjustedDisplaySize builds on
 * getVisibleScreenSize, normalising it to landscape and padding it.
 */
package com.evmero.eyetv.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;

public class ScreenUtils {
	private static final String TAG = "ScreenUtils";
	
	/**
	 * Computes the diagonal in inches from pixels divided by dots per inch on each axis; e.g.
	 * 1080/400 = 2.7 and 1920/400 = 4.8 give sqrt(7.29 + 23.04) ≈ 5.51, below 6, so false.
	 */
	public static boolean isTablet() {
		Resources appResources = EyeTVApp.getAppResources();
        if(appResources == null) {
            return false;
        }
        
		try {
			DisplayMetrics dm = appResources.getDisplayMetrics();
			float screenWidth  = dm.widthPixels / dm.xdpi;
			float screenHeight = dm.heightPixels / dm.ydpi;
			double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
			if (size >= MINIMUM_SIZE_FOR_TABLET)
				return true;
		} catch(Throwable t) {
			Log.e(TAG, "Failed to compute screen size");
		}
		return false;
	}
	
	public static int getScreenSize() {
		// The mask keeps only the size bits of screenLayout, yielding one of the
		// SCREENLAYOUT_SIZE_* values or an undefined value.
		return EyeTVApp.getAppResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static int getScreenDensity() {
        return EyeTVApp.getAppResources().getDisplayMetrics().densityDpi;
	}
	
	public static String getDisplaySizeString() {
		int screenSize = getScreenSize();
		String screenSizeStr = "Unknown";
		switch(screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screenSizeStr =  "SMALL";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			screenSizeStr = "NORMAL";
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			screenSizeStr = "LARGE";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			screenSizeStr = "XLARGE";
			break;
		// Unmatched values keep their number, e.g. "Unknown (0)".
		default:
			screenSizeStr = String.format("Unknown (%d)", screenSize);
		}
		
		DisplayMetrics dm = EyeTVApp.getAppResources().getDisplayMetrics();
		String densityStr = "Unknown";
		switch(dm.densityDpi) {
		case DisplayMetrics.DENSITY_TV:
			densityStr = "TV";
			break;
		case DisplayMetrics.DENSITY_LOW:
			densityStr = "LOW";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			densityStr = "MEDIUM";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			densityStr = "HIGH";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			densityStr = "XHIGH";
			break;
		// This density has no named case among those listed, so it is matched by its literal
		// value.
		case 400:
			densityStr = "'400'";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			densityStr = "XXHIGH";
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			densityStr = "XXXHIGH";
			break;
		}
		
		// Example result: "Screen: Size=NORMAL (1080x1920), Density=XXHIGH (480 dpi)"; densities
		// with no case keep "Unknown" but still show the dpi.
		return String.format ("Screen: Size=%s (%dx%d), Density=%s (%d dpi)", 
								screenSizeStr, 
								dm.widthPixels, 
								dm.heightPixels, 
								densityStr, 
								dm.densityDpi
								);
	}
	
	public static void printDisplaySize() {
		Log.d(TAG, getDisplaySizeString());
	}

    public static Rect getVisibleScreenSize() {
        Resources appResources = EyeTVApp.getAppResources();
        if(appResources == null) {
            Log.e(TAG, "ERROR: getVisibleScreenSize() activity is null");
            // Fallback size used when resources are unavailable, so callers always get a non-empty
            // rectangle.
            return new Rect(0, 0, 100, 100); 
        }
        
        DisplayMetrics dm = appResources.getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }
	
	/**
	 * Swaps to landscape and pads each side by 100; both 1920x1080 and 1080x1920 give 2020x1180,
	 * and the 100x100 fallback gives 200x200.
	 */
	public static Rect getAdjustedDisplaySize() {
		Rect visibleRect = getVisibleScreenSize();
		int w = (visibleRect.width() > visibleRect.height()) ? visibleRect.width() : visibleRect.height();
		int h = (visibleRect.width() < visibleRect.height()) ? visibleRect.width() : visibleRect.height();
		int o = 100;
		w += o;
		h += o;
		return new Rect(0, 0, w, h);
	}

    public static int getScreenWidthPixel() {
        Resources appResources = EyeTVApp.getAppResources();
        if(appResources == null) {
            Log.e(TAG, "ERROR: getScreenWidthPixel() activity is null");
            return 0; 
        }
        return appResources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixel() {
        Resources appResources = EyeTVApp.getAppResources();
        if(appResources == null) {
            Log.e(TAG, "ERROR: getScreenWidthPixel() activity is null");
            return 0; 
        }
        return appResources.getDisplayMetrics().heightPixels;
    }
	
	/**
	 * Diagonal threshold in inches used by isTablet; a diagonal of exactly 6 counts as a tablet.
	 */
	private final static int MINIMUM_SIZE_FOR_TABLET = 6;
}
