/*
 * Base class for the SDK's dialog screens. A subclass passes its content layout through the
 * "layoutId" argument. onCreate registers the instance in a static list of weak references, and
 * onCreateView inflates a shared frame (background, nav bar, bubble hint, scroll view) with the
 * subclass layout inside it, then calls the setContentView and refreshLanguage hooks. back,
 * closeAll and onDismiss remove entries from that list, and onStart turns the window into a
 * transparent full-screen overlay. onClick debounces taps, then routes them to back, close or the
 * subclass.
 */
package com.zaldelor.aplussdk.base.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class APJBaseFragment extends DialogFragment implements View.OnClickListener, APJBubbleView.PasswordHintListener, SendCodeTapListener {

    /**
     * Open dialogs in creation order, newest last. Weak references keep the list from holding
     * fragments alive, and collected entries are skipped by back and closeAll. Entries are added
     * in onCreate and removed by position, not by identity.
     */
    private static List<WeakReference<APJBaseFragment>> dialogList = new ArrayList<>();
    /**
     * Static, so the debounce in onClick is shared by all dialogs, not kept per instance.
     */
    private static long PreTapTime;

    private RelativeLayout corner_bg;
    private RelativeLayout alert_container;
    private ScrollView base_scroll_view;
    protected int layoutId;
    private APJBubbleView bubble_view;
    private APJNavView nav_view;

    /**
     * Dismisses only the newest entry; an empty list or a collected reference does nothing.
     */
    public static void back() {
        int size = dialogList.size();
        if (size > 0) {
            WeakReference<APJBaseFragment> ref = dialogList.get(size - 1);
            if (ref != null && ref.get() != null) {
                APJBaseFragment frg = ref.get();
                frg.dismiss();
            }
        }
    }

    /**
     * Dismisses live fragments from newest to oldest, then clear() drops every entry, including
     * collected references.
     */
    public static void closeAll() {
        try {
            int size = dialogList.size();
            if (size > 0) {
                for (int i = size - 1; i >= 0; i--) {
                    WeakReference<APJBaseFragment> ref = dialogList.get(i);
                    if (ref != null && ref.get() != null) {
                        APJBaseFragment frg = ref.get();
                        frg.dismiss();
                    }
                }
                dialogList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityNotAlive(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Pads the top so a 320 dp block sits centered. For example, 400 from screenWidthDp gives (400
     * - 320) / 2 = 40 dp of padding. Values below 320 give a zero or negative margin, and only
     * non-negative results are applied.
     */
    private void makeScrollViewCenter() {
        try {
            if (base_scroll_view != null) {
                int screenHeight = APJDeviceUtil.screenWidthDp();
                int topMargin = APJDeviceUtil.pxFromDp((screenHeight - 320) / 2);
                if (topMargin >= 0) {
                    base_scroll_view.setPadding(0, topMargin, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the dark background only in dark mode; otherwise the layout's own background
     * stays.
     */
    private void resetBG() {
        if (corner_bg != null && APJDeviceUtil.isDarkMode()) {
            corner_bg.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.black_corner_bg));
        }
    }

    /**
     * Makes the window full-screen, transparent and undimmed, so the frame layout handles its own
     * centering. On API 28+ it also extends into short-edge display cutouts.
     */
    public static void resetCenterWindow(Window window) {
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            windowParams.dimAmount = 0f;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(windowParams);

            View decorView = window.getDecorView();
            if (decorView != null) {
                // Removing the decor view's default padding lets MATCH_PARENT cover the whole
                // screen.
                decorView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // A tap within 500 ms of the previous accepted tap, in any dialog, is dropped. onClick is
        // final so every subclass click passes through this check.
        if (System.currentTimeMillis() - PreTapTime < 500) return;
        PreTapTime = System.currentTimeMillis();

        int id = view.getId();
        if (id == R.id.back_img) {
            dismiss();
        } else if (id == R.id.close_img) {
            closeAll();
        } else {
            onViewTaped(view);
        }
    }

    /**
     * Hook for subclass views other than back_img and close_img; the base does nothing.
     */
    protected void onViewTaped(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without "layoutId" the fragment is only logged, is never added to dialogList, and
        // layoutId stays 0 for onCreateView.
        if (getArguments() != null && getArguments().containsKey("layoutId")) {
            layoutId = getArguments().getInt("layoutId");
            dialogList.add(new WeakReference<>(this));
        } else {
            Log.e("APJSDKLogger", "Error: Fragment argument layoutId is null !");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_dialog_layout, container);
        corner_bg = (RelativeLayout) view.findViewById(R.id.corner_bg);
        alert_container = (RelativeLayout) view.findViewById(R.id.alert_container);
        bubble_view = (APJBubbleView) view.findViewById(R.id.bubble_view);
        nav_view = (APJNavView) view.findViewById(R.id.nav_view);
        base_scroll_view = (ScrollView) view.findViewById(R.id.base_scroll_view);
        nav_view.setNavTapListener(this);
        // Fragment.getContext() exists only from API 23, so older versions inflate with the
        // activity from APJDeviceUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LayoutInflater.from(getContext()).inflate(layoutId, alert_container);
        } else {
            LayoutInflater.from(APJDeviceUtil.getActivity()).inflate(layoutId, alert_container);
        }
        setCancelable(true);
        makeScrollViewCenter();
        // Order matters: the subclass layout is already inside alert_container when setContentView
        // binds its views, and refreshLanguage then sets their text.
        setContentView(view);
        refreshLanguage();
        resetBG();
        return view;
    }

    protected void setContentView(View contentView) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base removes the fragment when its dialog closed by itself (back key, outside tap).
        super.onDismiss(dialog);
        // Removes the newest entry, not necessarily this fragment's own, and does nothing on an
        // empty list.
        if (dialogList.size() > 0) {
            dialogList.remove(dialogList.size() - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // The host activity gets onWindowFocusChanged(true) only while it is not finishing or
        // destroyed.
        if (!isActivityNotAlive(activity)) {
            activity.onWindowFocusChanged(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window changes wait until onStart, when the dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            resetCenterWindow(getDialog().getWindow());
        }
    }

    /**
     * Shows on the activity from APJDeviceUtil, tagged with the subclass name. With no activity
     * nothing happens, and any exception is printed rather than thrown.
     */
    public void show() {
        try {
            Activity activity = APJDeviceUtil.getActivity();
            if (activity != null) {
                show(activity.getFragmentManager(), getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBackButton() {
        // nav_view is bound only in this class's onCreateView, so these helpers work only after
        // that has run.
        nav_view.showBackButton();
    }

    public void showCloseButton() {
        nav_view.showCloseButton();
    }

    protected void refreshLanguage() {

    }

    @Override
    public void passwordHintIconTaped(APJInputItem inputItem) {
        // Anchors the password hint bubble to the input item that was tapped.
        bubble_view.showBubbleHint(APJLanguageUtil.getString("please_set_password"), inputItem);
    }

    @Override
    public void sendCodeTaped() {

    }
}
