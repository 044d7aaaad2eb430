/*
 * Wraps Thread.join and Thread.sleep so callers need no try/catch. Errors are logged, and a sleep
 * interrupt is reported through the return value instead.
 */
package com.evmero.eyetv.utils;

import android.util.Log;

public class ThreadUtils {
	private final static String TAG = "ThreadUtils";

	public static void join(Thread t) {
		try {
			t.join();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public static void join(Thread t, int timeout) {
		try {
			t.join(timeout);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Returns true only when the sleep was interrupted. It returns false after a full sleep or a
	 * logged error such as a negative interval.
	 */
	public static boolean sleep(int interval) {
		boolean b = true;
		try {
			Thread.sleep(interval);
			b = false;
		} catch (InterruptedException e) {
			// pass
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			b = false;
		}

		return b;
	}
}
