/*
 * Shows a popup for one Wi-Fi network, reading its name and security type from the given entity
 * and showing the name. For any security type other than "Open", showPwd reveals a password field
 * whose text can be masked or shown through off and on rows. Pressing OK packs name, security type
 * and password into a new entity and passes it to the callback registered under
 * DEVICE_WIFI_SETTING, then shows a toast and closes. Cancel only closes.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;

public class WifiSettingPopup extends BasePopup {
    /**
     * Only assigned in showPwd, so it stays null for open networks; the OK handler reads it only
     * on the same non-Open branch.
     */
    EditText mEditText;
    Button mBtnOk;
    Button mBtnCancel;
    RadioButton on;
    RadioButton off;
    public WifiSettingPopup(Context context, final MultipleItemEntity list) {
        super(context);
        initView(list);
    }

    public void initView(final MultipleItemEntity list){
        TextView mTvSsid = (TextView)findViewById(R.id.tv_ssid);
        mBtnOk = (Button)findViewById(R.id.btn_popup_ok);
        mBtnCancel = (Button)findViewById(R.id.btn_popup_cancel);
        final String ssid = (String) list.getField(MultipleFields.NAME);
        // Must be non-null, since equalsIgnoreCase is called on it here and again in the OK
        // handler.
        final String encryption = (String) list.getField(MultipleFields.TEXT);
        mTvSsid.setText(ssid);
        //if encryption is "Open",so the wifi don't have password
        if(!encryption.equalsIgnoreCase("Open")) {
            showPwd();
        }else{
            // With no password field to type into, focus goes straight to OK.
            mBtnOk.requestFocus();
        }
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open networks send an empty string, so the PASSWORD field is set on every
                // submission.
                String password = "";
                if(!encryption.equalsIgnoreCase("Open")) {
                    // Sent as typed, since leading or trailing spaces can be part of the
                    // password.
                    password = mEditText.getText().toString();
                }
                MultipleItemEntity entity = MultipleItemEntity.builder()
                        .setField(MultipleFields.NAME,ssid)
                        .setField(MultipleFields.TEXT,encryption)
                        .setField(MultipleFields.PASSWORD,password)
                        .build();
                // The result of getCallback is used without a check, so a callback for
                // DEVICE_WIFI_SETTING must be registered before OK is pressed.
                CallbackManager.getInstance()
                        .getCallback(CallbackType.DEVICE_WIFI_SETTING)
                        .executeCallback(entity);
                Toast.makeText(EyeTV.getApplicationContext(),
                        "Save setting success, please click 'Set WiFi' button.", Toast.LENGTH_SHORT)
                        .show();
                // Runs after the callback returns, so the popup closes only once the entity has
                // been handed off.
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    private void showPwd(){
        mEditText = (EditText)findViewById(R.id.et_dialog);
        TextView mTvPwd = (TextView)findViewById(R.id.tv_pwd);
        View divider = findViewById(R.id.divider);
        View divider1 = findViewById(R.id.divider1);
        TextView mTvHint = (TextView) findViewById(R.id.tv_hint);
        LinearLayout ll_pwd_off = (LinearLayout)findViewById(R.id.ll_pwd_off);
        LinearLayout ll_pwd_on = (LinearLayout)findViewById(R.id.ll_pwd_on);
        // Both rows reuse the same item ids, so each lookup is scoped to its own row container to
        // get that row's text and radio button.
        TextView tvOff = (TextView)ll_pwd_off.findViewById(R.id.tv_item_select_text);
        TextView tvOn = (TextView)ll_pwd_on.findViewById(R.id.tv_item_select_text);
         off = (RadioButton)ll_pwd_off.findViewById(R.id.radio_item_select);
         on = (RadioButton)ll_pwd_on.findViewById(R.id.radio_item_select);
        // Starts in the masked state, matching the transformation set below.
        off.setChecked(true);
        on.setChecked(false);

        mEditText.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        mTvPwd.setVisibility(View.VISIBLE);
        divider1.setVisibility(View.VISIBLE);
        mTvHint.setVisibility(View.VISIBLE);
        ll_pwd_off.setVisibility(View.VISIBLE);
        ll_pwd_on.setVisibility(View.VISIBLE);
        tvOff.setText(EyeTV.getApplicationContext().getString(R.string.off));
        tvOn.setText(EyeTV.getApplicationContext().getString(R.string.on));
        mEditText.requestFocus();
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The radio buttons are toggled by hand, and both are updated on each click so only one
        // stays checked.
        ll_pwd_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                off.setChecked(true);
                on.setChecked(false);
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        ll_pwd_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on.setChecked(true);
                off.setChecked(false);
                // HideReturnsTransformationMethod shows the typed characters instead of dots,
                // unmasking the password.
                mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
    }

    @Override
    public int setPopupLayout() {
        // Layout resource for the popup; it holds the views that initView and showPwd look up.
        return R.layout.popup_wifi_setting;
    }
}
