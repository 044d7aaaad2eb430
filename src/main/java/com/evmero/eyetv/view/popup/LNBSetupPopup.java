/*
 * Offers three LNB systems: Quad/Multiswitch/DiSEqC, Quattro and Unicable. It works on the current
 * device only when that device passes isBritevanNetstream4Sat and its initialization state is
 * above 1. On open, the row matching the stored mLnbSystem gets focus. Tapping a row closes this
 * popup, writes the matching pglue constant into the device's settings object and commits
 * LnbSettings to the device; Quad and Unicable then open a follow-up popup for their inputs. With
 * no such device, the settings are null, no row is focused and nothing is written or committed,
 * but the follow-up popups still open.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Netstream4SatSettings;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;

public class LNBSetupPopup extends BasePopup {

    private static final String TAG = LNBSetupPopup.class.getSimpleName();

    public LNBSetupPopup(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        LinearLayout quad = (LinearLayout) findViewById(R.id.ll_quad);
        LinearLayout quattro = (LinearLayout) findViewById(R.id.ll_quattro);
        LinearLayout unicable = (LinearLayout) findViewById(R.id.ll_unicable);

        TextView quadTitle = (TextView) quad.findViewById(R.id.tv_item_simple_title);
        TextView quadText = (TextView) quad.findViewById(R.id.tv_item_simple_text);

        TextView quattroTitle = (TextView) quattro.findViewById(R.id.tv_item_simple_title);

        TextView unicableTitle = (TextView) unicable.findViewById(R.id.tv_item_simple_title);
        TextView unicableText = (TextView) unicable.findViewById(R.id.tv_item_simple_text);

        // Fetched once and captured by all three click handlers, so each tap changes this same
        // object; commitSettings looks the device up again at click time.
        final Netstream4SatSettings settings = getNetstream4SatSettings();
        if (settings != null) {
            if (pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == settings.mLnbSystem) {
                quad.requestFocus();
            } else if (pglue.kCEGenericDeviceEquipmentControlTypeQuattro == settings.mLnbSystem) {
                quattro.requestFocus();
            } else if (pglue.kCEGenericDeviceEquipmentControlTypeUnicable == settings.mLnbSystem) {
                unicable.requestFocus();
            } else {
                quad.requestFocus();
            }
        }

        quadTitle.setText("Quad/Multiswitch/DisEqc");
        if (settings != null) {
            // Shows the connected DiSEqC tuner count as text from getStringForInput; without
            // settings this field is not set here.
            quadText.setText(settings.getStringForInput(settings.mNumConnectedDiSEqCTuner));
        }

        quattroTitle.setText("Quattro");
        unicableTitle.setText("Unicable");
        unicableText.setText("Unicable");

        quad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup closes before the settings change, so the follow-up popup opened
                // below replaces it on screen.
                LNBSetupPopup.this.dismiss();

                if (settings != null) {
                    settings.mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC;
                }
                // The commit comes before the input popup opens, so the device already holds the
                // new LNB system when inputs are edited.
                LNBSetupPopup.this.commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);

                QuadInputPopup quadInputPopup = new QuadInputPopup(getContext());
                quadInputPopup.showPopupWindow();
            }
        });
        quattro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LNBSetupPopup.this.dismiss();

               if (settings != null) {
                   settings.mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeQuattro;
               }
               // Quattro only commits the system choice and opens no follow-up popup.
               LNBSetupPopup.this.commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
            }
        });
        unicable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LNBSetupPopup.this.dismiss();

                if (settings != null) {
                    settings.mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeUnicable;
                }
                LNBSetupPopup.this.commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);

                UnicableInputPopup unicableInputPopup = new UnicableInputPopup(getContext());
                unicableInputPopup.showPopupWindow();
            }
        });

    }


    @Override
    public int setPopupLayout() {
        return R.layout.popup_lnb_setup;
    }

    /**
     * Returns null whenever getEyeTVDeviceSATIP finds no qualifying device.
     */
    protected Netstream4SatSettings getNetstream4SatSettings() {

        EyeTVDeviceSATIP eyeTVDeviceSATIP = getEyeTVDeviceSATIP();
        if(eyeTVDeviceSATIP != null) {
            return eyeTVDeviceSATIP.getNetstream4SatSettings();
        }

        return null;
    }

    /**
     * Requires a current device whose initialization state is 2 or higher and which passes the
     * isBritevanNetstream4Sat check; otherwise it returns null.
     */
    protected EyeTVDeviceSATIP getEyeTVDeviceSATIP() {

        EyeTVDevice eyeTVDevice = Globals.getCurrentDevice();
        if (    (eyeTVDevice != null) && (eyeTVDevice.getInitializationState() > 1) &&
                (EyeTVDeviceSATIP.isBritevanNetstream4Sat(eyeTVDevice) != false) ) {

            return EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(eyeTVDevice);
        }

        return null;
    }

    /**
     * Resolves the device on every call and does nothing when none qualifies, so commits made with
     * no device in place are dropped.
     */
    protected void commitSettings(EyeTVDeviceSATIP.SatSettings satSettings) {

        EyeTVDeviceSATIP eyeTVDeviceSATIP = getEyeTVDeviceSATIP();
        if(eyeTVDeviceSATIP != null) {
            eyeTVDeviceSATIP.commitSettings(satSettings);
        }
    }
}
