/*
 * Base class for USB-attached devices that owns the Android USB connection for one UsbDevice and
 * implements the transfer and endpoint callbacks declared by EyeTVDevice. initializeGenericDevice
 * opens the device, claims its interface and maps each endpoint by its address into a 256-slot
 * table; releaseGenericDeviceAfter tears all of this down again. Control and bulk transfers copy
 * data between the caller's ByteBuffer and a per-slot byte array that only grows. The endpoint
 * query and request methods read the same table and return 0, -1 or null while nothing is
 * connected.
 */
package com.evmero.eyetv.devices.base;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.utils.UsbUtils;

import java.nio.ByteBuffer;

public abstract class EyeTVDeviceUSB extends EyeTVDevice
{
    protected static final String TAG = "EyeTVDeviceUSB";

    protected UsbDevice mDevice = null;
    protected UsbInterface mInterface = null;
    protected UsbDeviceConnection mConnection = null;
    /**
     * Indexed by the value of UsbEndpoint.getAddress, direction bit included, so an IN endpoint
     * 0x81 lands in slot 129; 256 slots cover every 8-bit address.
     */
    protected UsbEndpoint[] mEndpoints = new UsbEndpoint[256];
    /**
     * Scratch arrays per slot, with their lengths kept in mEndpointBufferSizes; slot 0 also serves
     * control transfers.
     */
    protected byte[][] mEndpointBuffers = new byte[256][];
    protected int[] mEndpointBufferSizes = new int[256];

	public EyeTVDeviceUSB(int DeviceType, String deviceName, UsbDevice usbDevice)
	{
		super(DeviceType, 2, deviceName);
		
		mDevice = usbDevice;

        // initialize mEndpoints
        for(int ep=0; ep<256; ep++)
        {
            // Every slot starts with no endpoint, no buffer and size 0, the same state that
            // releaseUsbConnection restores.
            mEndpoints[ep] = null;
            mEndpointBuffers[ep] = null;
            mEndpointBufferSizes[ep] = 0;
        }
	}

    @Override
    public boolean equals(Object obj)
    {
        // Lets a device be matched directly against a UsbDevice by comparing with the wrapped
        // device; other objects fall back to the base equals.
        if(obj != null && obj instanceof UsbDevice)
        {
            return (((UsbDevice)obj).equals(mDevice));
        }
        return (super.equals(obj));
    }

    @Override
    protected void initializeGenericDevice()
    {
        super.initializeGenericDevice();
        // Base initialization runs before the connection opens, so subclasses that call super
        // first find mConnection set afterwards.
        createUsbConnection();
    }
    @Override
    protected void releaseGenericDeviceAfter()
    {
        super.releaseGenericDeviceAfter();
        // The connection is closed only after the base release step has run.
        releaseUsbConnection();
    }

	public String getUsbPath()
	{
		// Android's device name for the device, which is its USB device path; a null mDevice
		// throws here.
		return mDevice.getDeviceName();
	}
	
	public static String getUsbPath(EyeTVDevice eyeTVDevice)
	{
		// Non-USB and null devices yield an empty string.
		if(eyeTVDevice instanceof EyeTVDeviceUSB)
		{
			return ((EyeTVDeviceUSB)eyeTVDevice).getUsbPath();
		}
		return "";
	}

    protected void createUsbConnection()
    {
        try
        {
            // The app context supplies UsbManager; any exception in the steps below releases
            // whatever was already opened.
            UsbManager manager = (UsbManager)EyeTVApp.getAppContext().getSystemService(Context.USB_SERVICE);
            if(manager!=null)
            {
                // openDevice returns null on failure, for example without USB permission, which
                // leaves mConnection null so that every transfer returns -1.
                mConnection = manager.openDevice(mDevice);
                if(mConnection != null)
                {
                    // does interface fit to passed device?
                    mInterface = UsbUtils.findUsbInterface(mDevice);
                    if(mInterface != null)
                    {
                        // Claims without forcing. Endpoints are mapped only if the claim succeeds;
                        // otherwise the table stays empty, bulk transfers return -1 and request
                        // creation returns null for every slot.
                        if(mConnection.claimInterface(mInterface, false))
                        {
                            int count = mInterface.getEndpointCount();
                            for(int i=0;i<count;i++)
                            {
                                UsbEndpoint ep = mInterface.getEndpoint(i);
                                if(ep != null)
                                {
                                    int nEndPoint = ep.getAddress();
                                    mEndpoints[nEndPoint] = ep;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, e.toString());
            // Closes a half-opened connection so that no partial state survives the exception.
            releaseUsbConnection();
        }
    }

    protected void releaseUsbConnection()
    {
        if(mConnection != null)
        {
            try
            {
                // The interface is released before the connection is closed.
                if(mInterface != null)
                {
                    Log.i(TAG, "releasing old interface");
                    mConnection.releaseInterface(mInterface);
                }

                Log.i(TAG, "releasing old connection");
                mConnection.close();
            }
            catch(Exception e)
            {
                Log.e(TAG, e.toString());
            }
        }
        // Cleared even if closing threw, so the next createUsbConnection starts from nothing; the
        // loop below also empties the endpoint table and drops the buffers.
        mConnection = null;
        mInterface = null;

        // clean/delete endpoint buffer
        for(int ep=0; ep<256; ep++)
        {
            mEndpoints[ep] = null;
            mEndpointBuffers[ep] = null;
            mEndpointBufferSizes[ep] = 0;
        }
    }


    /**
     * Returns the scratch array for a slot, at least 512 bytes long, and reallocates only when the
     * stored array is too small. Example: a request of 64 gets a 512-byte array, a later 4096
     * replaces it with 4096 bytes, and a following 100 reuses the 4096-byte array. Old contents
     * are not kept when the array is replaced.
     */
    private byte[] assureEndpointBuffer(int endPoint, int size)
    {
        // in case of control transfer provide buffer with min. out size
        if(size<512)
        {
            size = 512;
        }

        // new buffer here for the first time or size of recent buffer is to small
        if(mEndpointBuffers[endPoint] == null || mEndpointBufferSizes[endPoint] < size)
        {
            Log.v(TAG, "re-adjusting buffer for endpoint "+endPoint+" from "+mEndpointBufferSizes[endPoint]+" to "+size);
            // create new buffer
            mEndpointBuffers[endPoint] = new byte[size];
            mEndpointBufferSizes[endPoint] = size;
        }
        return (mEndpointBuffers[endPoint]);
    }

    @Override
    public int OnControlTransfer(int requestType, int request, int value, int index, ByteBuffer buffer, int length, int timeout)
    {
        int result = 0;

        // Without a claimed interface and an open connection the result is -1. Control transfers
        // always use the slot 0 scratch array.
        if(mInterface!=null && mConnection!=null)
        {
            //USB_DIR_IN			0x80
            //USB_TYPE_STANDARD	(0x00 << 5)
            //USB_TYPE_CLASS		(0x01 << 5)
            //USB_TYPE_VENDOR		(0x02 << 5)
            //USB_TYPE_RESERVED	(0x03 << 5)
            //USB_RECIP_DEVICE	0x00
            //USB_RECIP_INTERFACE	0x01
            //USB_RECIP_ENDPOINT	0x02
            //USB_RECIP_OTHER		0x03

            byte[] data = assureEndpointBuffer(0, length);
            // Bit 0x80 of requestType sets the direction. When it is clear, the In branch copies
            // length bytes out of buffer and sends them; when it is set, the device's reply is
            // received and copied into buffer. Example: 0x40 has the bit clear and writes, while
            // 0xC0 has it set and reads.
            boolean In = ((requestType & 0x80) == 0);
            if(In)
            {
                if(length>0)
                {
                    // copy the client data to be sent to the device
                    buffer.get(data, 0, length);
                    // buffer must hold at least length remaining bytes or the get above throws;
                    // its position advances by length.
                    result = mConnection.controlTransfer(requestType, request, value, index, data, length, timeout);
                }
                else
                {
                    // no data buffer needed here for controlTransfer (length=0) -> we need also no buffer ...
                    result = mConnection.controlTransfer(requestType, request, value, index, null, length, timeout);
                }
            }
            else
            {
                if(length>0)
                {
                    result = mConnection.controlTransfer(requestType, request, value, index, data, length, timeout);
                    // Only the bytes actually received are copied, so buffer advances by result
                    // and needs that much room.
                    if(result>0)
                    {
                        // get received data to client
                        buffer.put(data, 0, result);
                    }
                }
                else
                {
                    // no data buffer needed here for controlTransfer (length=0) -> we need also no buffer ...
                    result = mConnection.controlTransfer(requestType, request, value, index, null, length, timeout);
                }
            }
            // a failed transfer with data is reported as 0 bytes transferred
            if(result<0 && length>0)
            {
                result = 0;
            }
        }
        else
        {
            result = -1;
        }

        // A negative result left here comes only from the not-connected case or from a failed
        // zero-length control transfer.
        if(result < 0)
        {
            Log.e(TAG, "OnControlTransfer() requestType="+requestType+" length "+length+" != result "+result);
        }

        return(result);
    }


    @Override
    public int OnBulkTransfer(int isWrite, int endPoint, ByteBuffer buffer, int length, int timeout)
    {
        int result = 0;

        // endPoint indexes the 256-slot table, so it must lie between 0 and 255; an empty slot or
        // a missing connection gives -1.
        if(mInterface!=null && mConnection!=null && mEndpoints[endPoint]!=null)
        {
            byte[] data = assureEndpointBuffer(endPoint, length);

            if(isWrite!=0)
            {
                // buffer's position advances by length on a write and by result on a read.
                buffer.get(data, 0, length);
                result = mConnection.bulkTransfer(mEndpoints[endPoint], data, length, timeout);
            }
            else
            {
                result = mConnection.bulkTransfer(mEndpoints[endPoint], data, length, timeout);
                if(result>0)
                {
                    buffer.put(data, 0, result);
                }
            }
            // a failed transfer is reported as 0 bytes transferred
            if(result<0)
            {
                result = 0;
            }
        }
        else
        {
            result = -1;
        }
        // Since failed transfers became 0 above, only the -1 case reaches this log.
        if(result < 0)
        {
            Log.e(TAG, "OnBulkTransfer() isWrite="+isWrite+" length "+length+" != result "+result);
        }

        return(result);
    }

    @Override
    public boolean OnQueueBuffer(int endPoint, ByteBuffer buffer, int length)
    {
        // Each call builds a fresh UsbRequest and queues buffer on it; the result is false when no
        // request could be made or when queue refuses.
        UsbRequest usbRequest = OnCreateUsbRequest(endPoint);
        if(usbRequest == null)
        {
            return (false);
        }

        return(usbRequest.queue(buffer, length));
    }

    @Override
    public UsbRequest OnCreateUsbRequest(int endPoint)
    {
        if(mConnection == null)
        {
            Log.e(TAG, "queueBuffer() mConnection is null");
            return (null);
        }

        if(mEndpoints[endPoint] == null)
        {
            Log.e(TAG, String.format("queueBuffer() usbEndpPoint(%d) is null", endPoint));
            return (null);
        }

        // The request is bound to the open connection and the mapped endpoint; it is returned to
        // the caller, not stored here.
        UsbRequest usbRequest = new UsbRequest();
        usbRequest.initialize(mConnection, mEndpoints[endPoint]);
        return (usbRequest);
    }
    @Override
    public int OnGetEndPointAddress(int endPoint)
    {
        int result = 0;
        // The four endpoint queries share this guard and answer 0 when nothing is connected or the
        // slot is empty; a mapped slot 129, for example, returns address 129.
        if(mInterface!=null && mConnection!=null && mEndpoints[endPoint]!=null)
        {
            result = mEndpoints[endPoint].getAddress();
        }
        return (result);
    }
    @Override
    public int OnGetEndPointAttributes(int endPoint)
    {
        int result = 0;
        if(mInterface!=null && mConnection!=null && mEndpoints[endPoint]!=null)
        {
            result = mEndpoints[endPoint].getAttributes();
        }
        return (result);
    }
    @Override
    public int OnGetEndPointMaxPacketSize(int endPoint)
    {
        int result = 0;
        if(mInterface!=null && mConnection!=null && mEndpoints[endPoint]!=null)
        {
            result = mEndpoints[endPoint].getMaxPacketSize();
        }
        return (result);
    }
    @Override
    public int OnGetEndPointInterval(int endPoint)
    {
        int result = 0;
        if(mInterface!=null && mConnection!=null && mEndpoints[endPoint]!=null)
        {
            result = mEndpoints[endPoint].getInterval();
        }
        return (result);
    }
}
