/*
 * Account center dialog that shows the current user's email and offers four actions: change email,
 * change password, sign out and delete the account. The base class inflates the layout passed
 * through newInstance, then calls setContentView to bind the views and refreshLanguage to set the
 * labels. Taps arrive at onViewTaped through the base's debounced onClick.
 */
package com.zaldelor.aplussdk.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.third.APJThirdManager;

public class APJAccountCenterFragment extends APJBaseFragment {

    private TextView email_tv;
    private TextView change_email_tv;
    private TextView change_pwd_tv;
    private TextView logout_tv;
    private TextView delete_account_tv;
    private TextView title_tv;

    public static APJAccountCenterFragment newInstance() {
        Bundle bundle = new Bundle();
        // The base class reads layoutId from these arguments in onCreate; without it the fragment
        // would not be registered in the dialog stack.
        bundle.putInt("layoutId", R.layout.apj_account_center_layout);
        APJAccountCenterFragment frg = new APJAccountCenterFragment();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The email is reloaded on each resume. With no current user the field keeps whatever text
        // it already had.
        APJUserModel userModel = APJUserModel.currentUser();
        if (userModel != null) {
            email_tv.setText(userModel.getUserEmail());
        }
    }

    @Override
    protected void onViewTaped(View view) {
        int id = view.getId();
        if (id == R.id.change_email_tv) {
            APJResetEmailFragment.newInstance().show();
        } else if (id == R.id.change_pwd_tv) {
            APJResetPwdFragment.newInstance().show();
        } else if (id == R.id.logout_tv) {
            // The logout event is tracked before the logout request starts.
            APJThirdManager.trackEventAll("apj_android_logout_account", null);
            APJHttp.sdkLogoutWithCallback(true);
        } else if (id == R.id.delete_account_tv) {
            APJHttp.sdkDelete();
        }
    }

    @Override
    protected void refreshLanguage() {
        title_tv.setText(APJLanguageUtil.getString("current_account"));
        change_email_tv.setText(APJLanguageUtil.getString("change_email"));
        change_pwd_tv.setText(APJLanguageUtil.getString("change_password"));
        logout_tv.setText(APJLanguageUtil.getString("sign_out"));
        delete_account_tv.setText(APJLanguageUtil.getString("delete_account"));
    }

    @Override
    protected void setContentView(View view) {
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        email_tv = (TextView) view.findViewById(R.id.email_tv);

        change_email_tv = (TextView) view.findViewById(R.id.change_email_tv);
        change_pwd_tv = (TextView) view.findViewById(R.id.change_pwd_tv);
        logout_tv = (TextView) view.findViewById(R.id.logout_tv);
        delete_account_tv = (TextView) view.findViewById(R.id.delete_account_tv);

        // email_tv and title_tv get no listener, so only these four labels can reach onViewTaped.
        change_email_tv.setOnClickListener(this);
        change_pwd_tv.setOnClickListener(this);
        logout_tv.setOnClickListener(this);
        delete_account_tv.setOnClickListener(this);
        // nav_view is already bound by the base onCreateView before this hook runs, so
        // showCloseButton is safe to call here.
        showCloseButton();
    }
}
