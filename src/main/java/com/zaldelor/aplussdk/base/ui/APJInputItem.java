/*
 * Provides an input row whose behaviour is switched by XML attributes. Email and password modes
 * show a validity icon that updates after each edit. Send-button mode shows a button that asks its
 * listener to send a code and, once the server reports success, counts down before it can be used
 * again. The countdown runs on a java.util.Timer whose ticks are posted to the main thread, and
 * codeSecond serves both as the displayed number and as the guard that blocks a resend while it is
 * above zero. Taps are debounced through a static timestamp shared by every instance.
 */
package com.zaldelor.aplussdk.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJSendCodeType;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.language.APJLanguageKey;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.network.wrapper.APJSendCodeListener;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class APJInputItem extends RelativeLayout implements View.OnClickListener, TextWatcher {
    private ImageView icon_img;
    private EditText edit_tv;
    private ImageView right_icon;
    private APJBorderTextView code_bt;


    /**
     * These flags are set only from attributes; isCorrect accepts text that satisfies any enabled
     * check.
     */
    private boolean openEmailCheck = false;
    private boolean openPasswordCheck = false;
    private APJBubbleView.PasswordHintListener bubbleListener;

    private int codeSecond = 0;
    private Timer codeTimer;
    /**
     * Because the timestamp is static, a tap on one input within 500 ms of an accepted tap on any
     * other input is ignored too.
     */
    private static long PreTapTime = 0;
    private SendCodeTapListener codeTapListener;

    public APJInputItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.input_item_view, this);

        icon_img = this.findViewById(R.id.icon_img);
        edit_tv = this.findViewById(R.id.edit_tv);
        right_icon = this.findViewById(R.id.right_icon);
        code_bt = this.findViewById(R.id.code_bt);
        right_icon.setOnClickListener(this);

        // Without attributes no mode is enabled and the text colour is left unchanged, even in
        // dark mode.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.APJInputItem);

            Drawable iconDrawable = ta.getDrawable(R.styleable.APJInputItem_icon);
            String hint = ta.getString(R.styleable.APJInputItem_placeholder);
            boolean useEmail = ta.getBoolean(R.styleable.APJInputItem_useEmail, false);
            boolean usePassword = ta.getBoolean(R.styleable.APJInputItem_usePassword, false);
            boolean useSendButton = ta.getBoolean(R.styleable.APJInputItem_useSendButton, false);

            if (iconDrawable != null) {
                icon_img.setImageDrawable(iconDrawable);
            }

            if (!APJStringUtil.isEmpty(hint)) {
                edit_tv.setHint(hint);
            }

            if (useEmail) {
                openEmailCheck = true;
                edit_tv.addTextChangedListener(this);
                setPlaceholderKey("please_input_email");
            }

            // Each mode sets its own placeholder key, so an XML placeholder is replaced whenever a
            // mode is on, and with several modes the last one applied wins.
            if (usePassword) {
                right_icon.setVisibility(View.VISIBLE);
                openPasswordCheck = true;
                edit_tv.addTextChangedListener(this);
                edit_tv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                setPlaceholderKey("please_input_password");
            }

            if (useSendButton) {
                code_bt.setOnClickListener(this);
                code_bt.setVisibility(View.VISIBLE);
                code_bt.setText(APJLanguageUtil.getString("send_verify_code"));
                // setInputType overwrites rather than combines, so this replaces the password
                // input type if both flags are set.
                edit_tv.setInputType(InputType.TYPE_CLASS_NUMBER);
                setPlaceholderKey("please_input_verify_code");
            }

            ta.recycle();

            if (APJDeviceUtil.isDarkMode()) {
                edit_tv.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    /**
     * Returns false when no check is enabled, as for a plain or code field.
     */
    private boolean isCorrect(String text) {
        if (openEmailCheck && APJStringUtil.isEmail(text)) {
            return true;
        } else if (openPasswordCheck && APJStringUtil.isPassword(text)) {
            return true;
        }

        return false;
    }

    /**
     * Runs once per timer tick, on the main thread.
     */
    private void processTimer() {
        codeSecond -= 1;

        if (codeSecond <= 0) {
            stopTimer();
        } else if (code_bt != null) {
            String text = String.format(Locale.US, "%s(%d)", APJLanguageUtil.getString("send_verify_code"), codeSecond);
            code_bt.setText(text);
            code_bt.setInnerColor(ContextCompat.getColor(APJDeviceUtil.getApplication(), R.color.gray_dark));
        }
    }

    private void startTimer() {
        // The first tick fires at once, so the button reads 59 immediately. After 59 more ticks,
        // about 59 s later, codeSecond reaches 0 and stopTimer restores the plain label and the
        // green colour.
        codeSecond = 60;
        codeTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the view updates are
                // handed to the main thread.
                APJDeviceUtil.mainThread(this::tickOnMainThread);
            }

            private void tickOnMainThread() {
                processTimer();
            }
        };

        codeTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Also called from onDetachedFromWindow and after the last tick; with no timer running it only
     * resets the button.
     */
    private void stopTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }

        if (code_bt != null) {
            code_bt.setText(APJLanguageUtil.getString("send_verify_code"));
            code_bt.setInnerColor(ContextCompat.getColor(APJDeviceUtil.getApplication(), R.color.green));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Password fields always show an icon: an alert when empty or invalid, a tick when valid.
     * Email fields show no icon when empty or invalid and a tick when valid.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String text = edit_tv.getText().toString();
        if (APJStringUtil.isEmpty(text)) {
            right_icon.setVisibility(View.GONE);

            if (openPasswordCheck) {
                right_icon.setVisibility(View.VISIBLE);
                right_icon.setImageDrawable(AppCompatResources.getDrawable(APJDeviceUtil.getApplication(), R.drawable.check_alert));
            }
        } else {
            right_icon.setVisibility(View.VISIBLE);
            right_icon.setImageDrawable(AppCompatResources.getDrawable(APJDeviceUtil.getApplication(), R.drawable.check_alert));

            if (isCorrect(text)) {
                right_icon.setImageDrawable(AppCompatResources.getDrawable(APJDeviceUtil.getApplication(), R.drawable.check_right));
            } else if (openEmailCheck) {
                right_icon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Debounce: any tap within 500 ms of the previous accepted tap on any APJInputItem is
        // dropped.
        if (System.currentTimeMillis() - PreTapTime < 500) {
            return;
        }

        PreTapTime = System.currentTimeMillis();

        if (view.getId() == R.id.right_icon) {
            String text = edit_tv.getText().toString();
            // The hint callback fires only for password fields whose text is invalid, so tapping a
            // tick icon does nothing.
            if (bubbleListener != null && openPasswordCheck && !isCorrect(text)) {
                bubbleListener.passwordHintIconTaped(this);
            }
        } else if (view.getId() == R.id.code_bt) {
            if (codeTapListener != null && code_bt.getVisibility() == View.VISIBLE) {
                codeTapListener.sendCodeTaped();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    public void sendVerifyCode(APJSendCodeType codeType, String emailOrToken) {
        // TokenCode requests skip the email format check; every other code type needs a valid
        // email.
        if (!APJStringUtil.isEmail(emailOrToken) && codeType != APJSendCodeType.TokenCode) {
            APJToastDialog.showToast(APJLanguageUtil.getCodeString(APJLanguageKey.error_email_3111));
            return;
        }

        // A running countdown blocks a resend without showing any message.
        if (codeSecond > 0) {
            return;
        }

        APJLoading.showLoading();
        APJHttp.sendVerifyCode(codeType, emailOrToken, new APJSendCodeListener() {
            @Override
            public void onFail(int code, String message) {
                APJLoading.dismissLoading();
                APJToastDialog.showToast(message);
            }

            @Override
            public void onSuccess() {
                APJLoading.dismissLoading();
                APJToastDialog.showToast(APJLanguageUtil.getString("had_send_code"));
                // The countdown starts only on success; a failure shows the server's message and
                // leaves the button ready to send again.
                startTimer();
            }
        });
    }

    public void setText(String text) {
        if (edit_tv != null) {
            edit_tv.setText(text);
        }
    }

    public String getText() {
        return edit_tv.getText().toString();
    }

    public void setPasswordHintListener(APJBubbleView.PasswordHintListener aListener) {
        this.bubbleListener = aListener;
    }

    /**
     * The key is looked up in the current language on each call, so calling this again, as the
     * forgot-password fragment's refreshLanguage does, picks up a language change.
     */
    public void setPlaceholderKey(String key) {
        String text = APJLanguageUtil.getString(key);
        edit_tv.setHint(text);
    }

    public void setSendCodeTapedListener(SendCodeTapListener aListener) {
        this.codeTapListener = aListener;
    }
}
