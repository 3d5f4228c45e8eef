/*
 * Keeps at most one full-screen, non-cancelable loading dialog for the whole app in a static
 * field. showLoading creates and shows it only when none exists. dismissLoading dismisses it, and
 * onDismiss then clears the field so the next showLoading builds a fresh one. A second showLoading
 * while one is up does nothing, so a single dismissLoading closes the dialog for both callers.
 */
package com.zaldelor.aplussdk.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;

public class APJLoading extends Dialog implements DialogInterface.OnDismissListener {

    public APJLoading(@NonNull Activity context) {
        super(context);
    }

    private static APJLoading loadingDialog;
    

    public static void dismissLoading(){
        try {
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showLoading(){
        Activity activity = APJDeviceUtil.getActivity();
        if(activity != null && !activity.isFinishing()){
            showLoading(activity);
        }
    }

    public static void showLoading(Activity activity){
        try {
            if(loadingDialog == null){
                loadingDialog = new APJLoading(activity);
                loadingDialog.show();
            }

        }catch (Exception exception){
            // A dialog that never showed fires no onDismiss, so it is let go here.
            loadingDialog = null;
            exception.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.apj_loading_layout);
        APJBaseFragment.resetCenterWindow(this.getWindow());
        this.setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close it; only dismissLoading does.
        this.setCancelable(false);

        setOnDismissListener(this);
    }

    

    @Override public void onDismiss(DialogInterface dialogInterface) {
        if(loadingDialog != null){
            loadingDialog = null;
        }
    }


    @Override public void setContentView(int layoutResID) {
        if (getWindow() != null) {

            // 设置全屏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.setContentView(layoutResID);
    }
}
