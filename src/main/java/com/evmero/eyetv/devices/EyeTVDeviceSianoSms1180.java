/*
 * USB tuner device limited to the CMMB tuner type. Its base class opens the USB connection inside
 * initializeGenericDevice, so after the super call mConnection is set only if opening succeeded.
 * Only then is the device bridged to the generic device with its vendor and product IDs and that
 * open connection.
 */
package com.evmero.eyetv.devices;

import android.hardware.usb.UsbDevice;

import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.evmero.eyetv.devices.base.EyeTVDeviceUSB;

public class EyeTVDeviceSianoSms1180 extends EyeTVDeviceUSB
{
    public static final String NAME = "Siano SMS1180";
    public static final int SUPPORTED_TUNER_TYPES = tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeCMMB.swigValue();

    public EyeTVDeviceSianoSms1180(UsbDevice usbDevice)
    {
        super(7, NAME, usbDevice);

    }
    //--------------------------------------------------------------------------------------------------
    @Override
    protected void initializeGenericDevice()
    {
        super.initializeGenericDevice();
        if (mGenericDevice != null && mConnection != null)
        {
            mGenericDevice.createMicroDeviceJavaBridge("", getDeviceName(), mDevice.getVendorId(),
                    mDevice.getProductId(), SUPPORTED_TUNER_TYPES, mConnection);
        }
    }

}
