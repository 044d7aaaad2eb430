/*
 * Relays player callbacks to the parent on the main thread: each listener method posts a Runnable
 * to this Handler, bound to the main Looper, and that Runnable calls the same method on mParent,
 * keeping the order in which calls were made from one thread.
 */
package com.evmero.eyetv.portablelib.genericdevice;

import android.os.Handler;
import android.os.Looper;

import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.evmero.eyetv.devices.base.EyeTVDevice;

/**
 * Player callbacks come on the engine's thread. Each is posted to the main thread and handed on
 * to the parent there.
 */
public class PlayerControllerCallbackHandler extends Handler implements EyeTVDevice.PlayerControllerListener {

    /**
     * Read when each Runnable runs; it must be non-null at that point.
     */
    protected EyeTVDevice.PlayerControllerListener mParent;

    public PlayerControllerCallbackHandler(EyeTVDevice.PlayerControllerListener parent) {
        // Main Looper regardless of the constructing thread.
        super(Looper.getMainLooper());
        mParent = parent;
    }

    @Override
    public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow() {
        // Posting returns at once, so the engine thread never waits for the parent.
        post(new Runnable() {
            @Override
            public void run() {
                mParent.OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
            }
        });
    }

    @Override
    public void OnPlayerControllerPlaybackPositionChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.OnPlayerControllerPlaybackPositionChanged();
            }
        });
    }

    @Override
    public void OnPlayerControllerReportPlayEvent(final int event) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.OnPlayerControllerReportPlayEvent(event);
            }
        });
    }

    @Override
    public void OnPlayerControllerParentalControlChanged(final ParentalControl parentalControl) {
        // The ParentalControl object goes over by reference, as it is when the Runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                mParent.OnPlayerControllerParentalControlChanged(parentalControl);
            }
        });
    }

    @Override
    public void OnPlayerControllerEmergencyAlert(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                mParent.OnPlayerControllerEmergencyAlert(message);
            }
        });
    }
}
