/*
 * Shows short messages in a title-less dialog that the user cannot cancel, built from
 * apj_toast_layout. The static toaster field keeps at most one dialog on screen. showToast(String)
 * hands its work to APJDeviceUtil.mainThread and takes the activity from
 * APJDeviceUtil.getActivity. showToast(Activity, String) then either creates, shows and schedules
 * dismissal of a new dialog, or rewrites the text of the one already showing. onDismiss clears
 * toaster, so the next call builds a fresh dialog.
 */
package com.zaldelor.aplussdk.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;

public class APJToastDialog extends Dialog implements DialogInterface.OnDismissListener {
    private String              msg;
    private APJBorderTextView   toast_tv;
    /**
     * Shared by all callers and non-null from show until dismiss, which is what makes repeated
     * showToast calls reuse one dialog.
     */
    private static APJToastDialog toaster;

    public APJToastDialog(@NonNull Activity context, String msg) {
        super(context);
        this.msg = msg;
    }

    private void setText(String text)
    {
        msg = text;
        toast_tv.setText(text);
    }

    public static void showToast(String msg)
    {
        APJDeviceUtil.mainThread(() ->
        {
            Activity activity = APJDeviceUtil.getActivity();
            if (activity != null) {
                showToast(activity, msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.apj_toast_layout);

        toast_tv = findViewById(R.id.toast_tv);
        toast_tv.setText(msg);
        APJBaseFragment.resetCenterWindow(this.getWindow());
        this.setCanceledOnTouchOutside(false);
        // Neither back press nor outside taps close it, so only the delayed dismiss in showToast
        // does.
        this.setCancelable(false);
        this.setOnDismissListener(this);

        if (toast_tv != null && APJDeviceUtil.isDarkMode()) {
            toast_tv.setInnerColor(Color.GRAY);
            toast_tv.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (toaster != null) {
            toaster = null;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if(this.getWindow() != null){
            // Window features must be requested before content is added, so this runs ahead of
            // super.setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.setContentView(layoutResID);
    }

    public static void showToast(Activity activity, String msg) {
        if (toaster == null) {
            toaster = new APJToastDialog(activity, msg);
            toaster.show();

            APJDeviceUtil.delay(2500, () ->
            {
                if (toaster != null) {
                    toaster.dismiss();
                }
            });
        } else {
            // Only the text changes: the 2500 ms dismissal scheduled by the first call is not
            // restarted, so text replaced at 2000 ms stays up about 500 ms.
            toaster.setText(msg);
        }
    }
}
