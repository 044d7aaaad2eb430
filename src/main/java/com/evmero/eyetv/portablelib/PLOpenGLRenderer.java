/*
 * Connects an EyeTV device's video output to a rendering surface and controls the device's drawing
 * thread. updateSurface stores the surface and its size, then calls reset, which links the device
 * only once both a device and a surface are present. setDevice and fullReset mark that the next
 * reset must link the surface itself; other resets pass a null surface with the current size.
 * Screenshots, calibration and the render thread all work through the same device and surface
 * fields.
 */
package com.evmero.eyetv.portablelib;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.utils.ThreadUtils;

public class PLOpenGLRenderer {

    private static final String TAG = "PLOpenGLRenderer";

    /**
     * Starts true so the first reset links the surface; it is cleared after every full link
     * attempt, whether or not the attempt succeeded.
     */
    protected boolean mFullReset    = true;
    protected boolean mIsRendererThreadRunning = false;
    /**
     * In texture-view mode mSurface is treated as a SurfaceTexture and may be cast and wrapped in
     * a Surface.
     */
    protected boolean mIsTextureView;

    protected EyeTVDevice mDevice = null;
    /**
     * Typed as Object so either mode's surface fits; only texture-view mode casts it to
     * SurfaceTexture.
     */
    protected Object mSurface = null;
    protected int mWidth  = 0;
    protected int mHeight = 0;
    /**
     * The last frame id captured by makeScreenshot, used to skip repeated captures of the same
     * frame.
     */
    protected int mLastFrameId = 0;
    boolean mNeedToCalibrate = false;

    public PLOpenGLRenderer(boolean isTextureView) {
        mIsTextureView = isTextureView;
    }

    public void updateSurface(Object surface, int width, int height) {
        mSurface = surface;
        mWidth   = width;
        mHeight  = height;

        Log.d(TAG, "updateSurface: surface = " + mSurface);

        reset();
    }

    public void fullReset() {
        mFullReset = true;
    }

    /**
     * Without both a device and a surface this does nothing, and calibration is skipped as well.
     */
    public void reset() {

        Log.d(TAG, "reset: mDevice = " + mDevice);
        Log.d(TAG, "reset: mSurface = " + mSurface);

        if ((mDevice == null) || (mSurface == null)) {
            return;
        }

        calibrate();

        Log.d(TAG, "reset: mFullReset = " + mFullReset);

        if (mFullReset) {
            Log.d(TAG, "reset: mIsTextureView = " + mIsTextureView);
            if (mIsTextureView) {
                boolean linkSurfaceResult = mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), true, mSurface, false, mWidth, mHeight);
                if (!linkSurfaceResult) {
                    // Retry with a Surface wrapping the SurfaceTexture
                    Surface surface = new Surface((SurfaceTexture) mSurface);
                    mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), false, surface, false, mWidth, mHeight);
                }
            } else {
                Log.d(TAG, "reset: mSurface = " + mSurface);
                // If this fails, the same surface is linked again with the fourth argument set to
                // true.
                boolean linkSurfaceResult = mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), false, mSurface, false, mWidth, mHeight);
                if (!linkSurfaceResult) {
                    linkSurfaceResult = mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), false, mSurface, true, mWidth, mHeight);
                }
                Log.d(TAG, "reset: linkSurfaceResult 1 = " + linkSurfaceResult);
            }

            mFullReset = false;
        } else {
            // A partial reset passes no surface, only the current width and height.
            boolean linkSurfaceResult = mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), false, null, false, mWidth, mHeight);
            Log.d(TAG, "reset: linkSurfaceResult 2 = " + linkSurfaceResult);
        }
    }

    /**
     * Polls every 100 ms until a surface arrives or maxWaitMs elapses, so it can overrun the limit
     * by up to one sleep. It returns normally on timeout, so callers must check for a surface
     * themselves.
     */
    public void waitForSurface(int maxWaitMs) {
        long endTime = System.currentTimeMillis() + maxWaitMs;
        long startTime = System.currentTimeMillis();
        while ((mSurface == null) && (endTime > System.currentTimeMillis())) {
            Log.i("PLOpenGLRenderer", "# PLAYER # Waiting for surface");
            ThreadUtils.sleep(100);
        }

        Log.i("PLOpenGLRenderer", String.format("# PLAYER # Waited for for surface %d ms, found=%d", System.currentTimeMillis()-startTime, mSurface!=null?1:0));
    }

    public void setDevice(EyeTVDevice device) {
        mDevice = device;
        mFullReset = true;
    }

    /**
     * Runs only when mNeedToCalibrate is set and clears it afterwards, so each request calibrates
     * once. In texture-view mode a result of "!" triggers a retry with a wrapping Surface.
     */
    public void calibrate() {
        if (!mNeedToCalibrate) {
            return;
        }

        if (mIsTextureView) {
            String res = Config.calibrateVideo(Config.Soc.getOpenGLOutputFormat(), true, mSurface, "", mWidth, mHeight);
            if (res.equals("!")) {
                // Retry with a Surface wrapping the SurfaceTexture
                Surface surface = new Surface((SurfaceTexture) mSurface);
                Config.calibrateVideo(Config.Soc.getOpenGLOutputFormat(), false, surface, "", mWidth, mHeight);
            }
        } else {
            Config.calibrateVideo(Config.Soc.getOpenGLOutputFormat(), false, mSurface, "", mWidth, mHeight);
        }

        mNeedToCalibrate = false;
    }

    public void makeScreenshot(Channel channel) {

        if ((mDevice == null) || (mSurface == null)) {
            return;
        }
        int frameId = mDevice.getDrawingThreadsLastValidFrameID();

        // Skips when the drawing thread reports frame id 0 or the frame already captured, so each
        // frame is saved at most once.
        if ((mLastFrameId == frameId) || (frameId == 0)) {
            return;
        }

        long startTime = System.currentTimeMillis();
        mDevice.makeScreenshot(channel);

        Log.d(TAG,  String.format(("screenshot took %d ms"), (System.currentTimeMillis() - startTime)));
        mLastFrameId = frameId;
    }

    /**
     * Does nothing while the thread is already running. It needs both a device and a surface;
     * otherwise it returns without marking the thread as running.
     */
    public void startRenderThread() {
        if (mIsRendererThreadRunning) {
            return;
        }

        if ((mDevice == null) || (mSurface == null)) {
            return;
        }

        mDevice.startDrawingThread(60.0);
        mIsRendererThreadRunning = true;
    }

    /**
     * The running flag is cleared even when no device is set, so a later start can proceed.
     */
    public void stopRenderThread() {
        if (!mIsRendererThreadRunning) {
            return;
        }

        if (mDevice != null) {
            mDevice.stopDrawingThread();
        }
        mIsRendererThreadRunning = false;
    }

    public boolean isRendererThreadRunning() {
        return mIsRendererThreadRunning;
    }
}
