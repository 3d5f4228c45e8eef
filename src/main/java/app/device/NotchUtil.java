/*
 * Detects a display cutout and reports a screen size reduced by it, as JSON with screen_width and
 * screen_height, plus a width-to-height ratio string. From Android P the platform cutout API is
 * used; below P, vendor-specific probes chosen by Build.BRAND are used. getScreenInfo also stores
 * the inset it subtracted in two static fields. getNotchHeight and getNotchWidth read those fields
 * after rerunning getScreenRatio, which calls getScreenInfo.
 */
package app.device;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.meldelix.basic.core.BasicSDK;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotchUtil {

    /**
     * Written only by getScreenInfo when a notch is found; a call on a device without one leaves
     * the last values in place, which are 0 at start.
     */
    private static int notchHeight;
    private static int notchWidth;

    public static boolean hasNotch(Activity activity) {
        String brand = Build.BRAND.toUpperCase();
        boolean ret = false;
        // From P the answer is whether the cutout lists at least one bounding rect; before the decor
        // view is attached there are no insets, and so no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return ret;
            } else {
                List<Rect> rectList = cutout.getBoundingRects();
                ret = rectList != null && rectList.size() != 0;
            }
        } else if ("HUAWEI".contains(brand) || "HONOR".contains(brand)) {
            ret = hasHuaweiNotch(activity);
        } else if ("OPPO".contains(brand)) {
            ret = hasOppoNotch(activity);
        } else if ("VIVO".contains(brand)) {
            ret = hasVivoNotch(activity);
        } else if ("XIAOMI".contains(brand)) {
            ret = hasXiaomiNotch(activity);
        }
        return ret;
    }

    public static boolean hasHuaweiNotch(Activity activity) {
        boolean ret = false;
        // Loads the vendor utility class by name and calls its static no-argument method by
        // reflection; any Throwable, including a missing class, yields false.
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable ignored) {

        }
        return ret;
    }

    public static boolean hasVivoNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Passes the fixed feature code to the vendor method; a missing class or method yields
            // false.
            ret = (Boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Throwable ignored) {

        }
        return ret;
    }

    public static boolean hasXiaomiNotch(Activity activity) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads an integer system property through the hidden SystemProperties class with a
            // default of 0, and only the value 1 counts as a notch.
            ret = ((int) get.invoke(null, "ro.miui.notch", 0)) == 1;
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static boolean hasOppoNotch(Activity activity) {
        // Asks the package manager whether a vendor system feature is present; no reflection is
        // involved here.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static String getScreenInfo(Activity activity) {
        // The starting size comes from the device info JSON's screen_width and screen_height; if
        // parsing fails, 1920 by 1080 is kept.
        String deviceInfo = BasicSDK.getInstance().getDeviceInfo();
        int x = 1920;
        int y = 1080;
        JSONObject obj = new JSONObject();
        try {
            JSONObject dev=new JSONObject(deviceInfo);
            x= dev.getInt("screen_width");
            y = dev.getInt("screen_height");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no notch, the full size is returned and the notch fields are left untouched.
        if (!NotchUtil.hasNotch(activity)) {
            try {
                obj.put("screen_width", x);
                obj.put("screen_height", y);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        String brand = Build.BRAND.toUpperCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            // hasNotch has just found insets with a cutout on this path, so they are read here
            // without null checks.
            DisplayCutout cutout = windowInsets.getDisplayCutout();

            int safeInsetLeft = cutout.getSafeInsetLeft();
            int safeInsetRight = cutout.getSafeInsetRight();
            int safeInsetTop = cutout.getSafeInsetTop();
            int safeInsetBottom = cutout.getSafeInsetBottom();
            // The larger inset of each opposite pair is removed from both sides: width 1080 and
            // height 2340 with top 80 and bottom 0 give height 2340 - 160 = 2180 and notchHeight
            // 80.
            int horizontal = safeInsetLeft > safeInsetRight ? safeInsetLeft : safeInsetRight;
            x = x - horizontal * 2;

            int vertical = safeInsetTop > safeInsetBottom ? safeInsetTop : safeInsetBottom;
            y = y - vertical * 2;
            notchHeight = vertical;
            notchWidth = horizontal;
            try {
                obj.put("screen_width", x);
                obj.put("screen_height", y);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("HUAWEI".contains(brand) || "HONOR".contains(brand)) {
            int[] result = {0, 0};
            try {
                ClassLoader cl = activity.getClassLoader();
                Class HuaweiUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HuaweiUtil.getMethod("getNotchSize");
                // The second element of the returned array is used as the notch size; if
                // reflection fails, the array stays {0, 0} and nothing is subtracted.
                result = (int[]) get.invoke(HuaweiUtil);
            } catch (Exception ignored) {

            }
            int horizontal = 0;
            int vertical = 0;
            // Width greater than height is read as landscape, so twice the notch size comes off
            // the width; otherwise it comes off the height. E.g. 80 on a 1080 by 2340 portrait
            // screen gives height 2180 and notchHeight 80.
            if (x > y) {
                horizontal = result[1] * 2;
            } else {
                vertical = result[1] * 2;
            }
            x = x - horizontal;
            y = y - vertical;
            notchHeight = vertical / 2;
            notchWidth = horizontal / 2;
            try {
                obj.put("screen_width", x);
                obj.put("screen_height", y);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("OPPO".contains(brand)) {
            int horizontal = 0;
            int vertical = 0;
            if (x > y) {
                // No size is queried for this brand, so a fixed 160 pixels is removed and 80 is
                // recorded as the notch size.
                horizontal = 160;
            } else {
                vertical = 160;
            }
            x = x - horizontal;
            y = y - vertical;
            notchHeight = vertical / 2;
            notchWidth = horizontal / 2;
            try {
                obj.put("screen_width", x);
                obj.put("screen_height", y);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("VIVO".contains(brand)) {
            int horizontal = 0;
            int vertical = 0;
            if (x > y) {
                horizontal = 160;
            } else {
                vertical = 160;
            }
            x = x - horizontal;
            y = y - vertical;
            notchHeight = vertical / 2;
            notchWidth = horizontal / 2;
            try {
                obj.put("screen_width", x);
                obj.put("screen_height", y);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("XIAOMI".contains(brand)) {
            int horizontal = 0;
            int vertical = 0;
            // The size comes from the framework dimen named notch_height; when that resource is
            // missing, resourceId is 0 and nothing is subtracted.
            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                if (x > y) {
                    horizontal = activity.getResources().getDimensionPixelSize(resourceId) * 2;
                } else {
                    vertical = activity.getResources().getDimensionPixelSize(resourceId) * 2;
                }
            }
            x = x - horizontal;
            y = y - vertical;
            notchHeight = vertical / 2;
            notchWidth = horizontal / 2;
            try {
                obj.put("screen_width", x);
                obj.put("screen_height", y);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    /**
     * Divides the notch-adjusted width by the height, keeping 1920 by 1080 if the JSON cannot be
     * parsed.
     */
    public static String getScreenRatio(Activity activity) {
        String ratio = "";
        int x = 1920;
        int y = 1080;
        try {
                JSONObject result = new JSONObject(NotchUtil.getScreenInfo(activity));
                x = result.getInt("screen_width");
                y = result.getInt("screen_height");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Two decimals, e.g. 1080/2180 gives "0.50", with a point whatever the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float ra = x / (float) y;
        ratio = decimalFormat.format(ra);
        return ratio;
    }

    public static int getNotchHeight(Activity activity) {
        // Called only for its side effect: it runs getScreenInfo, which updates notchHeight and
        // notchWidth before they are read.
        getScreenRatio(activity);
        return notchHeight;
    }

    public static int getNotchWidth(Activity activity) {
        // Works like getNotchHeight but returns the horizontal inset.
        getScreenRatio(activity);
        return notchWidth;
    }
}
