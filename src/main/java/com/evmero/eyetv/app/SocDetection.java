package com.evmero.eyetv.app;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the video output needs from the system on chip: the pixel format the engine renders in,
 * the matching bitmap format for screenshots, the surface type and the number of texture lookups
 * its shaders may use. Filled by detectSystem, from Config.initInternals.
 */
public class SocDetection {

	private static final String TAG = "SocDetection";

	protected String mHardware = "";
	protected int mOpenGLOutputFormat = GLES20.GL_RGBA;
	/**
	 * 0 renders into a SurfaceTexture, 1 into a SurfaceView.
	 */
	protected int mSurfaceType = 0;
	protected int mTextureLookups = 1;

	public void detectSystem() {
		mHardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
		Log.d(TAG, String.format("detectSystem: hardware '%s', board '%s', format 0x%04X", mHardware, Build.BOARD, mOpenGLOutputFormat));
	}

	public int getOpenGLOutputFormat() {
		return mOpenGLOutputFormat;
	}

	public Bitmap.Config getOpenGLBitmapConfig() {
		return GLES20.GL_RGB565 == mOpenGLOutputFormat ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
	}

	public int getSurfaceType() {
		return mSurfaceType;
	}

	/**
	 * Transcoding renders a second pass from the same texture, so its shaders take one more lookup.
	 */
	public void increaseTextureLookups() {
		mTextureLookups++;
	}

	/**
	 * The configuration handed to the engine through GlobalSettings.setOpenGLConfiguration, as JSON:
	 * {"hardware": ..., "output-format": ..., "surface-type": ..., "texture-lookups": ...}.
	 */
	public String getOpenGLConfiguration() {
		JSONObject configuration = new JSONObject();
		try {
			configuration.put("hardware", mHardware);
			configuration.put("output-format", mOpenGLOutputFormat);
			configuration.put("surface-type", mSurfaceType);
			configuration.put("texture-lookups", mTextureLookups);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return configuration.toString();
	}
}
