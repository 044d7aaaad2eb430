/*
 * Asks whether to take over a tuner device that something else is using. requestDevice checks the
 * device's in-use information; when another user holds the device, it opens the inner popup and
 * reports false. The popup's OK button clears the device's steal property and notifies the
 * PinDialogListener. The outer object holds the device, the listener and the open popup, and the
 * non-static inner class shares them. showPinDialog closes any earlier popup first, so at most one
 * is open.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;

public class GrabTunerPopup {

    private EyeTVDevice mDevice;
    private PinDialogListener mListener;
    private Context mActivity;
    /**
     * Currently open popup, or null; replaced on each showPinDialog and cleared by hidePinDialog.
     */
    private GrabTunerPopupInern mDialog;

    class GrabTunerPopupInern extends BasePopup {

        Button mBtnOk, mBtnCancel;
        TextView mMessage;

        public GrabTunerPopupInern(Context context, GenericDevicePropertyInUseInformation.InUseInformation info) {
            super(context);
            initView();
        }

        public void initView() {
            mMessage = findViewById(R.id.tv_grab_tuner);
            mBtnOk = findViewById(R.id.btn_popup_ok);
            mBtnCancel = findViewById(R.id.btn_popup_cancel);
            mBtnOk.setBackgroundResource(R.drawable.popup_btn_live_tv);
            mBtnCancel.setBackgroundResource(R.drawable.popup_btn_live_tv);
            // OK starts focused, but showOKButton may hide it later when the device cannot be
            // stolen.
            mBtnOk.requestFocus();

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stealing happens before dismiss, so the listener callbacks fire while the
                    // popup is still on screen.
                    stealDevice();
                    dismiss();
                }
            });

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        public void setDescription(final String description) {
            mMessage.setText(description);
        }

        public void showOKButton(final boolean value) {
            if(value) {
                mBtnOk.setVisibility(View.VISIBLE);
            } else {
                mBtnOk.setVisibility(View.GONE);
            }
        }

        /**
         * Takes the device over by clearing its steal property, notifying the listener before and after.
         */
        public void stealDevice() {
            if(mDevice != null) {
                if(mListener != null) {
                    mListener.OnPinDialog_DeviceStolen();
                }
                // mDevice is the outer field, which showPinDialog set to
                // Globals.getCurrentDevice(), so the steal targets the current device and not
                // necessarily the one passed to requestDevice.
                mDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertySteal, "");
                if(mListener != null) {
                    mListener.OnPinDialog_DeviceStolen();
                }
            }
        }

        @Override
        public int setPopupLayout() {
            return R.layout.popup_grab_tuner;
        }
    }


    public GrabTunerPopup(Context context, PinDialogListener mListener, EyeTVDevice mDevice) {
        this.mActivity = context;
        this.mDevice = mDevice;
        this.mListener = mListener;
    }

    public boolean requestDevice(EyeTVDevice device) {
        // Check if an in use information can be created
        // If yes, someone or something else is using the device
        // give him the option to grab it
        mDevice = device;

        // Null guard.
        if (mDevice == null) {
            return false;
        }

        // Access is granted when the device has no steal property, when no in-use information
        // comes back, or when that information says we already hold the device; only another user
        // turns this false.
        boolean granted = true;
        if (mDevice.hasProperty(pglue.kCEGenericDevicePropertySteal)) {
            GenericDevicePropertyInUseInformation.InUseInformation inUseInfo = mDevice.getInUseInformations();
            if (inUseInfo != null && !inUseInfo.isDeviceInUseByUs()) {
                granted = false;
                showPinDialog(inUseInfo);
            }
        }
        return granted;
    }

    private void showPinDialog(GenericDevicePropertyInUseInformation.InUseInformation info){
        hidePinDialog();

        if(mListener != null){
            mListener.OnPinDialog_BeforeShow();
        }

        // The listener has already been told BeforeShow, even if this returns without showing a
        // popup because no current device is set.
        mDevice = Globals.getCurrentDevice();
        if(mDevice == null){
            return;
        }

        mDialog = new GrabTunerPopupInern(mActivity, info);
        mDialog.setDescription(info.getUsageMessageFromInfo(mActivity));
        // Without OK only Cancel remains, so the user can read who holds the device but cannot
        // take it.
        mDialog.showOKButton(info.canBeStolen());
        mDialog.showPopupWindow();
    }

    public void hidePinDialog() {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    public interface PinDialogListener {
        void OnPinDialog_BeforeShow();
        void OnPinDialog_DeviceStolen();
    }
}
