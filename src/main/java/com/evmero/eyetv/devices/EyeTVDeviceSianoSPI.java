/*
 * Device built from fixed base arguments that offers only the ATSC tuner type and, once base
 * initialization yields a generic device, registers itself with it under its display name.
 */
package com.evmero.eyetv.devices;

import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.evmero.eyetv.devices.base.EyeTVDevice;

public class EyeTVDeviceSianoSPI extends EyeTVDevice
{
    public static final String NAME = "Siano SPI";
    public static final int SUPPORTED_TUNER_TYPES = tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeATSC.swigValue();

    public EyeTVDeviceSianoSPI()
    {
        super(9, 4, NAME);
    }

    @Override
    protected void initializeGenericDevice()
    {
        super.initializeGenericDevice();
        if (mGenericDevice != null)
        {
            mGenericDevice.createSianoSPIDevice(getDeviceName(), SUPPORTED_TUNER_TYPES);
        }
    }
}
