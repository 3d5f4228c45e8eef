package com.utils.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.os.Looper;

import com.zaldelor.aplussdk.base.common.bridge.APJBridgeCallback;
import com.zaldelor.aplussdk.base.common.bridge.unity.APJUnityServiceImpl;
import com.zaldelor.aplussdk.base.ui.APJInputItem;
import com.zaldelor.stub.apjserver.APJServerStub;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the app on Robolectric (SDKApplication, AppActivity) with the APJ server stand-in, then does
 * the host's part of each bridge for every entry of -Dcalls (separated by ';'):
 * "method key=value ..." calls SDKUtils.method with a HashMap, as the Lua bridge does;
 * "unity.method arg ..." calls APJUnityServiceImpl.method (Activity and callback are filled in, a
 * String[] takes a comma list). The player's part: "tap id/..." clicks the view at that id path in
 * the topmost window, "type id/... text" enters text ("mailed:EMAIL" enters the code the server
 * stand-in mailed there). Prints every return value, listener callback and Unity event.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        APJServerStub server = new APJServerStub();
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            SDKUtils.setCallbacker((code, result) -> System.out.println("listener: " + code + " " + result));
            APJBridgeCallback unity = json -> System.out.println("unity event: " + json);
            for (String call : System.getProperty("calls", "getVersionText;getDeviceInfo").split(";")) {
                String[] words = call.trim().split(" +");
                if (words[0].equals("tap") || words[0].equals("type")) {
                    System.out.println("player: " + call.trim());
                    View view = find(words[1]);
                    if (words[0].equals("tap")) {
                        view.performClick();
                    } else {
                        String text = words.length < 3 ? "" : words[2].startsWith("mailed:")
                                ? server.lastCode(words[2].substring(7)) : words[2];
                        if (view instanceof APJInputItem) {
                            ((APJInputItem) view).setText(text);
                        } else {
                            ((TextView) view).setText(text);
                        }
                    }
                    settle();
                    continue;
                }
                boolean toUnity = words[0].startsWith("unity.");
                String name = toUnity ? words[0].substring(6) : words[0];
                Object target = toUnity ? new APJUnityServiceImpl() : null;
                Method method = find(toUnity ? APJUnityServiceImpl.class : SDKUtils.class, name);
                List<Object> args = new ArrayList<>();
                HashMap<String, String> map = new HashMap<>();
                int word = 1;
                for (Class<?> type : method.getParameterTypes()) {
                    if (type == HashMap.class) {
                        for (int i = 1; i < words.length; i++) {
                            String[] pair = words[i].split("=", 2);
                            map.put(pair[0], pair.length > 1 ? pair[1] : "");
                        }
                        args.add(map);
                    } else if (Activity.class.isAssignableFrom(type)) {
                        args.add(activity);
                    } else if (type == APJBridgeCallback.class) {
                        args.add(unity);
                    } else if (type == String[].class) {
                        args.add(words[word++].split(","));
                    } else if (type == int.class) {
                        args.add(Integer.parseInt(words[word++]));
                    } else if (type == double.class) {
                        args.add(Double.parseDouble(words[word++]));
                    } else {
                        args.add(word < words.length ? words[word++] : "");
                    }
                }
                System.out.println("call: " + call.trim());
                System.out.println("return: " + method.invoke(target, args.toArray()));
                settle();
            }
        } finally {
            server.stop();
        }
    }

    /** The view at an id-name path such as "code_item/code_bt", in the topmost window that has it. */
    private static View find(String path) throws Exception {
        Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
        field.setAccessible(true);
        List<?> roots = (List<?>) field.get(WindowManagerGlobal.getInstance());
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = (View) roots.get(i);
            for (String name : path.split("/")) {
                view = view == null ? null : view.findViewById(res.getIdentifier(name, "id", "com.utils.core"));
            }
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + path);
    }

    private static Method find(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    /** Lets the main looper and the SDK's background requests run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
