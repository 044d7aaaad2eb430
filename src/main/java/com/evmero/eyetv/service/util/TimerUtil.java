/*
 * Sleeps the calling thread for a fixed or a random time, ignoring any exception.
 */
package com.evmero.eyetv.service.util;

public final class TimerUtil {

	public static final void wait( int milliseconds ) {
		try { Thread.sleep( milliseconds ); } catch( Exception ignored ) {}
	}

	public static final void waitRandom( int maxMilliseconds ) {
		double probability = Math.random();
		// For example, a random value of 0.5 with a maximum of 400 gives a 200 ms sleep.
		long wait = (int)(probability*maxMilliseconds);
		try { Thread.sleep( wait ); } catch( Exception ignored ) {}
	}

}
