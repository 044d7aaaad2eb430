/*
 * Holds process-wide app state in static fields: storage paths, tablet mode, the splash-screen
 * flag, the lazily built GlobalSettings and the single PortableLib instance. initInternals fills
 * the paths and runs feature and SoC setup. getGlobalSettings then copies those paths, plus SoC,
 * feature and audio values, into one cached GlobalSettings, and initPortableLib creates the
 * library and initializes it with that object. Most library-facing methods here just forward to
 * mPortableLib, which stays null until initPortableLib has run. Hidden platform audio and property
 * APIs are reached through chained reflection helpers that turn any failure into null or -1.
 */
package com.evmero.eyetv.app;

import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.britevan.eyetv.portablelib.swig.DyleSettings;
import com.britevan.eyetv.portablelib.swig.GeneralSWI;
import com.britevan.eyetv.portablelib.swig.GlobalSettings;
import com.britevan.eyetv.portablelib.swig.TombeaSettings;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.ApiLevel;
import com.evmero.eyetv.utils.ScreenUtils;
import com.evmero.eyetv.utils.SystemUtils;
import com.evmero.eyetv.utils.TextUtils;
import com.evmero.eyetv.utils.storage.StoragePathUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The Config class contains constant definitions and helper functions.<br>
 * <br>
 * It also contains initialization code and references to objects, which will live as long as the application process lives.
 * @see EyeTVApp
 * 
 *
 */
@SuppressWarnings("unused")
public class Config {
	//
	// SOC integrate
	//
	public static SocDetection Soc = new SocDetection();	

    private static final String TAG = "Config";

    // Initial scanning speed
    public static final int INITIAL_SCAN_SPEED = 2;
    
    public static final int EPG_DB_CHANNEL_PREFETCH_ITEMS = 15;
    public static final int EPG_DB_MAX_QUERIES = 20;
    public static final int EPG_CACHE_MAX_QUERIES = 100;

    public static final String PATH_NAME_RESOURCES = "resources";

    // Internal Files Prefix
    public static final String RECORDING_IN_PROGRESS_FILE_PREFIX = "_#_";

    // Periods for Recording Period Name
    public static final String MANUAL = "Manual";
    public static final String EVERY_DAY = "Every day";

    // Jump skip settings
    public static final int SKIP_BACKWARD_SECONDS = -30;
    public static final int SKIP_FORWARD_SECONDS = 30;

    // SD and HD recording profiles
    public static final String SD = "sd_h264_576p";
    public static final String HD = "hd_h264_720p";
    public static final String HHD = "hd_h264_1080p";

    // Recording/Rebuilding thumbnail size
    public static final int RECORDING_PREVIEW_THUMBNAIL_WIDTH = 100;
    public static final int RECORDING_PREVIEW_DETAILS_WIDTH = 300;

    // Fonts
    public static final String ROBOTO_LIGHT_FONT = "roboto_light.ttf";
    public static final String HEISEI_KAKU_ARIB_FONT = "heiseikakuarib.ttf";

    
    // Timeshift related
    public static final int TIMESHIFT_FILESIZE_DEFAULT = 3215360;
    public static final int TIMESHIFT_FILESIZE_MAXIMUM = 3215360;
    /**
     * Evaluates to 30720; isTimeshiftEnabled treats any configured buffer size below this as
     * timeshift off.
     */
    public static final int TIMESHIFT_FILESIZE_MINIMUM = 5120 * 6;

    // Timeout value for tuning (how long the time lock must not be reached)
    public static final int TUNE_TIMEOUT_NO_LOCK = 7000;

    /**
     *  Internal path of the application.
     */
    protected static String mAppPath = "";
    
    /**
     * Internal path of the resources. This value is always changed with {@link #mAppPath}.
     */
    protected static String mAppResourcesPath = "";
    
    /**
     * The path of the recording directory.
     */
    public static String mRecordingPath = "";
    
    /**
     * Is the device working in tablet mode.
     */
    protected static boolean mTabletMode;

    /**
     * Does this starting application needs to show the Splash Screen?
     */
    protected static boolean mNeedsSplashScreen = true;
    
    /**
     * The one and only instance of the PortableLib.
     */
    protected static GeneralSWI mPortableLib;
    
    /**
     * The one and only instance of GlobalSettings.
     */
    protected static GlobalSettings mSettings;
    

    public static final String PATH_NAME_CHANNEL_SORT = "channelsort";
    
    /**
     * Get the absolute path of the recording directory.
     * @return The absolute path of the recording directory.
     */
    public static String getRecordingPath() {
        return mRecordingPath;
    }

    /**
     * Is the device working in tablet mode?
     * @return True, if the screen was detected as a tablet during {@link #initInternals()}. 
     */
    public static boolean isTabletMode() {
        return mTabletMode;
    }
    
    /**
     * Does this starting application needs to show the Splash Screen?
     * @return Value of the variable.
     */
    public static boolean needsSplashScreen() {
        return mNeedsSplashScreen;
    }
    
    /**
     * Set if this starting application needs to show the Splash Screen or not.
     * @param needsSplashScreen New value of the variable.
     */
    public static void setNeedsSplashScreen(boolean needsSplashScreen) {
    	mNeedsSplashScreen = needsSplashScreen;
    }


    public static final String PATH_NAME_SIANO_MERON_FIRMWARE = "firmware";
    public static final String PATH_NAME_SIANO_USB_FIRMWARE = "sms";

    public static final String PATH_NAME_TOMBEA_FIRMWARE = "firmware";

    public static final String smartviewtv1xv1 = "smartviewtv1xv1";
    public static final String smartviewtv2xv1 = "smartviewtv2xv1";
            
    /**
     * Must run before the first getGlobalSettings call, because that call copies mAppPath and
     * mAppResourcesPath once into the cached settings; calling it earlier would freeze the empty
     * defaults.
     */
    public static void initInternals() {
        mAppPath = StoragePathUtils.getAppStoragePath();
        // For example, an app path of /x/app gives /x/app/resources, joined with the platform
        // separator.
        mAppResourcesPath = mAppPath+File.separator+PATH_NAME_RESOURCES;

        // When more than one storage location is reported, recordings go to the SD-card recording
        // path; with one or none, the default recording path is used.
        if(StoragePathUtils.getStorageData(EyeTVApp.getAppContext().getApplicationContext()).size() > 1)
        {
            mRecordingPath = StoragePathUtils.getSDRecordingPath();
        }
        else
        {
            mRecordingPath = StoragePathUtils.getRecordingPath();
        }
        mTabletMode = ScreenUtils.isTablet();

        // Initialize Features of Java UI
        Feature.initialize();
        
        // Init Soc
        Soc.detectSystem();
    }
    
	/**
	 * Returns null instead of throwing when the class is absent, so the result can be passed
	 * straight into tryGetMethod.
	 */
	private static Class<?> tryClassForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			return null;
		}
	}

	/**
	 * Uses getDeclaredMethod, so only methods declared directly on the class are found, not
	 * inherited ones. A null class or any lookup error yields null, which tryInvoke accepts in
	 * turn.
	 */
	private static Method tryGetMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		if (clazz == null)
			return null;
		try {
			return clazz.getDeclaredMethod(methodName, parameterTypes);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Returns null for a null method or for any exception, including one thrown by the invoked
	 * method itself. The (T) cast is unchecked after erasure, so a result of the wrong type fails
	 * with ClassCastException at the caller, outside this catch.
	 */
	private static <T> T tryInvoke(Method method, Object receiver, Object... arguments) {
		if (method == null)
			return null;
		try {
			return (T) method.invoke(receiver, arguments);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Works like tryInvoke but returns defaultResult instead of null, so the int getters below
	 * receive -1 when the hidden API is missing or its call fails.
	 */
	private static <T> T tryInvokeWithDefaultResult(T defaultResult, Method method, Object receiver, Object... arguments) {
		if (method == null)
			return defaultResult;
		try {
			return (T) method.invoke(receiver, arguments);
		} catch (Exception ex) {
			return defaultResult;
		}
	}

	/**
	 * Reads a system property through the hidden SystemProperties.get(String) and returns null
	 * when the class, the method or the call is unavailable.
	 */
	@SuppressWarnings("unused")
	private static String getSystemProperty(String key) {
		Class<?> clazz = tryClassForName("android.os.SystemProperties");
		Method method = tryGetMethod(clazz, "get", String.class);
		return tryInvoke(method, null, key);
	}

	/**
	 * Each of the three audio getters reaches a hidden AudioSystem method by reflection and
	 * reports -1 when it cannot be used. The settings therefore receive -1 rather than an
	 * exception.
	 */
	private static int getNativeSampleRate() {
		Class<?> clazz = tryClassForName("android.media.AudioSystem");
		Method method = tryGetMethod(clazz, "getPrimaryOutputSamplingRate");
		return tryInvokeWithDefaultResult(-1, method, null);
	}

	private static int getNativeFramesPerBuffer() {
		Class<?> clazz = tryClassForName("android.media.AudioSystem");
		Method method = tryGetMethod(clazz, "getPrimaryOutputFrameCount");
		return tryInvokeWithDefaultResult(-1, method, null);
	}

	private static int getNativeOutputLatency(int streamType) {
		Class<?> clazz = tryClassForName("android.media.AudioSystem");
		Method method = tryGetMethod(clazz, "getOutputLatency", int.class);
		return tryInvokeWithDefaultResult(-1, method, null, streamType);
	}

    /**
     * Builds the settings on the first call only and returns the same object afterwards. Values
     * copied here (paths, device name, SoC and feature flags, audio figures) therefore reflect the
     * state at that first call, and later changes are not picked up.
     */
    public static GlobalSettings getGlobalSettings() {
        if (mSettings == null) {
            mSettings = new GlobalSettings();

            String appLabel = TextUtils.getStringFromResourceId(R.string.app_name, "Unknown App Name") + " " + ActivityUtils.getAppVersion();
            mSettings.setAppLabelAndVersion(appLabel);

            mSettings.setConfigurationFolderPath(mAppPath);
            mSettings.setDumpOutputFolderPath(mAppPath);
            mSettings.setResourcesFolderPath(mAppResourcesPath);

            final String deviceName = Build.MODEL;
            mSettings.setDeviceName(deviceName);

            final String deviceUUID = Build.SERIAL;
            mSettings.setDeviceUUID(deviceUUID);
 
            // Chooses how screenshots are read back, based on the SoC's OpenGL output format. RGB,
            // RGBA and RGBA4 are all read as RGBA with unsigned bytes at 4 bytes per pixel. RGB565
            // is read as RGB with packed 5-6-5 shorts at 2 bytes per pixel. Any other format only
            // logs, leaving the screenshot fields unset.
            switch (Soc.getOpenGLOutputFormat()) {
                case GLES20.GL_RGB:
                case GLES20.GL_RGBA:
                case GLES20.GL_RGBA4:
                    Log.d(TAG, "screenshot: switch to GL_RGBA");
                    // RGB and RGBA4 do not match the RGBA/unsigned-byte readback layout, so those
                    // two are logged as needing pixel conversion.
                    if (GLES20.GL_RGB == Soc.getOpenGLOutputFormat() || GLES20.GL_RGBA4 == Soc.getOpenGLOutputFormat()) {
                        Log.e(TAG, "screenshot: might be slow because of pixel conversions!!!");
                    }
                    mSettings.setOpenGLScreenshotFormat(GLES20.GL_RGBA);
                    mSettings.setOpenGLScreenshotType(GLES20.GL_UNSIGNED_BYTE);
                    mSettings.setOpenGLScreenshotBytesPerPixel(4);
                    break;

                case GLES20.GL_RGB565:
                    Log.d(TAG, "screenshot: switch to GL_RGB565");
                    mSettings.setOpenGLScreenshotFormat(GLES20.GL_RGB);
                    mSettings.setOpenGLScreenshotType(GLES20.GL_UNSIGNED_SHORT_5_6_5);
                    mSettings.setOpenGLScreenshotBytesPerPixel(2);
                    break;

                default:
                    Log.e(TAG, String.format("screenshot: switch to unknown to format 0x%08X", Soc.getOpenGLOutputFormat()));
                    break;
            }

            // Texture lookups are raised before getOpenGLConfiguration is read, so any change this
            // makes is part of the configuration copied into the settings.
            if (Feature.Tombea.EnableTranscoding) {
                Soc.increaseTextureLookups();
            }
            mSettings.setOpenGLConfiguration(Soc.getOpenGLConfiguration());

            final String libFolderPath = StoragePathUtils.getLibraryPath();
            mSettings.setLibFolderPath(libFolderPath);

            mSettings.setSupportH264(Feature.Decoder.SupportH264);
            mSettings.setSupportMPEGHorizontal(Feature.Decoder.SupportMPEGHorizontal);
            mSettings.setSupportMPEGVertical(Feature.Decoder.SupportMPEGVertical);
            mSettings.setSupportH264Horizontal(Feature.Decoder.SupportH264Horizontal);
            mSettings.setSupportH264Vertical(Feature.Decoder.SupportH264Vertical);
            mSettings.setSupportH264HardwareMinimumVertical(Feature.Decoder.SupportH264HardwareMinimumVertical);
            
            mSettings.setNativeOutputSampleRate(getNativeSampleRate());
            mSettings.setNativeOutputFramesPerBuffer(getNativeFramesPerBuffer());
            mSettings.setNativeOutputLatency(getNativeOutputLatency(1));
            mSettings.setUseSampleRateConversion(true);
            
            // Feature flags are copied into separate Dyle and Tombea sub-objects, and each is
            // attached to the settings once it is filled.
            DyleSettings dyle = new DyleSettings();
            dyle.setFeatureExpway(Feature.Dyle.ExpwayAudienceMeasurement);
            dyle.setFeatureDrm(Feature.Dyle.Drm);
            dyle.setFeatureDrmBackup(Feature.Dyle.DrmBackup);
            mSettings.setDyle(dyle);

            TombeaSettings tombea = new TombeaSettings();
            tombea.setFeatureEnableTranscoding(Feature.Tombea.EnableTranscoding);
            tombea.setFeaturePreferHttpStreaming(Feature.Tombea.PreferHttpStreaming);
            mSettings.setTombea(tombea);
        }
        return mSettings;
    }

    /**
     * Order matters: the library instance is created first and then initialized with the global
     * settings, which may be built by this very call. The forwarding methods below need this to
     * have run.
     */
    public static void initPortableLib() {
        mPortableLib = GeneralSWI.createInstance();
        GlobalSettings settings = Config.getGlobalSettings();
        mPortableLib.initialize(settings);
    }

    /**
     * Forwards straight to the library; like the other pass-through calls, it throws
     * NullPointerException if initPortableLib has not run.
     */
    public static String calibrateVideo(int iVideoDecoderType, boolean bUseIQSCaCorrection, Object surface, String inPath, int iUseFastSearch, int iShowProgress) {
        return mPortableLib.calibrateVideo(iVideoDecoderType, bUseIQSCaCorrection, surface, inPath, iUseFastSearch, iShowProgress);
    }

    public static String getCalibrationVariables() {
        return mPortableLib.getCalibrationVariables();
    }
    
    public static void setCalibrationVariables(String variables) {
        mPortableLib.setCalibrationVariables(variables);
    }
    
    public static boolean isHardwareDecodingAvailable() {
        return mPortableLib.isHardwareDecodingAvailable();
    }
    
    public static boolean isHardwareDecodingTheDefaultChoice() {
        return mPortableLib.isHardwareDecodingTheDefaultChoice();
    }
    
    /**
     * Checks run in priority order. A dongled build returns the platform allow-list result alone,
     * and the debug flag accepts every device. Only after those are the CPU and USB OTG
     * requirements tested.
     */
    public static boolean isDeviceSupported() {
        if (Feature.DongledToDevice) {
            return Feature.isAllowedPlatform(Build.MANUFACTURER, Build.MODEL);
        }

        if (Feature.Debug.IgnoreCPURequirements) {
            return true;
        }

		final boolean isNeonAvailable = mPortableLib.isNEONAvailable();
		final int cpuFrequency = mPortableLib.getCPUSpeedMHz();
        final int cpuCountFromUPlatforms = mPortableLib.getCPUCount();
        final int cpuCount = SystemUtils.getNumCPUCores();
        // A mismatch between the library's and the system's core count is only logged; the
        // decision below uses the library's count.
        if (cpuCountFromUPlatforms != cpuCount) {
            Log.e("UPlatforms", String.format("CPUCountFromUPlatforms(%d) != CPUCount(%d)!!!", cpuCountFromUPlatforms, cpuCount));
        }

    	// The constant selects case 2, so only its rules apply: a known speed below 1000 MHz
    	// rejects, and a single core rejects only when NEON is also missing. For example, 800 MHz
    	// fails, while 0 MHz (unknown) on one core with NEON passes.
    	switch (2) {
    		// This rule set is stricter: NEON is required, and a single core rejects on its own.
    		case 1:
        		if (!isNeonAvailable) {
        			return false;
                }
                
            	if ((cpuFrequency > 0) && (cpuFrequency < 1000)) {
        			return false;
                }
            	else {
            		// Don't assume that a null value means low cpu
                }
            	
            	if (cpuCountFromUPlatforms == 1) {
        			return false;
            	}
            	break;
            	
    		case 2:
            	if ((cpuFrequency > 0) && (cpuFrequency < 1000)) {
                	return false;
            	}
                else {
            		// Don't assume that a null value means low cpu
            	}
            	
                if (!isNeonAvailable && cpuCountFromUPlatforms == 1) {
                    return false;
                }
            	break;
        }

        // Devices configured for USB tuner detection must also report USB OTG support.
        if (Feature.Device.DetectUsbSiano && !SystemUtils.isUsbOtgSupported()) {
            return false;
        }
        
        return true;        
    }
    
    /**
     * Requires the flat UI feature and a stored value of exactly 2342; any other value keeps
     * advanced settings hidden.
     */
    public static boolean advancedSettingsAvailable() {
        if (!Feature.FlatUi) {
            return false;
        }
        
        return (Settings.Advanced.Enabled.getValue() == 2342);
    }

    /**
     * The flat UI is used when the feature is on and the iOS-style UI setting is off.
     */
    public static boolean isFlatUiEnabled() {
        return (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue());
    }

    public static GeneralSWI getPortableLib() {
        return mPortableLib;
    }

    public static String getAppPath() {
        return mAppPath;
    }

    public static String getAppResourcesPath() {
        return mAppResourcesPath;
    }
    
    /**
     * SurfaceView is used on every API level below Ice Cream Sandwich, and on later levels only
     * when the SoC reports surface type 1.
     */
    public static boolean useSurfaceView() {
        return ApiLevel.isBelow(Build.VERSION_CODES.ICE_CREAM_SANDWICH) || 1 == Soc.getSurfaceType();
    }
    
    /**
     * With the feature on, a buffer size of 30720 or more enables timeshift, while 30719 disables
     * it.
     */
    public static boolean isTimeshiftEnabled() {
    	return (Feature.Timeshift && (Settings.Global.TimeshiftBufferSize.getValue() >= TIMESHIFT_FILESIZE_MINIMUM));
    }
}
