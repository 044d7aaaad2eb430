package com.evmero.eyetv.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its callback on the main thread every interval milliseconds after startTimer, for as long
 * as the callback returns true. It is not java.util.Timer.
 */
public class Timer {

	public static interface TimerCallback {
		/**
		 * Returns true to run again after the interval, false to stop.
		 */
		public boolean OnTimer(Timer t);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final TimerCallback mCallback;
	private final int mIntervalMs;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mCallback.OnTimer(Timer.this)) {
				mHandler.postDelayed(this, mIntervalMs);
			}
		}
	};

	public Timer(TimerCallback callback, int intervalMs) {
		mCallback = callback;
		mIntervalMs = intervalMs;
	}

	/**
	 * A running timer starts counting again from now.
	 */
	public void startTimer() {
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, mIntervalMs);
	}

	public void stopTimer() {
		mHandler.removeCallbacks(mTick);
	}
}
