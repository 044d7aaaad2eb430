/*
 * Hosts a native OpenGL renderer on a SurfaceView and keeps it in step with the surface's
 * lifecycle. Size changes pass the new Surface and dimensions to the renderer, and destruction
 * fully resets it. Creation does nothing, so the first surfaceChanged is what hands the renderer
 * its surface.
 */
package com.evmero.eyetv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evmero.eyetv.portablelib.PLOpenGLRenderer;
import com.evmero.eyetv.utils.LogUtils;

/**
 * Helper class for opengl rendering
 *
 */
public class PlayViewOpenGLRendererSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback
{
    public static final String TAG = "PlayViewOpenGLRendererSurfaceView";

    protected PLOpenGLRenderer mOpenGLRenderer = new PLOpenGLRenderer(false);

    public PlayViewOpenGLRendererSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Exposes the renderer through the view's tag, so code holding only the view can reach it
        // with getTag.
        setTag(mOpenGLRenderer);
        getHolder().addCallback(this);
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        // do nothing
    }
    
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        // Resets the renderer when the surface goes away, so it does not keep drawing into a
        // released Surface.
        mOpenGLRenderer.fullReset();
    }

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtils.d(TAG, TAG + "--surfaceChanged  width= " + width + ",height= "
				+ height);
		mOpenGLRenderer.updateSurface(holder.getSurface(), width, height);
	}
}
