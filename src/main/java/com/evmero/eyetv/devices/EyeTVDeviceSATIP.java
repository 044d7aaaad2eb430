/*
 * Describes a network tuner device by its descriptor strings, registers it with the generic device
 * and then creates a settings object that later commits network or LNB groups. Reads and writes of
 * the device name go through the generic device's name property and are mirrored into that
 * settings object. JSON files are stored on, and fetched from, the device's /storage HTTP endpoint
 * on background threads. Static helpers let callers holding a plain EyeTVDevice read the
 * descriptors or test for one fixed manufacturer.
 */
package com.evmero.eyetv.devices;

import android.util.Log;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.utils.FileUtils;
import com.evmero.eyetv.utils.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EyeTVDeviceSATIP extends EyeTVDeviceNetwork
{
    private static final String TAG = "EyeTVDeviceSATIP";

    /**
     * Selects which settings group commitSettings pushes through the settings object.
     */
    public enum SatSettings
    {
        NetworkSettings,
        LnbSettings,
        TranscoderSettings
    }

	/**
	 * Descriptor strings later handed to createSATIPDevice; the constructor stores each one after
	 * passing it through TextUtils.NoNullString.
	 */
	protected String mManufacturer = "";
	protected String mModel = "";
	protected String mUDN = "";
	protected String mSerialNumber = "";
	protected String mCaps = "";

	/**
	 * Created only in initializeGenericDevice when a generic device exists, so it is null before
	 * that call and whenever none is available; commitSettings checks for this.
	 */
	protected Netstream4SatSettings mNetstream4SatSettings = null;




    public EyeTVDeviceSATIP(String deviceName, String IpAddressDefault, int Port, String Manufacturer, String Model, String UDN, String SerialNumber, String Caps)
    {
        // false turns off the base class ping thread for this device, while the netstream and
        // Tivizen variants pass true.
        super(5, deviceName, IpAddressDefault, Port, false);

        mManufacturer = TextUtils.NoNullString(Manufacturer);
        mModel = TextUtils.NoNullString(Model);
        mUDN = TextUtils.NoNullString(UDN);
        mSerialNumber = TextUtils.NoNullString(SerialNumber);
        mCaps = TextUtils.NoNullString(Caps);
    }
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void initializeGenericDevice()
	{
		super.initializeGenericDevice();
		if(mGenericDevice!=null)
		{
			// Registers the device with its address, name, port and all five descriptor strings
			// before the settings object is built.
			mGenericDevice.createSATIPDevice(mAddress, getDeviceName(), mPort, mManufacturer, mModel, mUDN, mSerialNumber, mCaps);

            // create netstream settings object
            mNetstream4SatSettings = new Netstream4SatSettings(this);
            // The settings object keeps its own copy of the name, which setDeviceName and
            // getDeviceName refresh later.
            mNetstream4SatSettings.mDeviceName = getDeviceName();
		}
	}
	//--------------------------------------------------------------------------------------------------
	public String getManufacturer()
	{
		return mManufacturer;
	}

	public String getModel()
	{
		return mModel;
	}

    public Netstream4SatSettings getNetstream4SatSettings()
    {
        return  mNetstream4SatSettings;
    }
	//--------------------------------------------------------------------------------------------------
    public void commitSettings(SatSettings Settings)
    {
        // Does nothing until initializeGenericDevice has created the settings object. Only
        // NetworkSettings and LnbSettings reach a commit call; any other value falls into the
        // default branch.
        if(mNetstream4SatSettings!=null)
        {
            switch (Settings)
            {
                case NetworkSettings:
                    mNetstream4SatSettings.commitNetworkSettings();
                    break;

                case LnbSettings:
                    mNetstream4SatSettings.commitLNBSettings();
                    break;

                default:
                    break;
            }
        }
    }

	//--------------------------------------------------------------------------------------------------

    public interface FileReceivedListener
    {
        /**
         * Called once per requestFileFromServer call, on its worker thread. The first argument
         * holds the downloaded body text or null, and the flag is true exactly when that text is
         * non-null.
         */
        public void onFileReceived(String filename, boolean Successful);
    }


    public void storeJSONFileToServer(final String filename, String jsonData)
    {
        final String url = "http://" + mAddress + "/storage?file=" + filename;
        // The bytes are taken on the caller's thread in the platform default encoding, so a null
        // jsonData throws there rather than in the worker.
        final byte[] data = jsonData.getBytes();
        // The method returns at once; the outcome is only logged, and the caller is never told
        // whether the upload succeeded.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection connection = null;
                try
                {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Enabling output makes HttpURLConnection send the body with POST instead of
                    // GET.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    try
                    {
                        out.write(data);
                    }
                    finally
                    {
                        out.close();
                    }
                    // Reading the response code completes the request once the body stream has
                    // been closed.
                    Log.d(TAG, "storeJSONFileToServer: " + filename + " " + connection.getResponseCode());
                }
                catch (IOException e)
                {
                    Log.e(TAG, "storeJSONFileToServer: " + e);
                }
                finally
                {
                    if (connection != null)
                    {
                        // Disconnecting in finally drops the connection on success and on
                        // IOException alike.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public void requestFileFromServer(final String filename, final FileReceivedListener listener)
    {
        // Uses the same URL scheme as the upload, fetched with a plain GET on a new thread.
        final String url = "http://" + mAddress + "/storage?file=" + filename;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String file = null;
                HttpURLConnection connection = null;
                try
                {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Only an HTTP 200 response is read; any other status leaves file null, which
                    // the listener sees as a failure.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        file = FileUtils.readFileAsString(connection.getInputStream());
                    }
                }
                catch (IOException e)
                {
                    Log.e(TAG, "requestFileFromServer: " + e);
                }
                finally
                {
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                }
                // Runs after the finally block on success, on a non-200 status and on IOException,
                // so the listener hears once from the worker thread; a null listener throws here.
                listener.onFileReceived(file, file != null);
            }
        }).start();
    }

    //--------------------------------------------------------------------------------------------------
	public static String getManufacturer(EyeTVDevice satIPDevice)
	{
		// instanceof is false for null, so a null or non-SATIP device yields an empty string;
		// getModel below behaves the same way.
		if(satIPDevice instanceof EyeTVDeviceSATIP)
		{
			return ((EyeTVDeviceSATIP)satIPDevice).getManufacturer();
		}
		return "";
	}
	public static String getModel(EyeTVDevice satIPDevice)
	{
		if(satIPDevice instanceof EyeTVDeviceSATIP)
		{
			return ((EyeTVDeviceSATIP)satIPDevice).getModel();
		}
		return "";
	}
	public static boolean isBritevanNetstream4Sat(EyeTVDevice satIPDevice)
	{
		// True only for a SATIP device whose manufacturer string equals one fixed vendor name
		// exactly, case-sensitive; the model is fetched but only checked for null.
		if(satIPDevice!=null)
		{
			if(satIPDevice instanceof EyeTVDeviceSATIP)
			{
				EyeTVDeviceSATIP obj = (EyeTVDeviceSATIP)satIPDevice;

				String Manufacturer = obj.getManufacturer();
				String Model = obj.getModel();
				if(Manufacturer!=null && Model!=null)
				{
					if(Manufacturer.equals("Britevan Systems GmbH"))
                    {
                        return (true);
                    }
				}
			}
		}
		return (false);
	}
	//--------------------------------------------------------------------------------------------------
	public static EyeTVDeviceSATIP castToEyeTVDeviceSATIP(EyeTVDevice satIPDevice)
	{
        // Returns the same object rather than a copy, and null for any device that fails the
        // manufacturer test, including SATIP devices from other makers.
        if(satIPDevice!=null && isBritevanNetstream4Sat(satIPDevice))
		{
            return (EyeTVDeviceSATIP)satIPDevice;
		}
		return null;
	}
    //--------------------------------------------------------------------------------------------------
    public boolean deviceNameWriteable()
    {
        // Asks the generic device's property flags whether the device-name property is writable.
        return (isPropertyFlagSet(pglue.kCEGenericDevicePropertyDeviceName, pglue.kCEGenericDevicePropertyFlags_Writable));
    }

    @Override
    public void setDeviceName(String deviceName)
    {
        // The base name is always updated; the device property and the settings copy change only
        // when the property is writable.
        super.setDeviceName(deviceName);


        if(deviceNameWriteable())
        {
            setPropertyStringValue(pglue.kCEGenericDevicePropertyDeviceName, deviceName);

            // keep the settings object in sync
            mNetstream4SatSettings.mDeviceName = deviceName;
        }
    }

    @Override
    public String getDeviceName()
    {
        String deviceName = getCachedPropertyString(pglue.kCEGenericDevicePropertyDeviceName);
        // The name cached from the generic device wins. An empty cached value falls back to the
        // base name field, and a non-empty one is also copied into the settings object.
        if(deviceName.isEmpty())
        {
            return (mDeviceName);
        }

        mNetstream4SatSettings.mDeviceName = deviceName;
        return (deviceName);
    }
}
