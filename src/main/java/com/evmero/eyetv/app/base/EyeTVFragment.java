/*
 * Base fragment that keeps a reference to the current EyeTV device and implements every event and
 * device callback, all of them empty except device found and removed. Unlike the activity, it
 * attaches no listener to the device and doesn't check whether the device changed. Subclasses
 * override the callbacks they need, and something outside the fragment has to deliver the events.
 */
package com.evmero.eyetv.app.base;

import android.support.v4.app.Fragment;

import com.evmero.eyetv.app.EyeTVEventCallback;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.eyetv.utils.LogUtils;

public class EyeTVFragment extends Fragment implements EyeTVEventCallback.CallbackInterface, EyeTVDevice.GenericDeviceListener {

    private static final String TAG = "EyeTVFragment";
    protected EyeTVDevice mEyeTVDevice;

    public void updateEyeTVDevice(EyeTVDevice d) {
        LogUtils.d(TAG + "--updateEyeTVDevice: device = " + d);
        // The reference is simply replaced; no listener is moved and no old device is detached.
        mEyeTVDevice = d;
    }

    @Override
    public void onEyeTVEvent(int msg) {
        //Implementation optional
    }

    @Override
    public void onEyeTVDeviceErrorMessage(String d) {
        //Implementation optional
    }

    @Override
    public void onEyeTVDeviceFound(boolean byCurrentDevice) {
        // Events from devices other than the current one leave the reference unchanged.
        if (byCurrentDevice) {
            updateEyeTVDevice(Globals.getCurrentDevice());
        }
    }

    @Override
    public void onEyeTVDeviceRemoved(boolean byCurrentDevice) {
        if (byCurrentDevice) {
            // Clears the reference only when the current device is the one removed.
            updateEyeTVDevice(null);
        }
    }

    @Override
    public void onNetworkChanged(boolean byCurrentDevice, boolean isWiFiEnabled) {
        //Implementation optional
    }

    @Override
    public void CEDeviceDidInitialize(EyeTVDevice device, int status, long property) {
        //Implementation optional
    }

    @Override
    public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int state, int nextState, int errorCode, int errorMessage) {
        //Implementation optional
    }

    @Override
    public void CEDeviceDidTune(EyeTVDevice device, int status, long property, boolean ret) {
        //Implementation optional
    }

    @Override
    public void CEDeviceDidStartReceiving(EyeTVDevice device, int status, long property) {
        //Implementation optional
    }

    @Override
    public void CEDeviceGotProperty(EyeTVDevice device, int status, long property, GenericDeviceProperty prop) {
        //Implementation optional
    }

    @Override
    public void CEDevicePropertyChanged(EyeTVDevice device, int status, GenericDeviceProperty oldProp, GenericDeviceProperty newProp) {
        //Implementation optional
    }

    @Override
    public void CEDeviceJSONCommandExecuted(EyeTVDevice device, int command, long status, String result) {
        //Implementation optional
    }

    @Override
    public void CEDeviceDataArrived(EyeTVDevice device) {
        //Implementation optional
    }

    @Override
    public void CEDeviceCommandFinished(EyeTVDevice device, int status, long property, int result) {
        //Implementation optional
    }

    @Override
    public void CEDeviceCommandProgress(EyeTVDevice device, int status, long property, double result) {
        //Implementation optional
    }
}
