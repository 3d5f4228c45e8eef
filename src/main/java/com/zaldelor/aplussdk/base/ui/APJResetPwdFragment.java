/*
 * Resets the current user's password using a verification code requested by token, a new password
 * and its repeat. Validation runs code, password, repeat, then equality; the first failure shows a
 * localized toast and returns. While APJHttp.resetPassword runs, a loading indicator is shown, and
 * both callbacks dismiss it. On success the user is saved with None and false, a success toast is
 * shown, and the form is reset from the current user.
 */
package com.zaldelor.aplussdk.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJCloseType;
import com.zaldelor.aplussdk.base.common.APJSendCodeType;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageKey;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJAccountListener;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;

public class APJResetPwdFragment extends APJBaseFragment {

    private TextView email_tv;
    private APJInputItem code_item;
    private APJInputItem password_item;
    private APJInputItem password_item_again;
    private TextView submit_tv;

    public static APJResetPwdFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutId", R.layout.apj_reset_password_layout);

        APJResetPwdFragment fragment = new APJResetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the current user's email when there is one, and clears the code and both password
     * inputs in every case, including after a successful reset.
     */
    private void updateUIInfo() {
        APJUserModel user = APJUserModel.currentUser();
        if (null != user) {
            email_tv.setText(user.getUserEmail());
        }
        code_item.setText("");
        password_item.setText("");
        password_item_again.setText("");
    }

    @Override
    protected void onViewTaped(View view) {
        int id = view.getId();
        if (id == R.id.submit_tv) {
            // check params
            String code = code_item.getText();
            String password = password_item.getText();
            String password_again = password_item_again.getText();

            if (!APJStringUtil.isVerifyCode(code)) {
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

            // reset password api
            APJLoading.showLoading();

            // Inside this listener onFail's int parameter hides the outer code string; only the
            // message is shown to the user.
            APJHttp.resetPassword(code, password, new APJAccountListener() {
                @Override
                public void onFail(int code, String message) {
                    APJLoading.dismissLoading();
                    APJToastDialog.showToast(message);
                }

                @Override
                public void onSuccess(APJUserModel user) {
                    APJLoading.dismissLoading();
                    user.saveToLocalAndCallback(APJCloseType.None, false);
                    APJToastDialog.showToast(APJLanguageUtil.getString("operate_success"));
                    updateUIInfo();
                }
            });
        }
    }

    @Override
    protected void refreshLanguage() {
        password_item.setPlaceholderKey("please_input_new_password");
        password_item_again.setPlaceholderKey("please_input_new_password_again");
        submit_tv.setText(APJLanguageUtil.getString("confirm"));
    }

    @Override
    protected void setContentView(View view) {
        email_tv = (TextView) view.findViewById(R.id.email_tv);
        code_item = (APJInputItem)view.findViewById(R.id.code_item);

        password_item = (APJInputItem) view.findViewById(R.id.password_item);
        password_item_again = (APJInputItem) view.findViewById(R.id.password_item_again);
        submit_tv = (TextView) view.findViewById(R.id.submit_tv);

        submit_tv.setOnClickListener(this);

        // Both password inputs report to this fragment as their password-hint listener.
        password_item.setPasswordHintListener(this);
        password_item_again.setPasswordHintListener(this);

        showBackButton();
        updateUIInfo();

        // The code is requested as TokenCode with an empty address string, so no typed field
        // decides where it goes.
        code_item.setSendCodeTapedListener(() -> {
            code_item.sendVerifyCode(APJSendCodeType.TokenCode, "");
        });
    }

}
