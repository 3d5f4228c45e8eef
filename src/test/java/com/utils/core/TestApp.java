package com.utils.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.ui.APJLoginFragment;
import com.zaldelor.aplussdk.base.ui.APJToastDialog;
import com.zaldelor.stub.apjserver.APJServerStub;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The running app for a test: the APJ server stand-in, AppActivity set up as Android does, and the
 * game's ResultListener recording every callback as "code message".
 */
public class TestApp {
    public final APJServerStub server = new APJServerStub();
    public final List<String> results = new ArrayList<>();
    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;

    public TestApp() throws Exception {
        server.start();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        SDKUtils.setCallbacker((code, result) -> results.add(code + " " + result));
    }

    /**
     * Stops the server, lets the SDK release what the activity's destroy releases, and forgets a
     * toast still showing, which the SDK keeps in a static across tests.
     */
    public void stop() {
        server.stop();
        SDKUtils.onDestroy();
        try {
            Field toaster = APJToastDialog.class.getDeclaredField("toaster");
            toaster.setAccessible(true);
            toaster.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static HashMap<String, String> args(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Lets the main looper and the SDK's requests to the server stand-in run. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest result whose text contains the given part, or null. */
    public String result(String part) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).contains(part)) {
                return results.get(i);
            }
        }
        return null;
    }

    public void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** The SDK screen (a framework DialogFragment) of the given class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T screen(Class<T> type) {
        settle();
        return (T) activity.getFragmentManager().findFragmentByTag(type.getName());
    }

    public View screenView(Class<? extends DialogFragment> type) {
        return screen(type).getDialog().getWindow().getDecorView();
    }

    /** SDKUtils.initSDK, then both consent boxes ticked and confirmed when the dialog shows. */
    public void initSDK() {
        SDKUtils.initSDK(args("language", "en"));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            click(root, R.id.check_license_img);
            click(root, R.id.check_policy_img);
            click(root, R.id.confirm_bt);
        }
    }

    /** initSDK, then SDKUtils.login and a tap on the guest button. */
    public void guestLogin() {
        initSDK();
        SDKUtils.login(args());
        click(screenView(APJLoginFragment.class), R.id.guest_img);
    }
}
