/*
 * Declares a no-argument callback interface that holders invoke through execute.
 */
package com.evmero.eyetv.utils;

public class CommandUtils {
	public interface Command
	{
		public void execute();
	}
}
