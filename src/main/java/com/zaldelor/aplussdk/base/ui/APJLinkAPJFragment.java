/*
 * Links the account to a new email and password. The user types an email, requests a code for it,
 * enters the code and the new password twice, and submits. setContentView finds the views and
 * wires the submit tap, the two password hint toggles and the send-code button to this fragment.
 * refreshLanguage fills the placeholders and the button text. submitTap checks the inputs locally,
 * then calls APJHttp.linkAPJAccount while the shared loading dialog is shown; on success it saves
 * the returned user, tells the host through the SDK callback and records a tracking event.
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
import com.zaldelor.aplussdk.base.third.APJThirdManager;

/**
 * verify email and bind apj email
 */
public class APJLinkAPJFragment extends APJBaseFragment {
    private APJInputItem email_item;
    private APJInputItem code_item;
    private APJInputItem password_item;
    private APJInputItem password_item_again;
    private TextView submit_tv;


    @Override protected void setContentView(View baseView) {
        email_item = baseView.findViewById(R.id.email_item);
        code_item = baseView.findViewById(R.id.code_item);
        password_item = baseView.findViewById(R.id.password_item);
        password_item_again = baseView.findViewById(R.id.password_item_again);
        submit_tv = baseView.findViewById(R.id.submit_tv);

        submit_tv.setOnClickListener(this);

        showBackButton();
        password_item.setPasswordHintListener(this);
        password_item_again.setPasswordHintListener(this);
        code_item.setSendCodeTapedListener(this);
    }

    public static APJLinkAPJFragment newInstance(){
        Bundle bundle = new Bundle();
        // The layout is passed as the "layoutId" argument rather than inflated here.
        bundle.putInt("layoutId", R.layout.apj_link_dialog_layout);

        APJLinkAPJFragment fragment = new APJLinkAPJFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected void refreshLanguage() {
        email_item.setPlaceholderKey("please_input_new_email");
        password_item.setPlaceholderKey("please_input_new_password");
        password_item_again.setPlaceholderKey("please_input_new_password_again");

        submit_tv.setText(APJLanguageUtil.getString("link_apj"));
    }

    @Override protected void onViewTaped(View view) {
        if(view.getId() == R.id.submit_tv){
            submitTap();
        }
    }

    @Override public void sendCodeTaped() {
        // The code goes to whatever the email row holds at tap time; unlike in submitTap, it is
        // not checked with isEmail first.
        code_item.sendVerifyCode(APJSendCodeType.NewEmailCode, email_item.getText());
    }


    private void submitTap() {
        // Final so the success callback can pass it to onApjBindAPJAccountSuccess.
        final String email = email_item.getText();
        String code = code_item.getText();
        String password = password_item.getText();
        String againPassword = password_item_again.getText();

        // Checks run in a fixed order: email, code, password, repeat, match. The first failure
        // shows its toast and returns, so the user sees one message at a time; for example, a bad
        // email hides any code or password problem.
        if(!APJStringUtil.isEmail(email)){
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_email_3111));
            return;
        }

        if(!APJStringUtil.isVerifyCode(code)){
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_verify_code_3113));
            return;
        }

        if(!APJStringUtil.isPassword(password)){
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_3112));
            return;
        }
        if(!APJStringUtil.isPassword(againPassword)){
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_3112));
            return;
        }
        // Reached only when both passwords pass isPassword, so two valid but different entries
        // such as "abcd1234" and "abcd1235" get the not-same message.
        if(!password.equals(againPassword)){
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_password_not_same_3114));
            return;
        }

        APJLoading.showLoading();

        // The loading dialog shown above is dismissed in both outcomes, and a failure shows the
        // server message as it comes.
        APJHttp.linkAPJAccount(email, password, code, new APJAccountListener() {
            @Override
            public void onFail(int code, String message) {
                APJLoading.dismissLoading();
                APJToastDialog.showToast(message);
            }

            @Override
            public void onSuccess(APJUserModel user) {
                APJLoading.dismissLoading();
                APJToastDialog.showToast(APJLanguageUtil.getString("operate_success"));
                // Saved with CloseAll and false, where the login screens pass true. The host then
                // gets the bind callback with the email that was submitted, not one taken from the
                // returned user.
                user.saveToLocalAndCallback(APJCloseType.CloseAll, false);

                APJHttp.getSdkCallback().onApjBindAPJAccountSuccess(email);

                APJThirdManager.trackEventAll("apj_android_bind_email",null);
            }
        });
    }
}
