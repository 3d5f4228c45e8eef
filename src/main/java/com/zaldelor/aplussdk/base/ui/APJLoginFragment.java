/*
 * Main sign-in screen offering email and password, Google, Apple and guest login, plus links to
 * password recovery and registration. The email, guest and Google paths show the shared loading
 * dialog around an APJHttp call, and success saves the returned user with CloseAll and true. Their
 * failures, including local input errors and Google sign-in errors, all go through
 * performLoginFail, which shows a toast and forwards the code and message to the host's SDK
 * callback. Google login leaves through startActivityForResult and comes back in onActivityResult,
 * which hands the account id to startThirdLogin. Apple login opens a web page instead, and nothing
 * here waits for its result.
 */
package com.zaldelor.aplussdk.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJCloseType;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJInitParam;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJThirdLoginType;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageKey;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.APJUrls;
import com.zaldelor.aplussdk.base.network.wrapper.APJAccountListener;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.activity.APJAppleLoginWebActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.net.URLEncoder;
import java.util.Locale;


public class APJLoginFragment extends APJBaseFragment {
    
    private TextView forgot_tv;
    private TextView sign_in_tv;
    private TextView register_tv;
    private TextView other_tv;
    private ImageView google_img;
    private ImageView apple_img;
    private ImageView guest_img;
    private APJInputItem email_item;
    private APJInputItem password_item;

    /**
     * Request code that ties the Google sign-in result in onActivityResult back to googleLoginTap.
     */
    private final int Google_Login_Code = 9001;
    /**
     * Built on the first Google tap and reused afterwards.
     */
    private GoogleSignInClient mGoogleSignInClient;


    public static APJLoginFragment newInstance(){
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", R.layout.login_dialog_layout);

        APJLoginFragment fragment = new APJLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setContentView(View baseView) {
        // Non-cancelable, so the user cannot cancel this screen away.
        setCancelable(false);

        email_item = baseView.findViewById(R.id.email_item);
        password_item = baseView.findViewById(R.id.password_item);
        forgot_tv = baseView.findViewById(R.id.forgot_tv);
        sign_in_tv = baseView.findViewById(R.id.sign_in_tv);
        register_tv = baseView.findViewById(R.id.register_tv);
        other_tv = baseView.findViewById(R.id.other_tv);
        google_img = baseView.findViewById(R.id.google_img);
        apple_img = baseView.findViewById(R.id.apple_img);
        guest_img = baseView.findViewById(R.id.guest_img);

        forgot_tv.setOnClickListener(this);
        sign_in_tv.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        google_img.setOnClickListener(this);
        apple_img.setOnClickListener(this);
        guest_img.setOnClickListener(this);

        password_item.setPasswordHintListener(this);
    }

    @Override
    protected void refreshLanguage() {
        forgot_tv.setText(APJLanguageUtil.getString("find_password"));
        sign_in_tv.setText(APJLanguageUtil.getString("sign_in"));
        register_tv.setText(APJLanguageUtil.getString("register_account"));
        other_tv.setText(APJLanguageUtil.getString("other"));
    }

    @Override
    public void onViewTaped(View view) {
        int viewId = view.getId();
        if(viewId == R.id.forgot_tv){
            APJForgotPwdFragment.newInstance().show();
        }else if(viewId == R.id.sign_in_tv){
            signInTaped();
        }else if(viewId == R.id.register_tv){
            APJRegisterFragment.newInstance().show();
        }else if(viewId == R.id.google_img) {
            googleLoginTap();
        }else if(viewId == R.id.apple_img){
            appleLoginTap();
        }else if(viewId == R.id.guest_img){
            guestLoginTap();
        }
    }
    

    private void signInTaped(){
        final String email = email_item.getText();
        String password = password_item.getText();

        // Local input errors go through performLoginFail just like server failures. The host's
        // onApjSDKLoginFail therefore also hears about a bad email or password, with
        // error_email_3111 or error_password_3112 as the code.
        if(!APJStringUtil.isEmail(email)){
            int code = APJLanguageKey.error_email_3111;
            String message = APJLanguageUtil.getCodeString(code);
            performLoginFail(code, message);
            return;
        }
        if(!APJStringUtil.isPassword(password)){
            int code = APJLanguageKey.error_password_3112;
            String message = APJLanguageUtil.getCodeString(code);
            performLoginFail(code, message);
            return;
        }
        APJLoading.showLoading();

        APJHttp.accountLogin(email, password, new APJAccountListener() {
            @Override
            public void onFail(int code, String message) {
                APJLoading.dismissLoading();
                performLoginFail(code, message);
            }

            @Override
            public void onSuccess(APJUserModel user) {
                APJLoading.dismissLoading();
                // The guest and Google paths also pass true here. The email event is tracked only
                // after the server accepts the login.
                user.saveToLocalAndCallback(APJCloseType.CloseAll, true);
                APJSDK.trackEventAll("apj_android_login_email",null);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here once the superclass has seen them.
        if(requestCode == Google_Login_Code){
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // only handle a completed sign-in; otherwise do nothing
                if(task.isComplete()){
                    // getResult throws ApiException when sign-in failed or was cancelled; the
                    // catch below reports that as error_login_fail_3101.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    String info = String.format(Locale.CHINA,"Id: %s\nEmail: %s\ndisplayName: %s\nfamilyName: %s\ngivenName: %s",
                            account.getId(), account.getEmail(), account.getDisplayName(), account.getFamilyName(), account.getGivenName()
                    );
                    APJDeviceUtil.print(info);

                    // The Google account id becomes the uid for the server login and the display
                    // name its nickname. The Google event below is tracked as soon as this request
                    // starts, before the server answers.
                    startThirdLogin(APJThirdLoginType.Google, account.getId(), account.getDisplayName());

                    APJSDK.trackEventAll("apj_android_login_google",null);
                }
            } catch (ApiException e) {
                APJDeviceUtil.print("google login fail: " + e.getMessage());
                e.printStackTrace();
                int code = APJLanguageKey.error_login_fail_3101;
                String message = APJLanguageUtil.getCodeString(code);
                performLoginFail(code, message);
            }
        }
    }

    /**
     * Static and touching no fragment state, so it can run from the network callbacks as well. The
     * toast always shows, while the host callback is skipped when none is set.
     */
    private static void performLoginFail(int code, String message){
        APJToastDialog.showToast(message);

        if(APJHttp.getSdkCallback() != null){
            APJHttp.getSdkCallback().onApjSDKLoginFail(code, message);
        }
    }


    private void googleLoginTap(){
        if(mGoogleSignInClient == null){
            // Uses the default sign-in options plus the email scope, which is why the account
            // email is available to the log in onActivityResult.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Starting from the fragment delivers the result to this fragment's onActivityResult under
        // Google_Login_Code.
        startActivityForResult(signInIntent, Google_Login_Code);
    }


    private void appleLoginTap(){
        try{
            APJInitParam sdkParam = APJHttp.getSdkParam();
            // The service id and the redirect address are URL-encoded before they go into the
            // query.
            String client_id = URLEncoder.encode(sdkParam.getAppleServiceId(),"utf-8");
            String redirect_uri = String.format(Locale.CHINA,"%s/api/user/v1/%s/apple_web_login_callback", APJUrls.getHost(), sdkParam.getAppKey());
            redirect_uri = URLEncoder.encode(redirect_uri, "utf-8");
            // response_type and scope are put into the URL as written, so their plus signs reach
            // the query unencoded.
            String response_type = "code+id_token";
            String scope = "name+email";
            // state joins the channel id, device id, PID and current milliseconds with
            // underscores. For example, channel 7, device d1 and PID p2 at 1000 ms give
            // 7_d1_p2_1000, which encoding leaves unchanged since none of those characters need
            // escaping.
            String state = String.format(Locale.CHINA,"%s_%s_%s_%s",sdkParam.getAppChannelId(), APJDeviceUtil.getDID(),APJDeviceUtil.getPID(),System.currentTimeMillis());
            state = URLEncoder.encode(state, "utf-8");

            String url = String.format(Locale.CHINA,"https://appleid.apple.com/auth/authorize?client_id=%s&redirect_uri=%s&response_type=%s&response_mode=form_post&scope=%s&state=%s",client_id,redirect_uri,response_type,
                    scope,state);
            // Only opens the page; the outcome of the web login is not handled in this method.
            APJAppleLoginWebActivity.startWithUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void guestLoginTap(){
        // Guest login needs no input, so it goes straight to the server; success is saved like the
        // email path and tracked as a guest login.
        APJLoading.showLoading();
        APJHttp.guestLogin(new APJAccountListener() {
            @Override
            public void onFail(int code, String message) {
                APJLoading.dismissLoading();
                performLoginFail(code, message);
            }

            @Override
            public void onSuccess(APJUserModel user) {
                APJLoading.dismissLoading();
                user.saveToLocalAndCallback(APJCloseType.CloseAll, true);
                APJSDK.trackEventAll("apj_android_login_guest",null);
            }
        });
    }


    private void startThirdLogin(APJThirdLoginType type, String uid, String nickname){
        APJLoading.showLoading();

        APJHttp.thirdLogin(type, uid, nickname, new APJAccountListener() {
            @Override
            public void onFail(int code, String message) {
                APJLoading.dismissLoading();
                performLoginFail(code, message);
            }

            @Override
            public void onSuccess(APJUserModel user) {
                APJLoading.dismissLoading();
                // No tracking event here; the Google caller records its own.
                user.saveToLocalAndCallback(APJCloseType.CloseAll, true);

            }
        });
    }
}
