/*
 * Shows a consent dialog that the user cannot cancel. It has two checkboxes, two links that open
 * web pages whose URLs come from a JSON payload, and a confirm button. Static helpers compare an
 * MD5 hash of the payload's string form with a hash kept in global local storage, so callers can
 * tell whether the dialog must be shown again. Confirm works only once both boxes are ticked; it
 * then stores the new hash, runs the caller's callback and dismisses. One static field holds the
 * open dialog; show() checks it and onDismiss clears it.
 */
package com.zaldelor.aplussdk.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.VCallback;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.ui.activity.APJWebActivity;

import androidx.appcompat.content.res.AppCompatResources;

import org.json.JSONObject;

public class APJProtocolDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private VCallback confirmCallback;
    /**
     * The payload is used twice: its "userAgreementUrl" and "privacyPolicyUrl" values feed the two
     * links, and its string form is hashed on confirm.
     */
    private JSONObject dataObj;
    /**
     * Both agreement flags start false on every new instance, so each showing needs both boxes
     * ticked again; onClick flips them and swaps the checkbox image to match.
     */
    private boolean isAgreeLicense = false;
    private boolean isAgreePolicy = false;
    private ImageView check_license_img;
    private ImageView check_policy_img;
    private TextView license_tv;
    private TextView policy_tv;
    private APJBorderTextView confirm_bt;
    private TextView title_tv;
    private TextView tmp_tv;
    private TextView tmp_tv2;

    public APJProtocolDialog(@NonNull Activity activity, JSONObject dataObj, VCallback confirmCallback) {
        super(activity);
        // Recording the owner lets show() tell, through getOwnerActivity().isDestroyed(), that the
        // held instance belongs to a dead activity.
        setOwnerActivity(activity);
        this.confirmCallback = confirmCallback;
        this.dataObj = dataObj;
    }

    private SpannableString getColorString(String all, String split) {

        int from = all.indexOf(split);
        SpannableString sString = new SpannableString(all);
        sString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(APJDeviceUtil.getApplication(), R.color.orange)), from, from + split.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sString;

    }

    /**
     * Any non-empty stored hash counts as agreed, even one taken from an older payload;
     * needShowProtocol is the check that notices a changed payload.
     */
    public static boolean hadAgreed() {
        String key = APJLocalUtil.Protocol_Show_Key;
        String md5Cache = APJLocalUtil.getGlobalString(key, "");
        return !APJStringUtil.isEmpty(md5Cache);
    }

    // md5 变了，就返回true
    public static boolean needShowProtocol(JSONObject dataObject) {
        String key = APJLocalUtil.Protocol_Show_Key;
        String md5Cache = APJLocalUtil.getGlobalString(key, "");
        // The hash comes from the same toString() form that onClick stores on confirm, so a
        // payload that was confirmed compares equal here.
        String nowdata = dataObject.toString();
        String md5Now = APJStringUtil.md5(nowdata);

        return !md5Now.equals(md5Cache);
    }
    /**
     * tmp_tv and tmp_tv2 get the plain full texts, while license_tv and policy_tv get the same
     * texts with the chosen part coloured; this must run after onCreate has bound the views.
     */
    private void refreshLanguage() {
        tmp_tv.setText(APJLanguageUtil.getString("license_text_all"));
        tmp_tv2.setText(APJLanguageUtil.getString("policy_text_all"));
        title_tv.setText(APJLanguageUtil.getString("protocol_title"));
        confirm_bt.setText(APJLanguageUtil.getString("confirm"));

        String license_text_all = APJLanguageUtil.getString("license_text_all");
        String license_text_color = APJLanguageUtil.getString("license_text_color");
        license_tv.setText(getColorString(license_text_all, license_text_color));

        String policy_text_all = APJLanguageUtil.getString("policy_text_all");
        String policy_text_color = APJLanguageUtil.getString("policy_text_color");
        policy_tv.setText(getColorString(policy_text_all, policy_text_color));
    }

    private static APJProtocolDialog protocolDialog;
    /**
     * Keeps at most one dialog. A call while one is open is ignored, including its callback.
     * onDismiss clears the field so a later call can show again; a dialog whose activity was
     * destroyed never gets there, so it no longer counts as open.
     */
    public static void show(JSONObject dataObject, VCallback callback) {

        if (null == protocolDialog || protocolDialog.getOwnerActivity().isDestroyed()) {
            // The current activity from the device util becomes the owner, and this call's data
            // and callback go to the new instance.
            protocolDialog = new APJProtocolDialog(APJDeviceUtil.getActivity(), dataObject, callback);
            protocolDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.check_license_img) {
            isAgreeLicense = !isAgreeLicense;
            if (isAgreeLicense) {
                check_license_img.setImageDrawable(AppCompatResources.getDrawable(APJDeviceUtil.getApplication(), R.drawable.checkbox_yes));
            }
            else {
                check_license_img.setImageDrawable(AppCompatResources.getDrawable(APJDeviceUtil.getApplication(), R.drawable.checkbox_no));
            }
        }
        else if (id == R.id.check_policy_img) {
            isAgreePolicy = !isAgreePolicy;
            if (isAgreePolicy) {
                check_policy_img.setImageDrawable(AppCompatResources.getDrawable(APJDeviceUtil.getApplication(), R.drawable.checkbox_yes));
            }
            else {
                check_policy_img.setImageDrawable(AppCompatResources.getDrawable(APJDeviceUtil.getApplication(), R.drawable.checkbox_no));
            }
        }
        else if (id == R.id.license_tv) {
            // optString returns "" when the key is missing, and that value is passed to the web
            // activity unchanged.
            String url = dataObj.optString("userAgreementUrl");
            APJWebActivity.startWithUrl(url);
        }
        else if (id == R.id.policy_tv) {
            String url = dataObj.optString("privacyPolicyUrl");
            APJWebActivity.startWithUrl(url);
        }
        else if (id == R.id.confirm_bt) {
            // The license is checked before the policy, so with neither ticked only the license
            // hint appears.
            if (!isAgreeLicense) {
                APJToastDialog.showToast(APJLanguageUtil.getString("hint_license"));
                return;
            }
            else if (!isAgreePolicy) {
                APJToastDialog.showToast(APJLanguageUtil.getString("hint_policy"));
                return;
            }
            // 保存
            String key = APJLocalUtil.Protocol_Show_Key;
            // Storing this hash makes needShowProtocol return false and hadAgreed return true for
            // the same payload from now on; it is saved before the callback, so the callback
            // already sees the agreed state.
            String nowdata = dataObj.toString();
            String md5Now = APJStringUtil.md5(nowdata);

            APJLocalUtil.saveGlobalString(key, md5Now);

            // close
            if (null != confirmCallback) {
                confirmCallback.callback();
            }
            // Dismiss comes last; it triggers onDismiss, which frees the static slot for the next
            // show().
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_layout);

        title_tv = findViewById(R.id.title_tv);
        tmp_tv = findViewById(R.id.tmp_tv);
        tmp_tv2 = findViewById(R.id.tmp_tv2);
        check_license_img = findViewById(R.id.check_license_img);
        check_policy_img = findViewById(R.id.check_policy_img);

        license_tv = findViewById(R.id.license_tv);
        policy_tv = findViewById(R.id.policy_tv);
        confirm_bt = findViewById(R.id.confirm_bt);

        check_license_img.setOnClickListener(this);
        check_policy_img.setOnClickListener(this);

        license_tv.setOnClickListener(this);
        policy_tv.setOnClickListener(this);
        confirm_bt.setOnClickListener(this);

        // The transparent background and zero dim leave only the layout's own drawing over the
        // activity.
        if (null != getWindow()) {
            //设置dialog背景透明
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // 设置dialog背景变暗程度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // 0表示完全不变暗 1表示完全变暗
            params.dimAmount = 0;
            getWindow().setAttributes(params);
        }
        setCanceledOnTouchOutside(false);
        // With both cancel paths off, neither the back key nor a tap outside closes the dialog; in
        // this class only a successful confirm calls dismiss().
        setCancelable(false);
        setOnDismissListener(this);
        // Texts are filled last because refreshLanguage writes into the views bound above.
        refreshLanguage();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the static slot however the dialog was dismissed, so that show() can create a new
        // one.
        if (null != protocolDialog) {
            protocolDialog = null;
        }
    }

}
