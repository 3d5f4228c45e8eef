/*
 * Age confirmation dialog shown before an in-app purchase: the user types a birth date string,
 * confirms it in a summary dialog, and the value is sent with setBirthday_JP. The purchase
 * arguments are stored beforehand by setBuyProductInfo. Once the birthday is saved and
 * checkPayment_JP allows it, they are replayed into APJPayWrapper.buyProduct; a refusal or a
 * cancel is reported through onApjSDKPaymentFail instead. Unlike other subclasses, it overrides
 * onCreateView and inflates its layout directly, so the base frame, nav bar and refreshLanguage
 * are not used.
 */
package com.zaldelor.aplussdk.base.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJAgeType_JP;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJConfirmAndCancelListener;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.payment.APJPayWrapper;

import java.util.Locale;

public class APJAgeFragment extends APJBaseFragment implements View.OnTouchListener {

    private LinearLayout age_layout_view;
    private EditText age_et;
    private ImageView close_age_img;
    private ImageView submit_age_img;
    private APJBorderTextView cancel_bt;
    private APJBorderTextView confirm_bt;
    private APJAgeLimitItem age_16;
    private APJAgeLimitItem age_18;
    private APJAgeLimitItem age_adult;

    /**
     * Purchase arguments are copied in by setBuyProductInfo. They have to be set before the dialog
     * is shown, because the payment path reads them only after the birthday is saved.
     */
    private String productId;
    private String cpAccountId;
    private String cpServerId;
    private String cpRoleId;
    private String cpOrderId;
    private String cpNotifyUrl;
    private String cpExtInfo;
    boolean withLoading;
    private String productType;

    public static APJAgeFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", R.layout.apj_age_layout);
        APJAgeFragment frg = new APJAgeFragment();
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Resizes the card only when the value from screenWidthDp is between 1 and 314 dp. For
     * example, 300 gives a box 280 dp tall and 320 dp wide; 0, or 315 and up, keep the layout's
     * own size.
     */
    private void resetAgeAlertHeight() {
        try {
            if (age_layout_view != null) {
                int screenHeight = APJDeviceUtil.screenWidthDp();
                if (screenHeight < 315 && screenHeight > 0) {
                    int height = APJDeviceUtil.pxFromDp(screenHeight - 20);
                    int width = APJDeviceUtil.pxFromDp(320);

                    // New params replace those from the layout, so any RelativeLayout rules or
                    // margins set in XML for age_layout_view no longer apply.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    age_layout_view.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates layoutId straight into container instead of the base frame, so base fields such
        // as nav_view stay null and showBackButton/showCloseButton cannot be used in this dialog.
        View view = inflater.inflate(layoutId, container);
        age_layout_view = (LinearLayout) view.findViewById(R.id.age_layout_view);
        age_et = (EditText) view.findViewById(R.id.age_et);
        close_age_img = (ImageView) view.findViewById(R.id.close_age_img);
        submit_age_img = (ImageView) view.findViewById(R.id.submit_age_img);
        cancel_bt = (APJBorderTextView) view.findViewById(R.id.cancel_bt);
        confirm_bt = (APJBorderTextView) view.findViewById(R.id.confirm_bt);
        age_16 = (APJAgeLimitItem) view.findViewById(R.id.age_16);
        age_18 = (APJAgeLimitItem) view.findViewById(R.id.age_18);
        age_adult = (APJAgeLimitItem) view.findViewById(R.id.age_adult);
        // Each age item is tagged with its APJAgeType_JP band.
        age_16.setAgeLimit(APJAgeType_JP.Below16);
        age_18.setAgeLimit(APJAgeType_JP.Below18);
        age_adult.setAgeLimit(APJAgeType_JP.Adult);

        cancel_bt.setOnClickListener(this);
        confirm_bt.setOnClickListener(this);
        close_age_img.setOnClickListener(this);
        submit_age_img.setOnClickListener(this);

        // The touch listeners only tint the two images; clicks are still handled by onClick.
        close_age_img.setOnTouchListener(this);
        submit_age_img.setOnTouchListener(this);
        resetAgeAlertHeight();
        setCancelable(true);
        // setContentView is the base class's empty hook here, and refreshLanguage is never called
        // for this dialog.
        setContentView(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            // A view that is not an ImageView would throw ClassCastException here, which is caught
            // and printed below.
            ImageView img = (ImageView) view;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                img.setColorFilter(Color.GRAY);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                img.setColorFilter(Color.parseColor("#BEBEBE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A loading indicator is shown for the duration of setBirthday_JP, and the callback dismisses
     * it first in both outcomes.
     */
    private void sendBirthdayRequest(String ageStr) {
        APJConfirmDialog.showLoading();
        APJHttp.setBirthday_JP(ageStr, saved -> {
            APJConfirmDialog.dismissLoading();

            // On success every SDK dialog is closed before the payment check, so the purchase flow
            // starts with none open.
            if (saved) {
                APJConfirmDialog.dismissDialog();
                APJBaseFragment.closeAll();

                APJHttp.checkPayment_JP(canPayment -> {
                    if (canPayment) {
                        // The stored arguments are passed on with the product type fixed to
                        // "inapp".
                        APJPayWrapper.getInstance().buyProduct(productId, cpAccountId, cpServerId, cpRoleId, cpOrderId, cpNotifyUrl, cpExtInfo, withLoading, "inapp");
                    } else {
                        // A refused payment check reports PaymentLimitedCode with a fixed message.
                        APJHttp.getSdkCallback().onApjSDKPaymentFail(APJPayWrapper.PaymentLimitedCode, "今月の課金額はすでに上限を達していますため、制限がかけられています。来月からもう一度試みてください。");
                    }
                });
            } else {
                // On failure the error toast appears after 1500 ms and the age dialog stays open
                // for another entry.
                APJDeviceUtil.delay(1500, () -> APJToastDialog.showToast("正しい半角数字生年月をご入力ください"));
            }
        });
    }

    /**
     * isAgeDate validates the text first; getAge and getType run only on accepted strings, and
     * anything else just gets a toast. The summary shows the entered string, the computed age and
     * the band description, and only its confirm button sends the request.
     */
    private void confirmTaped() {
        String ageStr = age_et.getText().toString();
        if (APJStringUtil.isAgeDate(ageStr)) {
            int age = APJStringUtil.getAge(ageStr);
            APJAgeType_JP ageType = APJAgeType_JP.getType(age);
            APJConfirmDialog.show("年齢確認",
                    String.format(Locale.CHINA, "あなたの生年月は %s、年齢は %d、\n%s、\n以上の内容で登録しますか？", ageStr, age, ageType.getDescription()),
                    "確認", "キャンセル", new APJConfirmAndCancelListener() {
                        @Override
                        public void onCancelTap() {
                            APJConfirmDialog.dismissDialog();
                        }

                        @Override
                        public void onConfirmTap() {
                            sendBirthdayRequest(ageStr);
                        }
                    });
        } else {
            APJToastDialog.showToast("正しい半角数字生年月をご入力ください");
        }
    }

    @Override
    protected void onViewTaped(View view) {
        int id = view.getId();
        // Cancel and the close icon close every SDK dialog and report failure code 6000, which
        // ends the pending purchase.
        if (id == R.id.cancel_bt || id == R.id.close_age_img) {
            APJBaseFragment.closeAll();
            APJHttp.getSdkCallback().onApjSDKPaymentFail(6000, "年齢確認キャンセル");
        } else if (id == R.id.confirm_bt || id == R.id.submit_age_img) {
            confirmTaped();
        }
    }

    /**
     * Stores the arguments as given, without checks; call this before show().
     */
    public void setBuyProductInfo(String productId, String accountId, String serverId, String roleId, String orderId, String notifyUrl, String extInfo, boolean withLoading, String productType) {
        this.productId = productId;
        this.cpAccountId = accountId;
        this.cpServerId = serverId;
        this.cpRoleId = roleId;
        this.cpOrderId = orderId;
        this.cpNotifyUrl = notifyUrl;
        this.cpExtInfo = extInfo;
        this.withLoading = withLoading;
        this.productType = productType;
    }
}
