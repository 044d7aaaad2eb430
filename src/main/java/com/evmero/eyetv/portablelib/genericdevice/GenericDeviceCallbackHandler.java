/*
 * Relays each engine callback to the parent listener on the main thread: every listener method
 * wraps its arguments in a Runnable and posts it to this Handler, which the constructor ties to
 * the main Looper. Calls posted from one thread run on the main thread in the order they were
 * posted, and each method returns to the engine at once without waiting for the parent.
 */
package com.evmero.eyetv.portablelib.genericdevice;

import android.os.Handler;
import android.os.Looper;

import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;

/**
 * Device callbacks come on the engine's thread. Each is posted to the main thread and handed on
 * to the parent there.
 */
public class GenericDeviceCallbackHandler extends Handler implements EyeTVDevice.GenericDeviceListener {

    /**
     * Read when each posted Runnable runs, not when it is posted, so a subclass that changes it
     * also redirects calls still waiting in the queue; it must be non-null by then.
     */
    protected EyeTVDevice.GenericDeviceListener mParent;

    public GenericDeviceCallbackHandler(EyeTVDevice.GenericDeviceListener parent) {
        // Uses the main Looper whatever thread builds the handler, so delivery does not depend on
        // the constructing thread having a Looper.
        super(Looper.getMainLooper());
        mParent = parent;
    }

    @Override
    public void CEDeviceDidInitialize(final EyeTVDevice device, final int status, final long property) {
        // The parameters are final so the Runnable can capture them; primitives keep their values
        // from the moment of the call.
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceDidInitialize(device, status, property);
            }
        });
    }

    @Override
    public void CEDeviceInitializationStateUpdate(final EyeTVDevice device, final int command, final int error, final int state, final int maxTime) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceInitializationStateUpdate(device, command, error, state, maxTime);
            }
        });
    }

    @Override
    public void CEDeviceDidTune(final EyeTVDevice device, final int command, final long id, final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceDidTune(device, command, id, success);
            }
        });
    }

    @Override
    public void CEDeviceDidStartReceiving(final EyeTVDevice device, final int command, final long id) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceDidStartReceiving(device, command, id);
            }
        });
    }

    @Override
    public void CEDeviceGotProperty(final EyeTVDevice device, final int command, final long property, final GenericDeviceProperty value) {
        // The property object is handed over by reference, not copied, so the parent sees it as it
        // is when the Runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceGotProperty(device, command, property, value);
            }
        });
    }

    @Override
    public void CEDevicePropertyChanged(final EyeTVDevice device, final int property, final GenericDeviceProperty newValue, final GenericDeviceProperty oldValue) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDevicePropertyChanged(device, property, newValue, oldValue);
            }
        });
    }

    @Override
    public void CEDeviceDataArrived(final EyeTVDevice device) {
        // Carries no payload beyond the device.
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceDataArrived(device);
            }
        });
    }

    @Override
    public void CEDeviceCommandFinished(final EyeTVDevice device, final int command, final long property, final int result) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceCommandFinished(device, command, property, result);
            }
        });
    }

    @Override
    public void CEDeviceJSONCommandExecuted(final EyeTVDevice device, final int command, final long status, final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceJSONCommandExecuted(device, command, status, json);
            }
        });
    }

    @Override
    public void CEDeviceCommandProgress(final EyeTVDevice device, final int command, final long property, final double progress) {
        // Each progress value is posted separately, so a burst of updates queues a matching burst
        // of main-thread calls.
        post(new Runnable() {
            @Override
            public void run() {
                mParent.CEDeviceCommandProgress(device, command, property, progress);
            }
        });
    }
}
