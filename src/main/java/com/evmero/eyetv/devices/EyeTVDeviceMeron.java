/*
 * Fixes the device type code at 6 and hands the name, default address and port to the network
 * base.
 */
package com.evmero.eyetv.devices;

import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;

/**
 * The NetStream Air Wi-Fi tuner box.
 */
public class EyeTVDeviceMeron extends EyeTVDeviceNetwork
{
	public EyeTVDeviceMeron(String deviceName, String IpAddressDefault, int Port)
	{
		super(6, deviceName, IpAddressDefault, Port, true);
	}
}
