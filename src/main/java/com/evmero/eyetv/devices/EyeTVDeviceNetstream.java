/*
 * Network device variant that turns on the base class ping thread and, once base initialization
 * has produced a generic device, registers itself with it as a netstream device by address and
 * name.
 */
package com.evmero.eyetv.devices;

import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;

public class EyeTVDeviceNetstream extends EyeTVDeviceNetwork
{ 
	public EyeTVDeviceNetstream(String deviceName, String IpAddressDefault, int Port)
	{
		super(3, deviceName, IpAddressDefault, Port, true);
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void initializeGenericDevice()
	{
		// Base initialization runs first because it is what provides mGenericDevice; if that stays
		// null, no netstream device is created.
		super.initializeGenericDevice();
		if(mGenericDevice!=null)
		{
			mGenericDevice.createNetstreamDevice(mAddress, getDeviceName());
		}
	}
	//--------------------------------------------------------------------------------------------------
}
