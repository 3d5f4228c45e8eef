/*
 * Confirms a login from a new device. It shows the email string passed to newInstance and lets the
 * user request a code and submit it. The send-code button asks for a TokenCode with an empty
 * address. Submit checks the code format and calls APJHttp.confirmNewDevice under the loading
 * dialog; on success it saves the returned user and closes all SDK screens.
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

public class APJNewDeviceFragment extends APJBaseFragment {
    private TextView email_tv;
    private TextView info_tv;

    private APJInputItem code_item;
    private TextView submit_tv;

    private String starEmail;


    public static APJNewDeviceFragment newInstance(String email){
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", R.layout.apj_new_device_layout);
        bundle.putString("starEmail", email);
        APJNewDeviceFragment fragment = new APJNewDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override protected void setContentView(View baseView) {
        // Non-cancelable; in the shown code this screen closes only on a successful confirmation.
        setCancelable(false);

        // The email is known only when the fragment comes from newInstance, which always sets
        // these arguments.
        starEmail = getArguments().getString("starEmail");

        info_tv = baseView.findViewById(R.id.info_tv);
        email_tv = baseView.findViewById(R.id.email_tv);
        code_item = baseView.findViewById(R.id.code_item);
        submit_tv = baseView.findViewById(R.id.submit_tv);

        email_tv.setText(starEmail);
        code_item.setSendCodeTapedListener(this);
        submit_tv.setOnClickListener(this);
    }

    @Override protected void refreshLanguage() {
        info_tv.setText(APJLanguageUtil.getString("please_complete_verify"));
        submit_tv.setText(APJLanguageUtil.getString("confirm_login"));
    }

    @Override protected void onViewTaped(View view) {
        if(view.getId() == R.id.submit_tv){
            String code = code_item.getText();
            if(!APJStringUtil.isVerifyCode(code)){
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_verify_code_3113));
                return;
            }

            APJLoading.showLoading();
            APJHttp.confirmNewDevice(code, new APJAccountListener() {
                @Override
                public void onFail(int code, String message) {
                    APJLoading.dismissLoading();
                    // A failed confirmation keeps the screen open with the server message, so the
                    // user can retry or request a new code.
                    APJToastDialog.showToast(message);
                }

                @Override
                public void onSuccess(APJUserModel user) {
                    APJLoading.dismissLoading();
                    user.saveToLocalAndCallback(APJCloseType.CloseAll, true);
                }
            });
        }
    }

    @Override public void sendCodeTaped() {
        // No address is passed; unlike the link screen, the code target is not taken from any
        // input.
        code_item.sendVerifyCode(APJSendCodeType.TokenCode, "");
    }

}
