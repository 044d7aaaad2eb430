/*
 * Device entry with no connection details, built only from fixed base arguments and its public
 * display name.
 */
package com.evmero.eyetv.devices;

import com.evmero.eyetv.devices.base.EyeTVDevice;

public class EyeTVDevicePlayRecording extends EyeTVDevice
{
	public static final String NAME = "Play recordings Device";

	public EyeTVDevicePlayRecording()
	{
		super(8, 3, NAME);
	}
}
