/*
 * Shows a single full-screen confirm dialog over the activity returned by
 * APJDeviceUtil.getActivity(). The dialog is held in a static field, so static helpers can update
 * it, toast over it, show loading on it or dismiss it from anywhere. A show call creates and shows
 * the dialog only when none is held. onCreate inflates the layout, binds the views and applies the
 * full-screen window settings, and onDismiss clears the static field so the next show can succeed.
 * Button taps go to either a confirm-and-cancel listener or a confirm-only listener, and the
 * dialog does not close itself on a tap, so callers close it through dismissDialog.
 */
package com.zaldelor.aplussdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJConfirmAndCancelListener;
import com.zaldelor.aplussdk.base.network.wrapper.APJConfirmListener;

public class APJConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private String title;
    private String msg;
    private String confirmStr;
    private String cancelStr;

    private TextView title_tv;
    private TextView content_tv;
    private APJBorderTextView confirm_bt;
    private APJBorderTextView cancel_bt;
    private APJToastView toast_view;
    private APJLoadingView loading_view;
    private APJConfirmAndCancelListener confirmAndCancelListener;
    private APJConfirmListener confirmListener;

    /**
     * The single live dialog, non-null from a successful show until onDismiss runs; every static
     * helper does nothing while it is null.
     */
    private static APJConfirmDialog confirmDialog;


    /**
     * Dialogs built by the show methods have at most one non-null listener, and which one it is
     * decides whether the cancel button appears and which callback the confirm button reaches.
     */
    private APJConfirmDialog(@NonNull Context context
        , String title
        , String msg
        , String confirmStr
        , String cancelStr
        , APJConfirmAndCancelListener confirmAndCancelListener
        , APJConfirmListener confirmListener) {
        super(context);

        this.title = title;
        this.msg = msg;
        this.confirmStr = confirmStr;
        this.cancelStr = cancelStr;
        this.confirmAndCancelListener = confirmAndCancelListener;
        this.confirmListener = confirmListener;
    }

    /**
     * Dismissing triggers onDismiss, which clears the static field so a later show can create a
     * new dialog.
     */
    public static void dismissDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * The view fields are set only when onCreate runs, so before that this does nothing even while
     * a dialog is held.
     */
    public static void dismissLoading() {
        if (confirmDialog != null && confirmDialog.loading_view != null) {
            confirmDialog.loading_view.setVisibility(View.GONE);
        }
    }

    /**
     * Stretches the dialog window over the whole screen: the full-screen flag, MATCH_PARENT for
     * both sizes and zero decor padding, so the layout reaches the edges instead of sitting in the
     * default dialog inset.
     */
    private static void resetCenterWindow(Window targetWindow) {
        if (targetWindow == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = targetWindow.getAttributes();
        int flagStatusBar = WindowManager.LayoutParams.FLAG_FULLSCREEN;//隐藏状态栏
        targetWindow.setFlags(flagStatusBar, flagStatusBar);//FLAG_FULLSCREEN实现全屏效果。WindowManager.LayoutParams.FLAG_FULLSCREEN

        // 修復Android P 有劉海時螢幕無法擴充到最底部問題
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A transparent background, so only the layout's own views are drawn.
        targetWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        targetWindow.setAttributes(layoutParams);

        View targetView = targetWindow.getDecorView();
        if (targetView != null) {
            targetView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Confirm and cancel labels come from the language table under "confirm" and "cancel"; the
     * four-string overload then applies the single-instance check.
     */
    public static void show(String title, String msg, APJConfirmAndCancelListener aListener) {
        String confirmedStr = APJLanguageUtil.getString("confirm");
        String canceledStr = APJLanguageUtil.getString("cancel");

        show(title, msg, confirmedStr, canceledStr, aListener);
    }

    public static void showLoading() {
        if (confirmDialog != null && confirmDialog.loading_view != null) {
            confirmDialog.loading_view.setVisibility(View.VISIBLE);
        }
    }

    public static void showToast(String text) {
        if (confirmDialog != null) {
            if (confirmDialog.toast_view != null) {
                confirmDialog.toast_view.setText(text);
                confirmDialog.toast_view.setVisibility(View.VISIBLE);

                // Each call schedules its own hide, so a toast shown 1 s after another one
                // disappears when the earlier timer fires, 1.5 s later. The hide applies to
                // whatever dialog is held at that moment and does nothing if none is.
                APJDeviceUtil.delay(2500, () -> {
                    if (confirmDialog != null && confirmDialog.toast_view != null) {
                        confirmDialog.toast_view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public static void update(String msg, String confirmStr, APJConfirmAndCancelListener aListener) {
        if (confirmDialog != null) {
            confirmDialog.updateContent(msg, confirmStr, aListener);
        }
    }

    /**
     * content_tv is set in onCreate, so updates that arrive before creation are dropped. The title
     * and cancel label are left as they were, and the new listener replaces the confirm-and-cancel
     * one.
     */
    private void updateContent(String msg, String confirmStr, APJConfirmAndCancelListener aListener) {
        if (content_tv != null) {
            confirmAndCancelListener = aListener;
            content_tv.setText(msg);
            confirm_bt.setText(confirmStr);
        }
    }

    @Override
    public void onClick(View view) {
        // When both listeners are set, the two-way listener takes precedence. A cancel tap on a
        // dialog that has only a confirm listener does nothing.
        if (view.getId() == R.id.confirm_bt) {
            if (confirmAndCancelListener != null) {
                confirmAndCancelListener.onConfirmTap();
            } else if (confirmListener != null) {
                confirmListener.onConfirmTap();
            }
        } else if (view.getId() == R.id.cancel_bt) {
            if (confirmAndCancelListener != null) {
                confirmAndCancelListener.onCancelTap();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog_layout);

        title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
        confirm_bt = findViewById(R.id.confirm_bt);
        cancel_bt = findViewById(R.id.cancel_bt);
        loading_view = findViewById(R.id.loading_view);
        toast_view = findViewById(R.id.toast_view);

        confirm_bt.setOnClickListener(this);
        cancel_bt.setOnClickListener(this);

        // Only the two-way listener reveals the cancel button; otherwise the button keeps the
        // visibility given in the layout.
        if (confirmAndCancelListener != null) {
            cancel_bt.setVisibility(View.VISIBLE);
        }

        title_tv.setText(title);
        content_tv.setText(msg);

        resetCenterWindow(this.getWindow());
        // Touches outside the dialog do not close it; setCancelable is not changed here.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);

        confirm_bt.setText(confirmStr);
        cancel_bt.setText(cancelStr);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for any dismissal, whether through dismissDialog or a back press, which frees the
        // static slot for the next show.
        if (confirmDialog != null) {
            confirmDialog = null;
        }
    }

    public static void show(String title, String msg, String confirmedStr, String canceledStr, APJConfirmAndCancelListener aListener) {
        // A second show while a dialog is held is ignored rather than queued, and nothing is shown
        // when there is no current activity.
        if (confirmDialog == null && APJDeviceUtil.getActivity() != null) {
            confirmDialog = new APJConfirmDialog(APJDeviceUtil.getActivity(), title, msg, confirmedStr, canceledStr, aListener, null);
            confirmDialog.show();
        }
    }

    /**
     * Same single-instance rule as the overload above, but it passes only the confirm listener, so
     * the cancel button is never made visible.
     */
    public static void show(String title, String msg, APJConfirmListener aListener) {
        if (confirmDialog == null && APJDeviceUtil.getActivity() != null) {
            String confirmedStr = APJLanguageUtil.getString("confirm");
            String canceledStr = APJLanguageUtil.getString("cancel");

            confirmDialog = new APJConfirmDialog(APJDeviceUtil.getActivity(), title, msg, confirmedStr, canceledStr, null, aListener);
            confirmDialog.show();
        }
    }
}
