/*
 * Collects an email, a verification code and a repeated password, checks them locally in a fixed
 * order, then registers through APJHttp. The first failed check shows a localized toast and stops.
 * Otherwise a loading indicator covers the request, and both callbacks dismiss it. On success the
 * returned user is saved with CloseAll and a register event is tracked. The code field's send
 * button requests a new-email code for whatever email is typed at that moment.
 */
package com.zaldelor.aplussdk.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJCloseType;
import com.zaldelor.aplussdk.base.common.APJSendCodeType;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageKey;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJAccountListener;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;

public class APJRegisterFragment extends APJBaseFragment {
    private APJInputItem email_item;
    private APJInputItem code_item;
    private APJInputItem password_item;
    private APJInputItem password_item_again;
    private TextView submit_tv;

    public static APJRegisterFragment newInstance() {
        Bundle args = new Bundle();
        // The layout is handed over under "layoutId" in the arguments instead of being inflated
        // here.
        args.putInt("layoutId", R.layout.register_dialog_layout);

        APJRegisterFragment fragment = new APJRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewTaped(View view) {
        int id = view.getId();
        if (id == R.id.submit_tv) {
            String email = email_item.getText();
            String code = code_item.getText();
            String password = password_item.getText();
            String password_again = password_item_again.getText();

            // The checks run email, code, password, repeat, then equality. For example, two
            // well-formed but different passwords pass both isPassword checks and fail only at
            // equals, with error 3114.
            if (!APJStringUtil.isEmail(email)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_email_3111));
                return;
            }
            else if (!APJStringUtil.isVerifyCode(code)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_verify_code_3113));
                return;
            }
            else if (!APJStringUtil.isPassword(password)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_3112));
                return;
            }
            else if (!APJStringUtil.isPassword(password_again)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_3112));
                return;
            }
            else if (!password.equals(password_again)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_not_same_3114));
                return;
            }
            // register api
            APJLoading.showLoading();

            APJHttp.register(email, password, code, new APJAccountListener() {
                @Override
                public void onFail(int code, String message) {
                    APJLoading.dismissLoading();
                    APJToastDialog.showToast(message);
                }

                @Override
                public void onSuccess(APJUserModel user) {
                    APJLoading.dismissLoading();
                    // CloseAll and true go to the user model, which handles storage and the SDK
                    // callback; the event is tracked after that.
                    user.saveToLocalAndCallback(APJCloseType.CloseAll, true);
                    APJSDK.trackEventAll("apj_android_register", null);
                }
            });
        }
    }

    @Override
    protected void refreshLanguage() {
        password_item.setPlaceholderKey("please_input_new_password");
        password_item_again.setPlaceholderKey("please_input_new_password_again");
        submit_tv.setText(APJLanguageUtil.getString("register_account"));
    }

    @Override
    protected void setContentView(View view) {
        email_item = (APJInputItem)view.findViewById(R.id.email_item);
        code_item = (APJInputItem) view.findViewById(R.id.code_item);

        password_item = (APJInputItem) view.findViewById(R.id.password_item);
        password_item_again = (APJInputItem) view.findViewById(R.id.password_item_again);
        submit_tv = (TextView) view.findViewById(R.id.submit_tv);

        showBackButton();

        // This fragment itself serves as the password-hint and send-code listener; sendCodeTaped
        // below handles the send-code taps.
        password_item.setPasswordHintListener(this);
        password_item_again.setPasswordHintListener(this);
        code_item.setSendCodeTapedListener(this);
        submit_tv.setOnClickListener(this);
    }

    @Override
    public void sendCodeTaped() {
        // send code.
        String email = email_item.getText();
        code_item.sendVerifyCode(APJSendCodeType.NewEmailCode, email);
    }

}
