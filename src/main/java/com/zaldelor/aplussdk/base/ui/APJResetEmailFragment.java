/*
 * Changes the current user's email. The screen shows the present address and takes a code sent to
 * it, a new address, and a code sent to that new address, then calls APJHttp.resetEmail. Each code
 * field has its own send-code lambda. Local checks stop at the first failure with a toast. On
 * success the returned user is saved with None and false, a success toast appears, and
 * updateUIInfo reloads the shown email and empties all three inputs.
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

public class APJResetEmailFragment extends APJBaseFragment {
    private TextView email_tv;
    private APJInputItem ole_email_code_item;
    private APJInputItem new_email_item;
    private APJInputItem new_email_code_item;
    private TextView submit_tv;

    public static APJResetEmailFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutId", R.layout.apj_reset_email_layout);

        APJResetEmailFragment fragment = new APJResetEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads APJUserModel.currentUser() on each call, so after a successful save it shows whatever
     * that returns; with no current user the label keeps its old text, but the inputs are still
     * cleared.
     */
    private void updateUIInfo() {
        APJUserModel user = APJUserModel.currentUser();
        if (null != user) {
            email_tv.setText(user.getUserEmail());
        }
        ole_email_code_item.setText("");
        new_email_item.setText("");
        new_email_code_item.setText("");
    }

    @Override
    protected void onViewTaped(View view) {
        int id = view.getId();
        if (id == R.id.submit_tv) {
            // check params
            String oldCode = ole_email_code_item.getText();
            String new_email = new_email_item.getText();
            String new_code = new_email_code_item.getText();

            // The new email is checked first, before either code; for example, an empty new email
            // with two valid codes gives error 3111.
            if (!APJStringUtil.isEmail(new_email)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_email_3111));
                return;
            }
            else if (!APJStringUtil.isVerifyCode(oldCode)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_verify_code_3113));
                return;
            }
            else if (!APJStringUtil.isVerifyCode(new_code)) {
                APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_verify_code_3113));
                return;
            }

            // reset email api
            APJLoading.showLoading();

            APJHttp.resetEmail(oldCode, new_email, new_code, new APJAccountListener() {
                @Override
                public void onFail(int code, String message) {
                    APJLoading.dismissLoading();
                    APJToastDialog.showToast(message);
                }

                @Override
                public void onSuccess(APJUserModel user) {
                    APJLoading.dismissLoading();
                    // Passes None and false, unlike registration's CloseAll and true; the fragment
                    // then refreshes its own form.
                    user.saveToLocalAndCallback(APJCloseType.None, false);
                    APJToastDialog.showToast(APJLanguageUtil.getString("operate_success"));
                    updateUIInfo();
                }
            });
        }
    }

    @Override
    protected void refreshLanguage() {
        new_email_item.setPlaceholderKey("please_input_new_email");
        submit_tv.setText(APJLanguageUtil.getString("confirm"));
    }

    @Override
    protected void setContentView(View view) {
        email_tv = (TextView) view.findViewById(R.id.email_tv);
        ole_email_code_item = (APJInputItem)view.findViewById(R.id.ole_email_code_item);

        new_email_item = (APJInputItem) view.findViewById(R.id.new_email_item);
        new_email_code_item = (APJInputItem) view.findViewById(R.id.new_email_code_item);
        submit_tv = (TextView) view.findViewById(R.id.submit_tv);

        submit_tv.setOnClickListener(this);

        showBackButton();
        // Must come after the view lookups because it writes into email_tv and the inputs.
        updateUIInfo();

        // The old-address code is requested as TokenCode with no address; the new-address code
        // reads new_email_item's text at tap time, so it goes to whatever is typed then.
        ole_email_code_item.setSendCodeTapedListener(() -> {
            ole_email_code_item.sendVerifyCode(APJSendCodeType.TokenCode, "");
        });
        new_email_code_item.setSendCodeTapedListener(() -> {
            new_email_code_item.sendVerifyCode(APJSendCodeType.NewEmailCode, new_email_item.getText());
        });
    }

}
