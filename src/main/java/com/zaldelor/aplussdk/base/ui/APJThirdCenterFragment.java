/*
 * Account center for the signed-in user: it shows the account type and offers linking, sign-out
 * and account deletion. The type label is re-read from APJUserModel on every onResume rather than
 * once at setup. Taps arrive in onViewTaped, which opens the link fragment or calls the APJHttp
 * logout and delete methods.
 */
package com.zaldelor.aplussdk.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJAccountType;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.third.APJThirdManager;

public class APJThirdCenterFragment extends APJBaseFragment {

    private TextView title_tv;
    private TextView third_tv;
    private TextView link_tv;
    private TextView logout_tv;

    private TextView delete_account_tv;

    public static APJThirdCenterFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutId", R.layout.apj_third_center_layout);

        APJThirdCenterFragment fragment = new APJThirdCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        APJUserModel model = APJUserModel.currentUser();
        if (null != model) {
            // Guest accounts show a localized label, and every other type shows its own name; with
            // no current user the label is left as it was.
            if (model.getAccountType() == APJAccountType.Guest) {
                third_tv.setText(APJLanguageUtil.getString("guest_account"));
            }
            else {
                third_tv.setText(model.getAccountType().getName());
            }
        }
    }

    @Override
    protected void onViewTaped(View view) {
        int id = view.getId();
        if (id == R.id.link_tv) {
            APJLinkAPJFragment dialog = APJLinkAPJFragment.newInstance();
            dialog.show();
        }
        else if (id == R.id.logout_tv) {
            // The logout event is tracked before sdkLogoutWithCallback(true) is called.
            APJThirdManager.trackEventAll("apj_android_logout_account", null);
            APJHttp.sdkLogoutWithCallback(true);
        }
        else if (id == R.id.delete_account_tv) {
            // Deletion is requested straight from this tap; this class asks for no confirmation
            // first.
            APJHttp.sdkDelete();
        }
    }

    @Override
    protected void refreshLanguage() {
        title_tv.setText(APJLanguageUtil.getString("current_account"));
        link_tv.setText(APJLanguageUtil.getString("link_apj"));
        logout_tv.setText(APJLanguageUtil.getString("sign_out"));
        delete_account_tv.setText(APJLanguageUtil.getString("delete_account"));
    }

    @Override
    protected void setContentView(View view) {
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        third_tv = (TextView) view.findViewById(R.id.third_tv);
        link_tv = (TextView) view.findViewById(R.id.link_tv);
        logout_tv = (TextView) view.findViewById(R.id.logout_tv);
        delete_account_tv = (TextView) view.findViewById(R.id.delete_account_tv);

        // This screen shows a close button, where the other account screens here show a back
        // button.
        showCloseButton();

        link_tv.setOnClickListener(this);
        logout_tv.setOnClickListener(this);
        delete_account_tv.setOnClickListener(this);
    }
}
