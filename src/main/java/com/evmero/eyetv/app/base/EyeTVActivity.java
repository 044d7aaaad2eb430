/*
 * Base activity that ties each screen to the current EyeTV device and shows the device-level
 * dialogs: broken USB, unsupported device, device error and firmware update. Lifecycle callbacks
 * attach the shared generic-device handler to Globals' current device while the activity is
 * visible, and detach it in onPause. In onStart the dialog checks run in a fixed order. Each show
 * method refuses to open while a higher-priority dialog is visible, so the first match wins.
 * Firmware upload runs in steps: an offer dialog, then a progress popup that
 * CEDeviceCommandProgress feeds, then a result dialog that CEDeviceCommandFinished creates. The
 * session-wide ignore flag in Globals stops the offer from being shown again.
 */
package com.evmero.eyetv.app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.britevan.eyetv.portablelib.swig.FirmwareUpdate;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVEventCallback;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.discovery.UsbDeviceManager;
import com.evmero.eyetv.portablelib.genericdevice.GenericDeviceCallbackHandler;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.FlatUiUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.NetworkUtils;
import com.evmero.eyetv.view.popup.FirmwareUpdatePopup;
import com.evmero.eyetv.view.popup.MessageDialog;

public abstract class EyeTVActivity extends FragmentActivity implements EyeTVEventCallback.CallbackInterface, EyeTVDevice.GenericDeviceListener {

    private static final String TAG = "EyeTVActivity";

    /**
     * Dialog offering the firmware upload; it is non-null only between
     * showFirmwareUpdateAvailableDialog and hideFirmwareUpdateAvailableDialog.
     */
    private MessageDialog mFirmwareUpdate;
    private FirmwareUpdatePopup mFirmwareUpdateProgress;
    /**
     * Success or failure result of an upload. It outlives device removal because
     * onEyeTVDeviceRemoved hides dialogs with done=false.
     */
    private MessageDialog mFirmwareUpdateDone;
    private AlertDialog mBrokenUSBImplementation, mDeviceError;
    private AlertDialog mUnsupportedDevice;
    protected EyeTVDevice mEyeTVDevice;
    /**
     * Screen-on state that onResume re-applies. Only keepScreenOn calls with remember=true change
     * it, so the temporary calls made during pause and firmware upload leave it as it was.
     */
    private boolean mKeepScreenOn = false;
    /**
     * Set true by the first upload progress callback and cleared when the upload command finishes,
     * whatever the result.
     */
    private boolean mFirmwareUpdateInProgress = false;
    /**
     * Single handler that is moved from device to device by updateEyeTVDevice, so at most one
     * device holds it through this activity.
     */
    protected GenericDeviceCallbackHandler mGenericDeviceHandler = new GenericDeviceCallbackHandler(this);
    /**
     * Subclasses set this false to suppress the broken-USB, unsupported-device and firmware-update
     * checks; showDeviceError ignores it.
     */
    protected boolean mShowDialogs = true;

    // region Activity Override

    protected int getDefaultOrientation() {
        return 7;
    }

    protected void advancedSettingsOverrideTheme() {
    }

    protected boolean isFullscreenUi() {
        return false;
    }

    protected void initBefore() {
        //Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply theme changing flavor for advanced settings
        advancedSettingsOverrideTheme();
        super.onCreate(savedInstanceState);
        // Hook for subclasses to prepare state before the device is attached.
        initBefore();
        updateEyeTVDevice(Globals.getCurrentDevice());
        overrideOpenAnimation();
        lockPhoneOrientation(getDefaultOrientation());
        FlatUiUtils.doFullscreen(getWindow(), isFullscreenUi());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Take up the current device again, since onPause dropped it and onResume runs later.
        updateEyeTVDevice(Globals.getCurrentDevice());
        // This order sets dialog priority: an unsupported-device dialog blocks the broken-USB
        // dialog, and either of them blocks the firmware offer.
        checkUnsupportedDeviceDialog();
        checkBrokenUSBImplementationDialog();
        checkFirmwareUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the remembered screen-on state that onPause switched off.
        keepScreenOn(mKeepScreenOn, false);
        updateEyeTVDevice(Globals.getCurrentDevice());
        // Registers this activity as the UI callback only between onResume and onPause, so
        // onEyeTVEvent and error messages reach only the foreground activity.
        Globals.setUICallback(this);
    }

    @Override
    protected void onPause() {
        // Turns the screen-on flag off without remember, so mKeepScreenOn survives for the next
        // onResume.
        keepScreenOn(false, false);
        Globals.setUICallback(null);
        updateEyeTVDevice(null);
        super.onPause();
        LogUtils.d(TAG, "EyeTVActivity---onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "EyeTVActivity---onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching a running instance is passed to UsbDeviceManager.
        UsbDeviceManager.checkIntent(intent);
    }

    protected void overrideOpenAnimation() {
    }

    protected void overrideCloseAnimation() {
    }

    @Override
    public void finish() {
        // All tracked dialogs are dismissed before the activity finishes, so none is left attached
        // to a finishing window. done=true also clears any firmware result dialog.
        hideUnsupportedDeviceDialog();
        hideBrokenUSBImplementationDialog();
        hideFirmwareUpdateAvailableDialog(true);
        if (mDeviceError != null) {
            mDeviceError.dismiss();
            mDeviceError = null;
        }
        super.finish();
        // Called after super.finish so that a subclass can replace the closing transition.
        overrideCloseAnimation();
    }
    // endregion Activity Override

    public void updateEyeTVDevice(EyeTVDevice d) {
        // Returns when the device has not changed, so repeated lifecycle calls do not detach and
        // reattach the handler.
        if (mEyeTVDevice == d) {
            return;
        }
        // Detaches the handler from the old device before the switch, so an inactive device can't
        // deliver callbacks here; a null argument just detaches.
        if (mEyeTVDevice != null)
            mEyeTVDevice.setGenericDeviceListener(null);
        mEyeTVDevice = d;
        if (mEyeTVDevice != null)
            mEyeTVDevice.setGenericDeviceListener(mGenericDeviceHandler);
    }

    public void keepScreenOn(boolean keepScreenOn, boolean remember) {
        if (remember) {
            mKeepScreenOn = keepScreenOn;
        }
        // Applies the flag to the window every time, even when remember is false.
        ActivityUtils.keepScreenOn(getWindow(), keepScreenOn);
    }


    public void lockPhoneOrientation(int orientation) {
        // In tablet or flat-UI mode no orientation is requested, so the system default applies.
        if (Config.isTabletMode() || Config.isFlatUiEnabled()) {
            //Tablet can always rotate
        } else {
            setRequestedOrientation(orientation);
        }
    }


    // region Dialogs

    protected void checkBrokenUSBImplementationDialog() {
        // The dialog is neither shown nor hidden while dialogs are suppressed.
        if (!mShowDialogs) {
            return;
        }
        if (Globals.isBrokenUSBImplementation()) {
            showBrokenUSBImplementationDialog();
        } else {
            hideBrokenUSBImplementationDialog();
        }
    }

    protected void showBrokenUSBImplementationDialog() {
        // Only one device dialog at a time: nothing is shown while this one, the unsupported-device
        // or the device error dialog is visible.
        if (isBrokenUSBImplementationDialogVisible())
            return;
        if (isUnsupportedDeviceDialogVisible())
            return;
        if (isDeviceErrorDialogVisible())
            return;
        // The device name is put into the message, with a fixed name as fallback while no device
        // is attached.
        String d = String.format(
                getString(R.string.samsung_usb_issue_text),
                mEyeTVDevice != null ? mEyeTVDevice.getDeviceName() : "EyeTV Micro"
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(d);
        builder.setPositiveButton(getString(R.string.button_open_settings),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system device-info settings page; the OK button only closes
                        // the dialog.
                        startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
                    }
                });
        builder.setNegativeButton(getString(android.R.string.ok), null);
        mBrokenUSBImplementation = builder.create();
        mBrokenUSBImplementation.show();
    }

    protected void hideBrokenUSBImplementationDialog() {
        if (mBrokenUSBImplementation != null) {
            mBrokenUSBImplementation.dismiss();
            mBrokenUSBImplementation = null;
        }
    }

    protected boolean isBrokenUSBImplementationDialogVisible() {
        return mBrokenUSBImplementation != null && mBrokenUSBImplementation.isShowing();
    }

    protected void checkUnsupportedDeviceDialog() {
        if (!mShowDialogs) {
            return;
        }
        if (Globals.isUnsupportedDevice()) {
            showUnsupportedDeviceDialog();
        } else {
            hideUnsupportedDeviceDialog();
        }
    }

    protected void showUnsupportedDeviceDialog() {
        // This check does not look at the broken-USB dialog, so an unsupported-device dialog can
        // open on top of it.
        if (isUnsupportedDeviceDialogVisible())
            return;
        if (isDeviceErrorDialogVisible())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.msg_usb_device_not_supported));
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog can't be cancelled, so confirming it is the only way out, and
                        // confirming closes this activity.
                        finish();
                    }
                });
        builder.setCancelable(false);
        mUnsupportedDevice = builder.create();
        mUnsupportedDevice.show();
    }

    protected void hideUnsupportedDeviceDialog() {
        if (mUnsupportedDevice != null) {
            mUnsupportedDevice.dismiss();
            mUnsupportedDevice = null;
        }
    }

    protected boolean isUnsupportedDeviceDialogVisible() {
        return mUnsupportedDevice != null && mUnsupportedDevice.isShowing();
    }

    public void showDeviceError(String d) {
        // While an unsupported-device dialog or another error dialog is visible, the new message
        // is dropped rather than queued.
        if (isUnsupportedDeviceDialogVisible())
            return;
        if (isDeviceErrorDialogVisible())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(d);
        builder.setPositiveButton(getString(android.R.string.ok),
                null);
        // Not cancelable: only the OK button closes it, and mDeviceError keeps pointing at the
        // dismissed dialog until finish clears it.
        builder.setCancelable(false);
        mDeviceError = builder.create();
        mDeviceError.show();
    }

    protected boolean isDeviceErrorDialogVisible() {
        return mDeviceError != null && mDeviceError.isShowing();
    }
    // endregion Dialogs


    // region FirmwareUpdate

    /**
     * Checks if there's a firmware update and queries the UI to display it
     */
    protected boolean checkFirmwareUpdate() {
        // Returns true only when the offer is requested. onEyeTVDeviceFound uses false to dismiss
        // any leftover offer or progress popup.
        if (Feature.Device.DetectMeron && Feature.Debug.AppIsForProduction)
            return false;
        if (!mShowDialogs) {
            return false;
        }
        if (isUnsupportedDeviceDialogVisible())
            return false;
        if (isDeviceErrorDialogVisible())
            return false;

        if (isBrokenUSBImplementationDialogVisible())
            return false;

        if (isDeviceErrorDialogVisible())
            return false;

        if (mEyeTVDevice == null || mEyeTVDevice.getInitializationState() <= 1) {
            // Device not yet initialized
            return false;
        }

        if (Globals.ignoreFirmwareUpdateForThisSession()) {
            // The firmware update was already handled in this session. No need to ask again.
            return false;
        }

        // Only an update whose getRequired() is true is offered; an optional one is ignored.
        FirmwareUpdate firmwareUpdate = mEyeTVDevice.getFirmwareUpdate();
        if (firmwareUpdate != null && firmwareUpdate.getRequired()) {
            // The offer may still be skipped inside this call if it is already visible, but the
            // method reports true in that case too.
            showFirmwareUpdateAvailableDialog(firmwareUpdate);
            return true;
        }

        return false;
    }

    protected void showFirmwareUpdateAvailableDialog(FirmwareUpdate firmwareUpdate) {
        if (firmwareUpdate == null) {
            // Firmware update is null. No need to do anything.
            return;
        }
        if (isFirmwareUpdateAvailableVisible()) {
            return;
        }
        // Without an attached device, nothing is shown.
        if (mEyeTVDevice != null) {
            String device, ssid;
            // The title format takes the ssid string first and the device string second. Under
            // DetectNetstream the title gets an empty string plus the device name. Otherwise it
            // gets the device name plus the current network SSID.
            if (Feature.Device.DetectNetstream) {
                device = mEyeTVDevice.getDeviceName();
                ssid = "";
            } else {
                ssid = mEyeTVDevice.getDeviceName();
                device = NetworkUtils.getSSID();
            }
            mFirmwareUpdate = new MessageDialog(
                    this,
                    String.format(getString(R.string.generic_firmware_update_available),
                            ssid,
                            device),
                    String.format(getString(R.string.generic_firmware_update_available_explanation),
                            mEyeTVDevice.getDeviceName(),
                            firmwareUpdate.getNewVersion()),
                    true, true, false // Show two buttons for OK and Cancel
            );
            mFirmwareUpdate.showOkButton(R.string.generic_firmware_update_upload_button);
            mFirmwareUpdate.showCancelButton(R.string.generic_firmware_update_cancel_button);
            // Only the two buttons close the offer, so every close records a choice.
            mFirmwareUpdate.setCanceledOnTouchOutside(false);
            mFirmwareUpdate.setOnClickListener(new MessageDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // The user selected either accept or cancel
                    if (mEyeTVDevice != null) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            mFirmwareUpdateProgress = new FirmwareUpdatePopup(EyeTVActivity.this,
                                    getString(R.string.generic_firmware_update_in_progress_message),
                                    getString(R.string.generic_firmware_update_in_progress_explanation));
                            mFirmwareUpdateProgress.setCanceledOnTouchOutside(false);

                            // start upload
                            if (mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyFirmwareFileUploadEstimatedDuration)) {
                                int duration = mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyFirmwareFileUploadEstimatedDuration);
                                mFirmwareUpdateProgress.setWaitTimer(duration, true);
                            }
                            mFirmwareUpdateProgress.show();

                            // The flag is set before the upload starts, so checkFirmwareUpdate
                            // calls during the upload, such as from CEDeviceDidInitialize, do not
                            // offer it again.
                            Globals.setIgnoreFirmwareUpdateForThisSession(true);
                            // Writing the firmware path to the upload property starts the
                            // transfer. Progress and completion come back through
                            // CEDeviceCommandProgress and CEDeviceCommandFinished.
                            mEyeTVDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertyFirmwareFileUpload, mEyeTVDevice.getFirmwarePath());
                            // The screen stays on during the upload without changing the
                            // remembered value; CEDeviceCommandFinished switches it off again.
                            keepScreenOn(true, false);
                        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                            // The user canceled the upload
                            Globals.setIgnoreFirmwareUpdateForThisSession(true);
                        }
                    }
                }
            });
            mFirmwareUpdate.show();
        }
    }

    /**
     * done=false dismisses the offer and progress popups but keeps a result dialog on screen.
     */
    protected void hideFirmwareUpdateAvailableDialog(boolean done) {
        if (mFirmwareUpdate != null) {
            mFirmwareUpdate.dismiss();
            mFirmwareUpdate = null;
        }
        if (mFirmwareUpdateProgress != null) {
            mFirmwareUpdateProgress.dismiss();
            mFirmwareUpdateProgress = null;
        }
        if (mFirmwareUpdateDone != null && done) {
            mFirmwareUpdateDone.dismiss();
            mFirmwareUpdateDone = null;
        }
    }

    protected boolean isFirmwareUpdateAvailableVisible() {
        return mFirmwareUpdate != null && mFirmwareUpdate.isShowing();
    }

    public boolean isFirmwareUpdateInProgress() {
        return mFirmwareUpdateInProgress;
    }
    // endregion FirmwareUpdate


    // region EyeTVEventCallback.CallbackInterface

    @Override
    public void onEyeTVEvent(int msg) {
        // Message codes not listed below are ignored.
        switch (msg) {
            case EyeTVEventCallback.MSG_EYETV_EVENT_BROKEN_USB_IMPLEMENTATION:
                Log.d(TAG, "onEyeTVEvent: MSG_EYETV_EVENT_BROKEN_USB_IMPLEMENTATION");
                checkBrokenUSBImplementationDialog();
                break;
            case EyeTVEventCallback.MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED:
                Log.d(TAG, "onEyeTVEvent: MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED");
                // Moves the handler to whichever device Globals now holds as current.
                updateEyeTVDevice(Globals.getCurrentDevice());
                break;
            case EyeTVEventCallback.MSG_EYETV_EVENT_UNSUPPORTED_DEVICE:
                Log.d(TAG, "onEyeTVEvent: MSG_EYETV_EVENT_UNSUPPORTED_DEVICE");
                checkUnsupportedDeviceDialog();
                break;
        }
    }

    @Override
    public void onEyeTVDeviceErrorMessage(final String d) {
        // Passes straight to showDeviceError, which may drop the message if a device dialog is
        // already up.
        showDeviceError(d);
    }
    // endregion EyeTVEventCallback.CallbackInterface


    // region EyeTVDevice.GenericDeviceListener

    @Override
    public void onEyeTVDeviceFound(boolean byCurrentDevice) {
        Log.d(TAG, "onEyeTVDeviceFound: ");
        // Only events for the current device re-attach it. If no firmware offer results, stale
        // firmware popups are cleared with done=true.
        if (byCurrentDevice) {
            updateEyeTVDevice(Globals.getCurrentDevice());
            if (!checkFirmwareUpdate()) {
                hideFirmwareUpdateAvailableDialog(true);
            }
        }
    }

    @Override
    public void onEyeTVDeviceRemoved(boolean byCurrentDevice) {
        Log.d(TAG, "onEyeTVDeviceRemoved: ");
        if (byCurrentDevice) {
            updateEyeTVDevice(null);
            // Uses done=false so that a success or failure message stays visible after the device
            // disappears.
            hideFirmwareUpdateAvailableDialog(false);
        }
    }

    @Override
    public void onNetworkChanged(boolean byCurrentDevice, boolean isWiFiEnabled) {
        Log.d(TAG, "onNetworkChanged: ");
    }

    @Override
    public void CEDeviceDidInitialize(EyeTVDevice device, int status, long property) {
        // Initialization changes the state that checkFirmwareUpdate tests, so the check runs again
        // here.
        checkFirmwareUpdate();
    }

    @Override
    public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int command, int error, int state, int maxtime) {

    }

    @Override
    public void CEDeviceDidTune(EyeTVDevice device, int status, long signal, boolean b) {

    }

    @Override
    public void CEDeviceDidStartReceiving(EyeTVDevice device, int status, long signal) {

    }

    @Override
    public void CEDeviceGotProperty(EyeTVDevice device, int command, long property, GenericDeviceProperty prop) {

    }

    @Override
    public void CEDevicePropertyChanged(EyeTVDevice device, int command, GenericDeviceProperty oldProp, GenericDeviceProperty p) {

    }

    @Override
    public void CEDeviceDataArrived(EyeTVDevice device) {

    }

    @Override
    public void CEDeviceCommandFinished(EyeTVDevice device, int command, long property, int reason) {
        if (Feature.Device.DetectMeron && Feature.Debug.AppIsForProduction)
            return;

        // Reacts only to a finished SetProperty command on the firmware-upload property; other
        // finished commands are ignored.
        if (tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == command) {
            if (property == pglue.kCEGenericDevicePropertyFirmwareFileUpload) {

                // Firmware update completed
                hideFirmwareUpdateAvailableDialog(true);
                mFirmwareUpdateInProgress = false;
                keepScreenOn(false, false);

                // A reason of 0 counts as success; any other value is failed and is formatted into
                // the failure text.
                if (reason == 0) {
                    // Firmware update succeeded!
                    mFirmwareUpdateDone = new MessageDialog(
                            this,
                            getString(R.string.generic_firmware_update_done_message),
                            String.format(getString(R.string.generic_firmware_update_done_explanation), device.getDeviceName()),
                            false, true, false // Show only one button for OK
                    );
                    mFirmwareUpdateDone.showOkButton(R.string.generic_firmware_update_done_button);
                    // After a successful update the device is removed from the discovered list.
                    Globals.removeDiscoveredDevice(device, false);
                } else {
                    // Firmware update failed!
                    mFirmwareUpdateDone = new MessageDialog(
                            this,
                            getString(R.string.generic_firmware_update_failed_message),
                            String.format(getString(R.string.generic_firmware_update_failed_explanation), device.getDeviceName(), reason),
                            false, true, false // Show only one button for OK
                    );
                    mFirmwareUpdateDone.showOkButton(R.string.generic_firmware_update_done_button);
                }
                mFirmwareUpdateDone.show();
            }
        }
    }

    @Override
    public void CEDeviceJSONCommandExecuted(EyeTVDevice device, int command, long status, String jsonResponse) {

    }

    @Override
    public void CEDeviceCommandProgress(EyeTVDevice device, int command, long property, double progress) {
        if (tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == command) {
            if (property == pglue.kCEGenericDevicePropertyFirmwareFileUpload) {

                // A firmware file is uploading to the device
                mFirmwareUpdateInProgress = true;
                if (mFirmwareUpdateProgress != null) {
                    // We set the progress.
                    mFirmwareUpdateProgress.setProgress((int) Math.round(progress * 100.0));
                }
            }
        }
    }
    // endregion EyeTVDevice.GenericDeviceListener
}
