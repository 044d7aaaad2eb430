/*
 * Turns raw touch events into single-tap and double-tap callbacks on a handler. The owner feeds
 * events through onTouchEvent into a GestureDetector built with this object as its listener. Both
 * confirmed gestures are reported to the handler and consumed.
 */
package com.evmero.eyetv.view;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PlayViewGestureListener extends
		GestureDetector.SimpleOnGestureListener {
	protected GestureDetector mGestureDetector;

	public interface PlayViewGestureListenerInterface {

		public void onSingleTap();

		public void onDoubleTap();
	}

	protected PlayViewGestureListenerInterface mHandler;

	public PlayViewGestureListener(Activity parent,
			PlayViewGestureListenerInterface handler) {
		mHandler = handler;
		mGestureDetector = new GestureDetector(parent, this);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		mHandler.onSingleTap();

		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		mHandler.onDoubleTap();

		return true;
	}
}
