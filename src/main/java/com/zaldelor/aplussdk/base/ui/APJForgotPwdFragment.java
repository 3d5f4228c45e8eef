/*
 * Lets a user reset a password by email. The email, verification code and two new-password fields
 * are checked in order, the first failing check shows its error toast, and when all pass
 * APJHttp.updatePassword runs behind the loading indicator. Sending the code is delegated to the
 * code input. The fragment registers itself as the listener for the submit button, the password
 * hint icons and the send-code button.
 */
package com.zaldelor.aplussdk.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJSendCodeType;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.language.APJLanguageKey;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;

public class APJForgotPwdFragment extends APJBaseFragment {
    private APJInputItem email_item;
    private APJInputItem code_item;
    private APJInputItem password_item;
    private APJInputItem password_item_again;
    private TextView submit_tv;

    private void clearET() {
        email_item.setText("");
        code_item.setText("");
        password_item.setText("");
        password_item_again.setText("");
    }

    /**
     * The layout resource is passed in the "layoutId" argument rather than inflated here.
     */
    public static APJForgotPwdFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", R.layout.forgot_password_dialog_layout);

        APJForgotPwdFragment fragment = new APJForgotPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submitTap() {
        String email = email_item.getText();
        String verifyCode = code_item.getText();
        String pwd = password_item.getText();
        String pwdAgain = password_item_again.getText();

        // The order decides which message appears: an invalid email is reported even when every
        // other field is also wrong.
        if (!APJStringUtil.isEmail(email)) {
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_email_3111));
        } else if (!APJStringUtil.isVerifyCode(verifyCode)) {
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_verify_code_3113));
        } else if (!APJStringUtil.isPassword(pwd)) {
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_3112));
        } else if (!APJStringUtil.isPassword(pwdAgain)) {
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_3112));
        } else if (!pwd.equals(pwdAgain)) {
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_not_same_3114));
        } else {
            APJLoading.showLoading();

            // After a failed update only the loading indicator is hidden, and the fields keep
            // their contents for a retry. The fields are cleared only after success.
            APJHttp.updatePassword(email, pwd, verifyCode, isOK -> {
                APJLoading.dismissLoading();

                if (isOK) {
                    APJToastDialog.showToast(APJLanguageUtil.getString("operate_success"));
                    clearET();
                }
            });
        }
    }

    @Override
    protected void onViewTaped(View view) {
        if (view.getId() == R.id.submit_tv) {
            submitTap();
        }
    }

    @Override
    protected void refreshLanguage() {
        password_item.setPlaceholderKey("please_input_new_password");
        password_item_again.setPlaceholderKey("please_input_new_password_again");

        submit_tv.setText(APJLanguageUtil.getString("reset"));
    }

    @Override
    protected void setContentView(final View view) {
        email_item = view.findViewById(R.id.email_item);
        code_item = view.findViewById(R.id.code_item);
        password_item = view.findViewById(R.id.password_item);
        password_item_again = view.findViewById(R.id.password_item_again);

        submit_tv = view.findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);

        showBackButton();

        password_item.setPasswordHintListener(this);
        password_item_again.setPasswordHintListener(this);
        code_item.setSendCodeTapedListener(this);
    }

    @Override
    public void sendCodeTaped() {
        // The email format and the running countdown are checked inside sendVerifyCode, so a tap
        // with a bad email shows an error toast and sends no request.
        code_item.sendVerifyCode(APJSendCodeType.OldEmailCode, email_item.getText());
    }
}
