/*
 * Collects an online EPG account email and password, prefilled from stored preferences, for either
 * signing in or creating an account. Both buttons trim the input, check the email format first and
 * then the password rule, stop at the first failure with an error text under that field, and
 * otherwise XML-escape the password. They then pass a name/pwd map to a callback and close the
 * popup. OK sends to the authentication callback, while create sends to the account-creation
 * callback and also rejects a name equal to the stored account. An error text is hidden again as
 * soon as its field regains focus.
 */
package com.evmero.eyetv.view.popup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.popup.BasePopup;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingOnlineEPGAccountCreatePopup extends BasePopup {
    /**
     * Kept as fields because the click listeners and initData read them after initView returns.
     */
    private EditText tvAccountNameValue;
    private EditText tvAccountPwdValue;
    private TextView tvAccountNameError;
    private TextView tvAccountPwdError;

    public SettingOnlineEPGAccountCreatePopup(Context context) {
        super(context);
        initView();
        // Must run after initView, which assigns the EditText fields that initData fills.
        initData();
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_setting_online_epg_account_create;
    }

    public void initView() {
        Button btn_popup_ok = (Button) findViewById(R.id.btn_popup_ok);
        Button btn_popup_account_create = (Button)
                findViewById(R.id.btn_popup_setting_online_epg_frag_account_create);

        LinearLayout ll_popup_account_name = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_account_name);
        LinearLayout ll_popup_account_pwd = (LinearLayout) findViewById(R.id.ll_popup_setting_online_epg_account_pwd);

        TextView tv_popup_account_name_title
                = (TextView) ll_popup_account_name.findViewById(R.id.tv_item_simple_title);
        tvAccountNameValue = (EditText) ll_popup_account_name.findViewById(R.id.tv_item_simple_edit_text);
        tv_popup_account_name_title.setText("Account");
        tvAccountNameValue.requestFocus();
        tvAccountNameValue.setBackground(ContextCompat.getDrawable(
                EyeTV.getApplicationContext(), R.drawable.item_select_setting_dialog_list));
        tvAccountNameError = (TextView) ll_popup_account_name.findViewById(R.id.tv_input_error);

        TextView tv_popup_account_pwd_title
                = (TextView) ll_popup_account_pwd.findViewById(R.id.tv_item_simple_title);
        tvAccountPwdValue = (EditText) ll_popup_account_pwd.findViewById(R.id.tv_item_simple_edit_text);
        tv_popup_account_pwd_title.setText("Password");
        tvAccountPwdValue.setBackground(ContextCompat.getDrawable(
                EyeTV.getApplicationContext(), R.drawable.item_select_setting_dialog_list));
        tvAccountPwdError = (TextView) ll_popup_account_pwd.findViewById(R.id.tv_input_error);
        // Clears a stale error once the user returns to the field to correct it.
        tvAccountNameValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvAccountNameError.setVisibility(View.GONE);
                }
            }
        });

        tvAccountPwdValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvAccountPwdError.setVisibility(View.GONE);
                }
            }
        });

        btn_popup_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so surrounding spaces neither fail the email check nor
                // reach the callback.
                String inputName = tvAccountNameValue.getText().toString().trim();
                LogUtils.d(inputName);

                if (!verifyAccountNameInput(inputName)) {
                    tvAccountNameError.setVisibility(View.VISIBLE);
                    tvAccountNameError.setText("Invalid Email!");
                    return;
                }

                String inputPwd = tvAccountPwdValue.getText().toString().trim();

                if (!verifyAccountPwdInput(inputPwd)) {
                    tvAccountPwdError.setText("The password must be 7 to 32 characters long, must contain a mix of letters, numbers, and/or special characters and the password is case-sensitive!");
                    tvAccountPwdError.setVisibility(View.VISIBLE);
                    return;
                }
                // Only the password is escaped. The name is sent exactly as trimmed.
                String replacePwd = addPwdConvert(inputPwd);
                // The callback receives a map with keys "name" and "pwd" built by sendData.
                CallbackManager.getInstance()
                        .getCallback(CallbackType.ONLINE_EPG_AUTHENTICATION_ACCOUNT)
                        .executeCallback(sendData(inputName, replacePwd));
                SettingOnlineEPGAccountCreatePopup.this.dismiss();
            }
        });

        btn_popup_account_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputName = tvAccountNameValue.getText().toString().trim();
                String inputPwd;
                String replacePwd;
                String getEpgName = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
                // The duplicate check against the stored account comes before the format check, so
                // a name equal to the stored account always gets "Email has been used!".
                if (inputName.equals(getEpgName)) {
                    tvAccountNameError.setText("Email has been used!");
                    tvAccountNameError.setVisibility(View.VISIBLE);
                    return;
                }
                if (!verifyAccountNameInput(inputName)) {
                    tvAccountNameError.setText("Invalid Email!");
                    tvAccountNameError.setVisibility(View.VISIBLE);
                    return;
                }

                inputPwd = tvAccountPwdValue.getText().toString().trim();
                if (!verifyAccountPwdInput(inputPwd)) {
                    tvAccountPwdError.setText("The password must be 7 to 32 characters long, must contain a mix of letters, numbers, and/or special characters and the password is case-sensitive!");
                    tvAccountPwdError.setVisibility(View.VISIBLE);
                    return;
                }

                replacePwd = addPwdConvert(inputPwd);
                CallbackManager.getInstance()
                        .getCallback(CallbackType.ONLINE_EPG_CREATE_ACCOUNT)
                        .executeCallback(sendData(inputName, replacePwd));
                SettingOnlineEPGAccountCreatePopup.this.dismiss();
            }
        });
    }

    /**
     * Prefills both fields with the stored account and password. These are the unescaped values in
     * the fields, which the buttons escape again on submit.
     */
    private void initData() {
        String acount = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
        String pwd = OnlineEpgSharedPreference.getInstance().getOnlineEpgPwd();
        tvAccountNameValue.setText(acount);
        tvAccountPwdValue.setText(pwd);
    }

    /**
     * Builds a new map on each call, so no map is shared between submissions.
     */
    private Map<String, String> sendData(String name, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("pwd", pwd);
        return map;
    }

    private boolean verifyAccountNameInput(String name) {
        return isEmail(name);
    }

    private boolean verifyAccountPwdInput(String pwd) {
        return checkPwdIsVaild(pwd);
    }

    private boolean isEmail(String str) {
        String regEx = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Only ASCII letters, digits and the listed special characters are allowed, with 7 to 32 of
     * them in total. The lookaheads also need a letter with a digit, a digit with a special, or a
     * leading letter with a special. For example, "abc1234" passes, while "abcdefg" and "1234567"
     * fail.
     */
    private boolean checkPwdIsVaild(String str) {
        String regEx = "((?=.*[a-zA-Z])(?=.*\\d)|(?=[a-zA-Z])(?=.*[#@.?!,…:;~%^&*])|(?=.*\\d)(?=.*[#@.?!,…:;~%^&*]))[a-zA-Z\\d#@.?!,…:;~%^&*]{7,32}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        boolean rs = m.matches();
        if (rs) {
            rs = str.length() >= 7 && str.length() <= 32;
        }
        return rs;
    }

    /**
     * Replaces the five XML special characters with entities, so "abc&1234" becomes
     * "abc&amp;1234". Of the five, only '&' can get past the password check.
     */
    private String addPwdConvert(String s) {
        StringBuilder sb = new StringBuilder();
        char[] chars = s.toCharArray();
        // Each input character is handled exactly once, so the '&' inside an inserted entity is
        // never escaped a second time.
        for (char ch : chars) {
            String substring = String.valueOf(ch);
            if ("&".equals(substring)) {
                substring = "&amp;";
            } else if ("'".equals(substring)) {
                substring = "&apos;";
            } else if ("\"".equals(substring)) {
                substring = "&quot;";
            } else if (">".equals(substring)) {
                substring = "&gt;";
            } else if ("<".equals(substring)) {
                substring = "&lt;";
            }
            sb.append(substring);
        }
        return sb.toString();
    }
}
