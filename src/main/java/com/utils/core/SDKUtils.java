/*
 * Gives callers static access to device details, app settings, notifications, analytics, payment,
 * login and sharing calls. Most methods take a HashMap<String, String> of named arguments and
 * return a String, where VOID means there is no direct answer. Results that come later go to
 * ResultReporter, whose listener is set by setCallbacker: permission outcomes, push tokens,
 * network and battery changes, dialog clicks and asset-pack progress. initApp stores the
 * Application and onCreate stores the Activity, and most methods dereference one of these, so both
 * must run before those methods are called. Much of the work is posted to the UI thread with
 * runOnUiThread.
 */
package com.utils.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.model.TDFirstEventModel;

import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageType;
import com.zaldelor.aplussdk.base.network.wrapper.APJSDKCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.interfaces.BasicSDKCallback;
import com.meldelix.basic.model.MeldelixPackage;
import com.meldelix.basic.ui.SecondaryActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pokeball.Pokeball;
import startup.AppStartup;

/**
 * Holds only static members, so every caller shares one set of state: the Activity, the
 * Application, stored SDK info, the list of scheduled notification PendingIntents and the two
 * analytics instances.
 */
public class SDKUtils {
    /**
     * Sentinel for "no value".
     */
    static final String VOID = "VOID";
    /**
     * Assigned in onCreate. getPokeballValue and getPokeballMap dereference it without a null
     * check, so calling them before onCreate throws NullPointerException.
     */
    private static Pokeball pokeball;
    /**
     * Created lazily by setSDKInfo or getSDKInfo and changed by removeSDKInfoValue. Because
     * setSDKInfo stores every value with getString, the values held here are strings.
     */
    private static JSONObject sdkInfoDict;
    /**
     * Passed by getPermissions to requestPermissions and matched in onRequestPermissionsResult.
     * Results that arrive with any other request code are ignored there.
     */
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Read from BasicSDK.getInstance() when the class loads. Some callers check it for null before
     * use and others, such as getNotchHeight and monitorBattery, do not.
     */
    private static BasicSDK basicSDK = BasicSDK.getInstance();
    /**
     * Set only in onCreate and read directly or through getActivity. Until it is set, any method
     * that posts with activity.runOnUiThread throws NullPointerException.
     */
    private static Activity activity;
    /**
     * Holds the receiver most recently created by monitorNetwork; each call replaces the reference
     * with a new receiver.
     */
    private static BroadcastReceiver networkReceiver;
    /**
     * Main analytics instance, created once by initThinkingSDK from the appID and url arguments.
     * It stays null until that runnable has run, and thinkingTrack does nothing while it is null.
     */
    public static ThinkingAnalyticsSDK thinkingAnalyticsSDK = null;
    /**
     * Second analytics instance, created with appIDLuaErr and the same url. thinkingTrack mirrors
     * most calls to it, trackFirstEvent sends it a fixed first-event name, and trackLuaErr sends
     * events only to it.
     */
    public static ThinkingAnalyticsSDK thinkingAnalyticsSDK_luaErr = null;

    /**
     * Set by initApp. It supplies the context for notification builders, notification channels and
     * the analytics instances, so those calls need initApp to have run first.
     */
    private static Application app = null;

    /**
     * Collects one PendingIntent for each notification scheduled by addLocalNotification,
     * including repeats of the same notificationID. clearLocalNotification cancels and empties it.
     * The list lives only in memory, so alarms scheduled before the process restarted are not in
     * it.
     */
    private static ArrayList<PendingIntent> senderList = new ArrayList<PendingIntent>();

    /**
     * Returns the name of the current user's account type as a string. It returns VOID when there
     * is no current user or when reading it throws. The argument map is not read.
     */
    public static String accountType(HashMap<String, String> pramas) {
        try {
            APJUserModel userModel = APJSDK.getCurrentUser();
            if (userModel != null) {
                return String.valueOf(userModel.getAccountType().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Reads distinctId and accountId and passes them straight to APJSDK. A missing key is passed
     * on as null.
     */
    public static String bindThinkDataToAppsflyer(HashMap<String, String> pramas) {
        String distinctId = pramas.get("distinctId");
        String accountId = pramas.get("accountId");

        APJSDK.bindThinkDataToAppsflyer(distinctId, accountId);
        return SDKUtils.VOID;
    }

    /**
     * Finishes the stored Activity, then kills the app's own process by its pid, so nothing after
     * killProcess runs. The public exitGame(HashMap) overload calls AppActivity.quitGame instead
     * of this method.
     */
    private static void exitGame() {
        activity.finish();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * The cast serves only as a type check. If the stored Activity is not an AppActivity, the
     * ClassCastException is caught and VOID is returned. Otherwise the static
     * AppActivity.apjDeepLinkVal is returned as it is, which may be null.
     */
    public static String getApjDeepLinkVal(HashMap<String, String> pramas) {
        try {
            AppActivity tmp = (AppActivity) activity;
            return AppActivity.apjDeepLinkVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Returns VOID on every call without reading anything.
     */
    public static String getApjSdkReferrerMedia(HashMap<String, String> pramas) {
        return SDKUtils.VOID;
    }

    /**
     * Returns the device ID from APJDeviceUtil, or VOID if that call throws.
     */
    public static String getApjSdkUDID(HashMap<String, String> pramas) {
        try {
            return APJDeviceUtil.getDID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Finds a country for CDMA phones by reading the hidden android.os.SystemProperties.get
     * through reflection. The first three digits of the home operator number pick an ISO code from
     * the table below. Any reflection failure, a null value, a value shorter than three
     * characters, non-digits or a code missing from the table all give "".
     */
    @SuppressLint("PrivateApi")
    private static String getCDMACountryIso() {
        String ret = "";
        String operatorNumeric;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[] {
                    String.class
            });

            // The first argument to invoke is the receiver. get is static, so the receiver is not
            // used, and the single Object array holds the property name.
            operatorNumeric = (String) get.invoke(c, new Object[] {
                    "ro.cdma.home.operator.numeric"
            });

            // The first three digits are the mobile country code
            switch (Integer.parseInt(operatorNumeric.substring(0, 3))) {
                // Worked example: an operator value of "310260" gives substring "310", which
                // parses to 310 and yields "US". A value of "999999" matches no case, so ret stays
                // "".
                case 204:
                    ret = "NL";
                    break; // NETHERLANDS
                case 232:
                    ret = "AT"; // AUSTRIA
                    break;
                case 247:
                    ret = "LV";
                    break; // LATVIA
                case 255:
                    ret = "UA";
                    break; // UKRAINE
                case 262:
                    ret = "DE";
                    break; // GERMANY
                case 283:
                    ret = "AM";
                    break; // ARMENIA
                case 310:
                case 311:
                case 312:
                case 316:
                    ret = "US";
                    break; // USA
                case 330:
                    ret = "PR";
                    break; // PUERTO RICO
                case 414:
                    ret = "MM";
                    break; // MYANMAR
                case 434:
                    ret = "UZ";
                    break; // UZBEKISTAN
                case 450:
                    ret = "KR";
                    break; // REPUBLIC OF KOREA
                case 455:
                    ret = "MO";
                    break; // MACAO
                case 460:
                    ret = "CN";
                    break; // CHINA
                case 619:
                    ret = "SL";
                    break; // SIERRA LEONE
                case 634:
                    ret = "SD";
                    break; // SUDAN
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (NullPointerException ignored) {
        } catch (IndexOutOfBoundsException ignored) {
        } catch (NumberFormatException ignored) {
        }
        return ret;
    }

    /**
     * Reads /proc/cpuinfo line by line and returns the text after the first line that contains
     * "Hardware". For example, "Hardware\t: ABC123" splits on the first colon followed by
     * whitespace and gives "ABC123". It returns "unknow" when no such line exists or the file
     * cannot be read. The finally block closes the readers even on the early return.
     */
    private static String getCpuName() {
        FileReader fr;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            try {
                br = new BufferedReader(fr);
                String text;

                String[] array;
                while ((text = br.readLine()) != null) {
                    // The limit of 2 keeps any later colons inside the value. A line with no ": "
                    // gives a one-element array, so the return below would throw on it; the inner
                    // catch handles that and the method falls through to "unknow".
                    array = text.split(":\\s", 2);
                    if (text.indexOf("Hardware") >= 0) {
                        return array[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fr.close();
                    br.close();
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknow";
    }

    /**
     * Counts the CPU entries under /sys/devices/system/cpu by name. The pattern needs exactly
     * "cpu" and one digit, so entries such as cpufreq or cpuidle are left out, and so are
     * two-digit names such as cpu10. If listing the directory fails, the count is 1.
     */
    private static int getCpuNums() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        int result = 1;

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be read. The NullPointerException
            // from .length is caught below and gives 1.
            result = files.length;
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }

    /**
     * Takes the first preferred locale's language tag with its country part removed, then lets the
     * default locale's country decide the Chinese script. Example: "en-US" becomes "en". With
     * country TW, HK or MO the result is "zh-Hant", and with CN it is "zh-Hans", whatever the tag
     * said. The result is VOID only if something throws.
     */
    public static String getCurrentLanguage(HashMap<String, String> pramas) {
        try {
            String language;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList list = LocaleList.getDefault();
                Locale locale = list.get(0);
                // Example: the tag "pt-BR" with country "BR" becomes "pt". A tag with a script,
                // such as "zh-Hant-TW", becomes "zh-Hant".
                language = locale.toLanguageTag()
                        .replace("-" + locale.getCountry(), "");
            } else {
                Locale locale = Locale.getDefault();
                language = locale.getLanguage();
            }
            String country = Locale.getDefault().getCountry();
            Log.e("SDK", "Country :" + country + "-language:" + language);
            if (country.equals("TW") || country.equals("HK") || country.equals("MO")) {
                return "zh-Hant";
            }
            if (country.equals("CN")) {
                return "zh-Hans";
            }
            return language;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Picks a country in a fixed order and returns two uppercase letters, or "" if none is found.
     * The order is the SIM country, then the CDMA property or the network country, then the
     * country of the first configured resource locale. For example, a SIM country of "tw" returns
     * "TW" at once.
     */
    private static String getDeviceCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso() sample: tw / cn / us
        if (tm != null) {
            String code = tm.getSimCountryIso();
            // Requiring length 2 rejects null, the empty string and anything that is not a
            // two-letter ISO code, so those cases fall through to the next source.
            if (code != null && code.length() == 2) // SIM country code is available
                return code.toUpperCase();
            // CDMA phones are not 3GPP devices, so their country comes from getCDMACountryIso;
            // other phone types ask the network.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) { // device is not 3GPP
                code = getCDMACountryIso();
                Log.d("getDeviceCountryCode", "getPhoneType" + code);
            } else {
                code = tm.getNetworkCountryIso();
                Log.d("getDeviceCountryCode", "getNetworkCountryIso" + code);
            }
            if (code != null && code.length() == 2) // network country code is available
                return code.toUpperCase();

        }

        // This is the last fallback, used when there is no TelephonyManager or neither telephony
        // source gave two letters.
        String code = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            code = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            code = context.getResources().getConfiguration().locale.getCountry();
        }
        Log.d("getDeviceCountryCode", "getLocales" + code);
        if (code != null && code.length() == 2) {
            return code.toUpperCase();
        }
        return "";
    }

    /**
     * Returns null rather than VOID when basicSDK is null.
     */
    public static String getDeviceID(HashMap<String, String> pramas) {
        if (basicSDK != null) {
            return basicSDK.getDeviceID();
        }

        return null;
    }

    /**
     * Returns the empty JSON object "{}" when basicSDK is null.
     */
    public static String getDeviceInfo(HashMap<String, String> pramas) {
        if (basicSDK != null) {
            return basicSDK.getDeviceInfo();
        }

        return "{}";
    }

    /**
     * Turns the map from DeviceLevelEvaluator.evaluate into a JSON object string. If one put
     * throws, the loop stops there, and the entries already added are still returned.
     */
    public static String getDeviceLevel(HashMap<String, String> pramas) {
        Map<String, String> map = DeviceLevelEvaluator.evaluate(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads the ChannelID value from the application's manifest meta-data and returns "parent"
     * when the meta-data or the key is absent.
     */
    public static String getGameChannelID(HashMap<String, String> pramas) {
        String channelId = "parent";
        try {
            ApplicationInfo appInfo = activity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = (appInfo != null) ? appInfo.metaData : null;
            if (bundle != null && bundle.containsKey("ChannelID")) {
                channelId = bundle.getString("ChannelID");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * Works like getGameChannelID but reads the SubChannelID meta-data key, with the same "parent"
     * default.
     */
    public static String getGameSubChannelID(HashMap<String, String> pramas) {
        String subChannelId = "parent";
        try {
            ApplicationInfo appInfo = activity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = (appInfo != null) ? appInfo.metaData : null;

            if (bundle != null && bundle.containsKey("SubChannelID")) {
                subChannelId = bundle.getString("SubChannelID");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return subChannelId;
    }

    /**
     * Builds a JSON object with cpu_name, cpu_num and cpu_maxFreq. Each helper has its own
     * fallback ("unknow", 1 and 0), so a failed read still produces a complete object.
     */
    public static String getHardwareInfo(HashMap<String, String> pramas) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cpu_name", getCpuName());
            jsonObject.put("cpu_num", getCpuNums());
            jsonObject.put("cpu_maxFreq", getMaxCpuFreq());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns the IMEI only on API 28 and below, and only when READ_PHONE_STATE is granted;
     * otherwise it returns "". On API 26 to 28 it uses getImei, and below that getDeviceId.
     */
    public static String getIMEI(HashMap<String, String> pramas) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String imeiNumber = "";
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imeiNumber = telephonyManager.getImei();
                        } else {
                            imeiNumber = telephonyManager.getDeviceId();
                        }
                    }
                    return imeiNumber;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the first line of cpu0's cpuinfo_max_freq, which the Linux kernel reports in kHz, and
     * parses it as an int. It returns 0 when the file is missing or the text does not parse. Only
     * cpu0 is read, so cores with other limits are not looked at.
     */
    private static int getMaxCpuFreq() {
        int result = 0;
        FileReader fr;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            try {
                br = new BufferedReader(fr);
                String text = br.readLine();
                result = Integer.parseInt(text);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fr.close();
                    br.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike most methods here, this returns an object rather than a string, and it returns null
     * when basicSDK is null.
     */
    public static MeldelixPackage getMeldelixPackage(HashMap<String, String> pramas) {
        if (basicSDK != null) {
            return basicSDK.getMeldelixPackage();
        }

        return null;
    }

    /**
     * Returns the value from basicSDK as text, or "0" if the call throws, including when basicSDK
     * is null.
     */
    public static String getNotchHeight(HashMap<String, String> pramas) {
        String result = "0";
        try {
            result = String.valueOf(basicSDK.getNotchHeight(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the notch width as text, with the same "0" fallback as getNotchHeight.
     */
    public static String getNotchWidth(HashMap<String, String> pramas) {
        String result = "0";
        try {
            result = String.valueOf(basicSDK.getNotchWidth(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns package_name, version_text and version_code as a JSON string. version_code is
     * converted to a string, so callers get "123" rather than the number 123.
     */
    public static String getPackageInfo(HashMap<String, String> pramas) {
        MeldelixPackage meldelixPackage = BasicSDK.getInstance().getMeldelixPackage();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("package_name", meldelixPackage.getPackageName());
            jsonObject.put("version_text", meldelixPackage.getVersionText());
            jsonObject.put("version_code", String.valueOf(meldelixPackage.getVersionCode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns "0" for granted, "1" for denied but still askable, and "2" for permanently denied;
     * the stored codes come from onRequestPermissionsResult. Before API 33, POST_NOTIFICATIONS
     * counts as granted. For a permission not held, a never-requested one gives the default "1",
     * and a stored "0" means it was revoked later, so it is reported as "1". The permissions key
     * must be present, because equals is called on its value.
     */
    public static String getPermissionsState(HashMap<String, String> prams) {
        String result = "0";
        String permission = prams.get("permissions");
        if (permission.equals(Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) {
            //return granted
            result = "0";
        } else if (ContextCompat.checkSelfPermission(activity, prams.get("permissions")) != PackageManager.PERMISSION_GRANTED) {
            // Uses the same "permissions" preferences file and mode that
            // onRequestPermissionsResult writes to, so the states stored there are the ones read
            // back here.
            SharedPreferences preferences = activity.getSharedPreferences("permissions", Activity.MODE_MULTI_PROCESS);
            result = preferences.getString(prams.get("permissions"), "1");
            if (result.equals("0")) {
                result = "1";
            }
        }

        return result;
    }

    /**
     * Looks up the key argument in pokeball, passing the fixed string "salt". It needs onCreate to
     * have run first.
     */
    public static String getPokeballValue(HashMap<String, String> pramas) {
        String key = pramas.get("key");
        return pokeball.getValue(key, "salt");
    }

    /**
     * Creates the object if it does not exist yet, so a call made before any setSDKInfo returns
     * "{}".
     */
    public static String getSDKInfo(HashMap<String, String> pramas) {
        if (sdkInfoDict == null) {
            sdkInfoDict = new JSONObject();
        }
        return sdkInfoDict.toString();
    }

    /**
     * Returns "2" if basicSDK throws or is null.
     */
    public static String getScreenAspectRatios(HashMap<String, String> pramas) {
        String result = "2";
        try {
            result = basicSDK.getScreenAspectRatios(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the system brightness setting, which runs from 0 to 255, and scales it to a
     * two-decimal fraction. Example: 128 gives 128 / 255 = 0.50196, which is formatted as "0.50".
     * The result is VOID if the setting cannot be read.
     */
    public static String getScreenLight(HashMap<String, String> pramas) {
        try {
            float brightness = Settings.System.getFloat(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            return String.format("%.2f", brightness / 255.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Reads from the private "AppConfig" preferences file that setStringForKey writes. If the
     * stored value is not a String, getString throws ClassCastException, and the catch returns
     * that raw value's toString instead; for example, a stored int 5 becomes "5".
     */
    public static String getStringForKey(String key, String defaultValue) {
        SharedPreferences preferences = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return preferences.getAll().get(key).toString();
        }
    }

    /**
     * Returns VOID until initThinkingSDK has created the main instance.
     */
    public static String getThinkDataDistinctId(HashMap<String, String> pramas) {
        if (thinkingAnalyticsSDK != null) {
            return thinkingAnalyticsSDK.getDistinctId();
        }
        return SDKUtils.VOID;
    }

    /**
     * Returns the version code from the BasicSDK package info, converted to decimal text.
     */
    public static String getVersionCode(HashMap<String, String> pramas) {
        return Integer.toString(BasicSDK.getInstance().getMeldelixPackage().getVersionCode());
    }

    public static String getVersionText(HashMap<String, String> pramas) {
        return BasicSDK.getInstance().getMeldelixPackage().getVersionText();
    }

    /**
     * Must run before anything that uses getApp, such as notifications and analytics. It installs
     * AppStartup and initialises basicSDK with the Application before storing it in app.
     */
    public static void initApp(Application application) {
        AppStartup.install(application);
        if (basicSDK != null) {
            basicSDK.initApplication(application);
        }
        app = application;
    }

    /**
     * Maps "ja", "ko", "zh-Hant" and "zh-Hans" to APJ language types; any other value falls back
     * to EN. The stored Activity is cast to APJSDKCallback and used as the SDK's callback, so it
     * has to implement that interface. The language key is required, because equals is called on
     * its value.
     */
    public static String initSDK(HashMap<String, String> pramas) {
        System.out.println("APJSDK.initSDK:" + pramas.toString());

        APJLanguageType lang = APJLanguageType.EN;
        String language = pramas.get("language");
        if (language.equals("ja")) {
            lang = APJLanguageType.JP;
        } else if (language.equals("ko")) {
            lang = APJLanguageType.KR;
        } else if (language.equals("zh-Hant")) {
            lang = APJLanguageType.TW;
        } else if (language.equals("zh-Hans")) {
            lang = APJLanguageType.CN;
        }

        APJSDK.initSDK(activity, lang, (APJSDKCallback)activity);
        return SDKUtils.VOID;
    }

    /**
     * ORs together known markers of emulator builds from the Build fields and returns the text
     * "true" or "false". An exception while reading gives "false". It takes no argument map,
     * unlike most public methods here.
     */
    public static String isAndroidEmulator() {
        try {
            String model = Build.MODEL;
            String product = Build.PRODUCT;
            boolean isEmulator = false;
            isEmulator |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");

            isEmulator |= Build.FINGERPRINT.startsWith("generic");
            isEmulator |= Build.FINGERPRINT.startsWith("unknown");

            isEmulator |= Build.HARDWARE.contains("goldfish");
            isEmulator |= Build.HARDWARE.contains("ranchu");

            isEmulator |= model.contains("google_sdk");
            isEmulator |= model.contains("Emulator");
            isEmulator |= model.contains("Android SDK built for x86");

            isEmulator |= Build.MANUFACTURER.contains("Genymotion");

            isEmulator |= product.contains("sdk_google");
            isEmulator |= product.contains("google_sdk");
            isEmulator |= product.contains("sdk");
            isEmulator |= product.contains("sdk_x86");
            isEmulator |= product.contains("sdk_gphone64_arm64");
            isEmulator |= product.contains("vbox86p");
            isEmulator |= product.contains("emulator");
            isEmulator |= product.contains("simulator");
            if (isEmulator) {
                return "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

    /**
     * type defaults to 3. Type 2 opens the URL in an external app through ACTION_VIEW on the
     * calling thread. Type 3 opens SecondaryActivity, and any other number opens
     * MeldelixWebViewActivitySimple; both of these are started on the UI thread and receive type
     * and url as extras. A missing or empty url returns VOID with only a log line.
     */
    public static String loadUrl(HashMap<String, String> pramas) {
        try {
            // A non-numeric type makes parseInt throw NumberFormatException. The outer catch
            // handles it, so the method returns VOID and opens nothing.
            final Integer type = Integer.parseInt(getOrDefault(pramas, "type", "3"));
            final String url = pramas.get("url");

            if (url == null || "".equals(url)) {
                Log.e("SDKUtils", "url is empty");
                return SDKUtils.VOID;
            }

            if (type == 2) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        if (type == 3) {
                            intent = new Intent(SDKUtils.getActivity(), SecondaryActivity.class);
                        } else {
                            intent = new Intent(SDKUtils.getActivity(), MeldelixWebViewActivitySimple.class);
                        }
                        intent.putExtra("type", type);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Registers a receiver for connectivity broadcasts on the application context, so it is not
     * tied to the Activity's lifecycle. Each broadcast reports JSON such as {"network":"WIFI"}.
     * Wi-Fi gives WIFI and mobile gives GPRS. No connection, or any other connected type such as
     * ethernet, gives NO_NET.
     */
    public static String monitorNetwork(HashMap<String, String> pramas) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                String state = "NO_NET";
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        state = "WIFI";
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        state = "GPRS";
                    }
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("network", state);
                    ResultReporter.reportNetworkState(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        activity.getApplicationContext().registerReceiver(networkReceiver, intentFilter);

        return SDKUtils.VOID;
    }

    /**
     * Reads the Activity's current configuration, not newConfig. Landscape is left as it is, while
     * portrait requests sensor landscape, so the screen returns to one of the two landscape
     * directions.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        }
        else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // rotated to portrait: force back to landscape
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Must be the first call tied to the Activity. It stores the Activity that every later
     * runOnUiThread and getActivity call depends on, and passes the launch intent to pokeball
     * before initBugly runs.
     */
    public static void onCreate(Activity activity, Bundle bundle) {
        SDKUtils.activity = activity;
        pokeball = Pokeball.getInstance();
        pokeball.handleIntent(activity.getIntent());
        initBugly();
    }

    /**
     * Only handles results for REQUEST_PERMISSION. Each permission gets state 0, 1 or 2, which is
     * saved as text in the "permissions" preferences and also added as a number to the JSON sent
     * through reportPermissionsResult. Example: a denial the user can still be asked about
     * produces {"android.permission.CAMERA":1}. If building the JSON fails, "{}" is reported
     * instead.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                try {
                    JSONObject jsonObject = new JSONObject();

                    SharedPreferences.Editor editor = activity.getSharedPreferences("permissions", Activity.MODE_MULTI_PROCESS).edit();
                    for (int i = 0; i < permissions.length; i++) {
                        int state;
                        // An empty grantResults, as when the request is interrupted, counts as not
                        // granted, so such permissions are stored as 1 or 2 rather than 0.
                        if (grantResults != null && grantResults.length > 0 &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            state = 0; //已授权
                        } else {
                            // After a denial, shouldShowRequestPermissionRationale is true when
                            // the system would still show the prompt. It is false after a denial
                            // the user chose to make permanent, which is what separates state 1
                            // from state 2.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                state = 1; //权限被拒绝
                            } else {
                                //权限被永久性禁止
                                state = 2;
                            }
                        }
                        editor.putString(permissions[i], String.valueOf(state));
                        jsonObject.put(permissions[i], state);
                    }
                    // commit writes synchronously, so a getPermissionsState call made after the
                    // report already sees the new states.
                    editor.commit();
                    ResultReporter.reportPermissionsResult(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ResultReporter.reportPermissionsResult("{}");
                }

                break;
            default:
                break;
        }
    }

    /**
     * On API 30 and above, opens the system settings page for all-files access when it is not
     * granted yet. The user's choice is not reported back, and VOID is returned right away.
     */
    public static String openDataPermission(HashMap<String, String> pramas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean hasPermission = Environment.isExternalStorageManager();
            if (!hasPermission) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
        return SDKUtils.VOID;
    }

    /**
     * Calls hideLaunchImage on the UI thread. If onCreate has not run, nothing is done.
     */
    public static String removeLanuchImage(HashMap<String, String> pramas) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((AppActivity) getActivity()).hideLaunchImage();
                }
            });
        }

        return SDKUtils.VOID;
    }

    /**
     * JSONObject.get throws JSONException for a missing key, and the catch swallows it, so
     * removing an absent key leaves the object unchanged and still returns VOID.
     */
    public static String removeSDKInfoValue(HashMap<String, String> pramas) {
        try {
            String key = pramas.get("key");
            if (sdkInfoDict != null) {
                if (sdkInfoDict.get(key) != null) {
                    sdkInfoDict.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Does nothing until APJSDK is initialised. Channel "Google" sends the event to Firebase with
     * uid, name and optional currency and value. Channel "AppsFlyer" either sends a purchase or a
     * general event with uid, username and optional af_ fields. Any other channel is ignored. The
     * channel key is required, because equals is called on its value.
     */
    public static String reportEvent(HashMap<String, String> pramas) {
        if (!APJSDK.isInitialized()) {
            return SDKUtils.VOID;
        }

        String channel = pramas.get("channel");
        String eventName = pramas.get("eventName");
        String uid = pramas.get("uid");
        String username = pramas.get("username");

        if (channel.equals("Google")) {

            Map<String,Object> eventValues = new HashMap<>();
            eventValues.put("uid", uid);
            eventValues.put("name", username);

            if (pramas.containsKey("af_currency")) {
                String af_currency = getOrDefault(pramas, "af_currency", "USD");
                eventValues.put("currency", af_currency);
            }
            if (pramas.containsKey("af_revenue")) {
                // af_revenue must parse as a number here. It is stored as a Double under value,
                // while the AppsFlyer branch below passes the same field on as text.
                Double af_revenue = Double.valueOf(pramas.get("af_revenue"));
                eventValues.put("value", af_revenue);
            }

            APJSDK.firebaseTrackEvent(eventName, eventValues);


        } else if (channel.equals("AppsFlyer")) {
            // A purchase goes to a separate purchase call with productId given twice and the
            // revenue parsed to double, and then the method returns without sending the general
            // event below.
            if (eventName.equals("af_purchase")) {
                String strPrice = pramas.get("af_revenue");
                String productId = pramas.get("productId");
                double price = Double.valueOf(strPrice);
                String currency = pramas.get("af_currency");
                APJSDK.appsflyerPurchaseTrack(productId, productId, price, currency);
                return SDKUtils.VOID;
            }

            Map eventValues = new HashMap();
            eventValues.put("uid", uid);
            eventValues.put("username", username);

            if (pramas.containsKey("af_content_id")) {
                eventValues.put("af_content_id", pramas.get("af_content_id"));
            }

            if (pramas.containsKey("af_currency")) {
                String af_currency = getOrDefault(pramas, "af_currency", "USD");
                eventValues.put("af_currency", af_currency);
            }

            if (pramas.containsKey("af_revenue")) {
                eventValues.put("af_revenue", pramas.get("af_revenue"));
            }
                // Sends the general event map built above with APJSDK.appsflyerTrackEvent.
                APJSDK.appsflyerTrackEvent(eventName, eventValues);

        }
        return SDKUtils.VOID;
    }

    /**
     * Hands copyStr to BasicSDK; getCopyStr reads the stored value back. Exceptions are only
     * logged.
     */
    public static String setCopyStr(HashMap<String, String> pramas) {
        try {
            String copyStr = pramas.get("copyStr");
            BasicSDK.getInstance().setCopyStr(copyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKUtils.VOID;
    }

    /**
     * Merges every key of the given object into the shared info object, replacing existing keys.
     * getString converts values to text, so {"level":3} is stored as "level":"3". A key whose
     * value cannot be read as a string is logged and skipped.
     */
    public static void setSDKInfo(JSONObject jsonObject) {
        if (sdkInfoDict == null) {
            sdkInfoDict = new JSONObject();
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                sdkInfoDict.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * commit writes synchronously, so a getStringForKey call made right after sees the value.
     */
    public static void setStringForKey(String key, String value) {
        try {
            SharedPreferences preferences = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long toast on the UI thread. If onCreate has not run, it returns without doing
     * anything.
     */
    private static void showTip(final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks AppActivity.quitGame to close the game on the UI thread. This is separate from the
     * private exitGame overload above.
     */
    public static String exitGame(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AppActivity)SDKUtils.getActivity()).quitGame();
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Package-private access to the Activity stored by onCreate; the runnables in this class use
     * it.
     */
    static Activity getActivity() {
        return activity;
    }

	/**
	 * Posts an empty runnable to the UI thread and returns VOID; the argument map is not read.
	 */
	public static String accountReg(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * Posts an empty runnable and returns VOID without reading the arguments.
     */
    public static String accountResetEmailWithVerifyCodeInGame(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * pushlist is a JSON array. Each item needs channelID, title, content and notificationID, and,
     * on API 26 and above, channelName and channelDesc. Optional fields are priority, importance,
     * bigText, launchOnClick and time. An item with time is scheduled through AlarmManager; one
     * without time is shown at once. A JSONException stops processing at the failing item, and
     * items handled before it stay in effect.
     */
    public static String addLocalNotification(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("ScheduleExactAlarm")
            @Override
            public void run() {
                String pushlist = args.get("pushlist");
                try {
                    JSONArray pushArray = new JSONArray(pushlist);

                    for (int i = 0; i < pushArray.length(); i++) {
                        JSONObject theInfo = pushArray.getJSONObject(i);

                        String channelID = theInfo.getString("channelID");

                        String title = theInfo.getString("title");
                        String content = theInfo.getString("content");
                        // org.json's getString converts numbers to text, so notificationID can be
                        // sent as either 7 or "7" and still parse to 7.
                        int notificationID = Integer.parseInt(theInfo.getString("notificationID"));
                        // Priority and importance below default to their DEFAULT values.
                        int priority = theInfo.has("priority") ? Integer.parseInt(theInfo.getString("priority")) : NotificationCompat.PRIORITY_DEFAULT;

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(SDKUtils.getApp().getApplicationContext(), channelID)
                                .setSmallIcon(R.drawable.ic_stat_th_logo)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setPriority(priority);

                        if (theInfo.has("bigText")) {
                            String bigText = theInfo.getString("bigText");
                            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(bigText));
                        }

                        boolean launchOnClick = true;
                        if (theInfo.has("launchOnClick")) {
                            launchOnClick = Boolean.parseBoolean(theInfo.getString("launchOnClick"));
                        }


                        // The channel is created for every item. Creating a channel with an ID
                        // that already exists updates its name and description, and it does not
                        // replace the importance the user has set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String channelName = theInfo.getString("channelName");
                            String channelDesc = theInfo.getString("channelDesc");
                            int importance = theInfo.has("importance") ? Integer.parseInt(theInfo.getString("importance")) : NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
                            channel.setDescription(channelDesc);

                            NotificationManager notificationManager = (NotificationManager) SDKUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(channel);
                        }

                        // The launch intent brings the app's main Activity forward. Request code 0
                        // is used for every item, so all items share one content PendingIntent. A
                        // package with no launch intent makes setFlags throw NullPointerException,
                        // which the JSONException catch does not handle.
                        if (launchOnClick) {
                            Intent resultIntent = SDKUtils.getActivity().getPackageManager().getLaunchIntentForPackage(SDKUtils.getActivity().getPackageName());
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent resultPendingIntent = PendingIntent.getActivity(SDKUtils.getActivity(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
                            mBuilder.setContentIntent(resultPendingIntent);
                        }

                        Notification notifyObj = mBuilder.build();
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SDKUtils.getActivity());

                        if (theInfo.has("time")) {
                            // time is read as wall-clock seconds and turned into milliseconds for
                            // RTC_WAKEUP. Example: "time":"1000" gives 1,000,000 ms after the
                            // epoch. A time already in the past makes the alarm fire as soon as
                            // the system handles it.
                            long time = Long.parseLong(theInfo.getString("time")) * 1000; // s -> ms

                            final Intent intent = new Intent(SDKUtils.getActivity(), MyNotificationPublisher.class);
                            intent.putExtra(MyNotificationPublisher.notificationIdExtra, notificationID);
                            intent.putExtra(MyNotificationPublisher.notificationExtra, notifyObj);
                            intent.putExtra(MyNotificationPublisher.channelIdExtra, channelID);
                            AlarmManager mAlarmManager = (AlarmManager) SDKUtils.getActivity().getSystemService(Context.ALARM_SERVICE);
                            // This return leaves the whole runnable, so later items in pushlist
                            // are not handled either.
                            if (mAlarmManager == null) {
                                return;
                            }

                            // canScheduleExactAlarms exists only from API 31, so below that
                            // canAlarm stays false and the inexact set call is used.
                            boolean canAlarm = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                canAlarm = mAlarmManager.canScheduleExactAlarms();
                            }

                            // The request code is notificationID. Intent equality ignores extras,
                            // so a notificationID that is already scheduled gets back the existing
                            // PendingIntent, whose extras are replaced with the new content.
                            PendingIntent pIntent = PendingIntent.getBroadcast(SDKUtils.getActivity(), notificationID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            // The PendingIntent is added even when the same notificationID was
                            // scheduled before, so the list can hold equal entries;
                            // clearLocalNotification cancels each of them.
                            getSenderList().add(pIntent);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (canAlarm) {
                                    // 允许以决定的时间在休眠时执行
                                    mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                            time, //预警时间戳
                                            pIntent);
                                } else {
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                                            time, //预警时间戳
                                            pIntent);
                                }
                            } else {
                                // Reached only below API 23. canAlarm is false there, because it
                                // is set only on API 31 and above, so this branch ends in set.
                                AlarmManager.AlarmClockInfo aci = new AlarmManager.AlarmClockInfo(time, pIntent);
                                if (canAlarm) {
                                    mAlarmManager.setAlarmClock(aci, pIntent);
                                } else {
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                                            time, //预警时间戳
                                            pIntent);
                                }
                            }
                        } else {
                            // notificationId is a unique int for each notification that you must define
                            if (ContextCompat.checkSelfPermission(SDKUtils.getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            notificationManager.notify(notificationID, notifyObj);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * assetPackNames is a JSON array of pack names. reDownload is true only for the exact text
     * "true". Progress, completion and errors from AssetPackManager go to the matching
     * ResultReporter calls. Invalid JSON is only logged, and no error is reported.
     */
    public static String assetPackDownload(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray assetPackNames = new JSONArray(args.get("assetPackNames"));
                    boolean reDownload = args.get("reDownload") != null && args.get("reDownload").equals("true");
                    AssetPackManager.getInstance().startDownload(SDKUtils.getActivity(), assetPackNames, reDownload, new AssetPackCallback() {
                        @Override
                        public void onProgress(String message) {
                            ResultReporter.reportAssetPackProgress(message);
                        }

                        @Override
                        public void onComplete(String message) {
                            ResultReporter.reportAssetPackComplete(message);
                        }

                        @Override
                        public void onError(String message) {
                            ResultReporter.reportAssetPackError(message);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Returns the Application stored by initApp, or null if initApp has not run.
     */
    static Application getApp() {
        return app;
    }

    /**
     * Posts an empty runnable and returns VOID; the arguments are not read.
     */
    public static String bindAccount(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return SDKUtils.VOID;
    }

    static BasicSDK getBasicSDK() {
        return basicSDK;
    }

    /**
     * Maps the caller's keys onto APJSDK.buyProduct on the UI thread. gAccountId fills both the
     * role ID and the role name, gServerId the server, cpOrderId the trade number, cpTempNotifyUrl
     * the notify URL and cpExtensionInfo the extra info. The purchase result does not come back
     * through this method.
     */
    public static String charge(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String productId = args.get("productID");
                    String roleId = args.get("gAccountId");
                    String roleServer = args.get("gServerId");
                    String roleName = args.get("gAccountId");
                    String outTradeNum = args.get("cpOrderId");
                    String gameServerInterfaceUrl = args.get("cpTempNotifyUrl");
                    String cpGameInfo = args.get("cpExtensionInfo");

                    APJSDK.buyProduct(productId, roleId, roleServer, roleName, outTradeNum, gameServerInterfaceUrl, cpGameInfo, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Starts APJSDK's notification permission check on the UI thread; any result is handled inside
     * APJSDK.
     */
    public static String checkNotifyPermission(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("SDKUtils", "checkNotifyPermission");
                    APJSDK.checkNotifyPermission();
                    Log.d("SDKUtils", "checkNotifyPermission end");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Cancels every alarm in senderList, empties the list, then removes all of this app's
     * notifications that are on screen. Both steps run on the UI thread.
     */
    public static String clearLocalNotification(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlarmManager mAlarmManager = (AlarmManager) SDKUtils.getActivity().getSystemService(Context.ALARM_SERVICE);
                    for(PendingIntent pIntent : (ArrayList<PendingIntent>) getSenderList()) {
                        mAlarmManager.cancel(pIntent);
                    }
                    getSenderList().clear();
                    
                    NotificationManager notificationManager = (NotificationManager) SDKUtils.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * Removes the notifications on screen but leaves scheduled alarms and senderList unchanged,
     * unlike clearLocalNotification.
     */
    public static String clearRevPushMsgs(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationManager notificationManager = (NotificationManager) SDKUtils.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Opens the APJSDK account center on the UI thread.
     */
    public static String clickDeleteRoleBtn(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APJSDK.openAccountCenter(SDKUtils.getActivity());
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * Sets FLAG_SECURE on the Activity window, which blocks screenshots and screen recording of
     * it. No method in this class clears the flag again.
     */
    public static String closeScreenCapture(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = getActivity().getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
        return SDKUtils.VOID;
    }

    static ArrayList getSenderList() {
        return senderList;
    }

    /**
     * Package-private entry point to getDeviceCountryCode for other classes in this package.
     */
    static String countryCodeOf(Context context) {
        return getDeviceCountryCode(context);
    }

    /**
     * Package-private wrapper around getOrDefault; it takes a raw HashMap.
     */
    static String getMapOrDefault(HashMap map, String k, String def) {
        return getOrDefault(map, k, def);
    }

    /**
     * Builds the path to icon.png in the app's internal files directory; whether the file exists
     * is not checked.
     */
    public static String getAppIconPath(HashMap<String, String> pramas) {
        String path = activity.getFilesDir().getAbsolutePath();
        return path + "/icon.png";
    }

    public static String getCopyStr(HashMap<String, String> pramas) {
        return BasicSDK.getInstance().getCopyStr();
    }

    /**
     * Returns the fixed text "2" whatever the arguments.
     */
    public static String getDataRestrictedState(HashMap<String, String> pramas) {
        return "2";
    }

    /**
     * Returns an empty string whatever the arguments.
     */
    public static String getEmulatorName(HashMap<String, String> pramas) {
        return "";
    }

    /**
     * Returns the path of the app-specific external files directory, asked for with an empty type
     * string.
     */
    public static String getExternalFilesDir(HashMap<String, String> pramas) {
        return activity.getExternalFilesDir("").getPath();
    }

    /**
     * Returns def only when the key is absent. A key that is present and mapped to null returns
     * null.
     */
    private static String getOrDefault(HashMap<String, String> map, String k, String def) {
        return map.containsKey(k) ? map.get(k) : def;
    }

    /**
     * The map's values are permission names; its keys are ignored. On API 23 and above, each value
     * not yet granted is collected and requested in one dialog with REQUEST_PERMISSION;
     * POST_NOTIFICATIONS is skipped below API 33. If nothing is missing, no request is made, so
     * onRequestPermissionsResult reports nothing.
     */
    public static String getPermissions(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // You only need to ask Marshmallow Devices for permission
                    // From Android Docs: Normal permissions are granted by default when the application is installed
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ArrayList<String> missingPermissions = new ArrayList<>();
                        for (Map.Entry<String, String> entry : args.entrySet()) {
                            if (entry.getValue().equals(Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                //skip
                            } else if (ContextCompat.checkSelfPermission(SDKUtils.getActivity(), entry.getValue()) != PackageManager.PERMISSION_GRANTED) {
                                missingPermissions.add(entry.getValue());
                            }
                        }
                        if (missingPermissions.size() > 0) {
                            ActivityCompat.requestPermissions(SDKUtils.getActivity(), missingPermissions.toArray(new String[missingPermissions.size()]), REQUEST_PERMISSION);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Returns pokeball's JSON map read with the fixed string "salt". It needs onCreate to have run
     * first.
     */
    public static String getPokeballMap(HashMap<String, String> pramas) {
        return pokeball.getMapJson("salt");
    }

    /**
     * Does nothing unless a user is logged in. The product IDs are the keys of the productsJson
     * object, and the values are ignored; for example, {"gem_1":0,"gem_2":0} asks about gem_1 and
     * gem_2. Results do not come back through this method.
     */
    public static String getProductInfo(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!APJSDK.isLogin()) {
                    return;
                }

                ArrayList<String> productIds = new ArrayList<>();
                String dictJson =  args.get("productsJson");
                JSONObject jo = null;
                try {
                    jo = new JSONObject(dictJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Iterator<String> iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    productIds.add(key);
                }
                APJSDK.queryProductInfo(productIds);

            }
        });
        return SDKUtils.VOID;
    }

    /**
     * The token is delivered through reportPushToken. A failure is only logged, so the caller receives
     * no reply.
     */
    public static String getPushToken(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // The token is only sent on success. A failure only logs the
                            // exception.
                            ResultReporter.reportPushToken(task.getResult());
                            return;
                        }

                        Log.d("getPushToken", task.getException().toString());
                    }
                });
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Returns a fixed realm, which decides the branch openCustomerSupportCenter picks.
     */
    public static String getRealmID(HashMap<String, String> pramas) {
        return "RealmAPJ_SEA";
    }

    /**
     * Returns the fixed text "3" whatever the arguments.
     */
    public static String getSDKType(HashMap<String, String> pramas) {
        return "3";
    }

    /**
     * Returns VOID on every call.
     */
    public static String getUserDisplayEmail(HashMap<String, String> pramas) {
        return SDKUtils.VOID;
    }

    /**
     * Empty; onCreate calls it.
     */
    public static void initBugly() {
    }

    /**
     * Creates each analytics instance only if it is still null, so repeat calls keep the first
     * instances. appID, appIDLuaErr and url default to "". The work is posted to the UI thread, so
     * later thinkingTrack, trackFirstEvent or trackLuaErr calls that are also posted run after it
     * in posting order.
     */
    public static String initThinkingSDK(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (thinkingAnalyticsSDK == null) {
                        thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(getApp(), getMapOrDefault(args, "appID", ""), getMapOrDefault(args, "url", ""));
                    }
                    if (thinkingAnalyticsSDK_luaErr == null) {
                        thinkingAnalyticsSDK_luaErr = ThinkingAnalyticsSDK.sharedInstance(getApp(), getMapOrDefault(args, "appIDLuaErr", ""), getMapOrDefault(args, "url", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Returns "true" or "false" from APJSDK.isInitialized.
     */
    public static String isSDKInitialized(HashMap<String, String> pramas) {
        return String.valueOf(APJSDK.isInitialized());
    }

    /**
     * Opens the settings page through basicSDK on the UI thread, if basicSDK is not null.
     */
    public static String jumpToSetting(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getBasicSDK() != null) {
                    getBasicSDK().jumpToSetting();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Starts the APJSDK login on the UI thread once the SDK is initialised; the login flow is the
     * same whatever type holds.
     */
    public static String login(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!APJSDK.isInitialized()) {
                        return;
                    }
                    String type = args.get("type");
                    APJSDK.startLogin(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Behaves the same as login: it opens APJSDK's login once the SDK is initialised.
     */
    public static String loginWithLocalInfo(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!APJSDK.isInitialized()) {
                        return;
                    }
                    String type = args.get("type");
                    APJSDK.startLogin(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Opens the account center rather than signing the user out directly.
     */
    public static String logout(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    APJSDK.openAccountCenter(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Each battery state string from basicSDK is forwarded through reportBatteryState.
     */
    public static String monitorBattery(HashMap<String, String> pramas) {
        basicSDK.monitorBattery(new BasicSDKCallback() {
            @Override
            public void callback(String state) {
                // Called once for each battery state basicSDK reports.
                ResultReporter.reportBatteryState(state);
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Posts an empty runnable and returns VOID; the arguments are not read.
     */
    public static String newDeviceConfirm(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * Forwards the Activity result to APJSDK unchanged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        APJSDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Declared native, so calling it needs a loaded native library that provides the
     * implementation; otherwise it throws UnsatisfiedLinkError.
     */
    public static native String onCrashExtMessageNotifyToC(int type, String message);

    /**
     * Passes the destroy event to BasicSDK only.
     */
    public static void onDestroy() {
        BasicSDK.getInstance().onDestroy();
    }

    /**
     * Returns false, meaning the key event is not consumed here.
     */
    public static boolean onKeyDown() {
        return false;
    }

    /**
     * Empty; the new intent is not passed on, not even to pokeball.
     */
    public static void onNewIntent(Intent intent) {
    }

    public static void onPause() {
    }

    public static void onRestart() {
    }

    /**
     * Passes the resume event to APJSDK.
     */
    public static void onResume() {
        APJSDK.onResume();
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    /**
     * Chooses the support branch from getRealmID. With the fixed realm "RealmAPJ_SEA" the SEA
     * branch is taken, and "JPKeFu01" stays the default for an unknown realm. A missing tip
     * becomes "welcome~". Both go to APJSDK.openAIHelp on the UI thread.
     */
    public static String openCustomerSupportCenter(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String realm = getRealmID(args);
                    String branchID = "JPKeFu01";
                    if (realm == "RealmAPJ_JP") {
                        branchID = "JPKeFu01";
                    } else if (realm == "RealmAPJ_KR") {
                        branchID = "KRKeFu01";
                    } else if (realm == "RealmAPJ_SEA") {
                        branchID = "SEAKeFu01";
                    }

                    String tip = args.get("tip");
                    if (tip == null) {
                        tip = "welcome~";
                    }
                    APJSDK.openAIHelp(branchID, tip);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Makes no network request. It reports the country chosen by getDeviceCountryCode, and only
     * when that is two letters. When no source finds a country, nothing is reported at all; only
     * an exception leads to reporting "".
     */
    public static String requestIPInfo(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String countryCode = countryCodeOf(getActivity());
                    if(countryCode.length() == 2) {
                        ResultReporter.reportCountryCode(countryCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ResultReporter.reportCountryCode("");
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Posts an empty runnable and returns VOID without reading the arguments.
     */
    public static String requestVerifyCode(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return SDKUtils.VOID;
    }

  	/**
  	 * Posts an empty runnable and returns VOID without reading the arguments.
  	 */
  	public static String resetPasswordByCode(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Posts an empty runnable and returns VOID without reading the arguments.
     */
    public static String resetPasswordByCodeInGame(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Returns VOID without using the arguments.
     */
    public static String sendUserInfo(HashMap<String, String> pramas) {
        return SDKUtils.VOID;
    }

    /**
     * Uses the same language mapping as initSDK, with EN as the fallback, but changes the language
     * of an SDK that is already running, and returns nothing. The language key is required,
     * because equals is called on its value.
     */
    public static void setAPjLanguage(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String language = args.get("language");
                if (language.equals("ja")) {
                    APJSDK.setSDKLanguage(APJLanguageType.JP);
                } else if (language.equals("ko")) {
                    APJSDK.setSDKLanguage(APJLanguageType.KR);
                } else if (language.equals("zh-Hant")) {
                    APJSDK.setSDKLanguage(APJLanguageType.TW);
                } else if (language.equals("zh-Hans")) {
                    APJSDK.setSDKLanguage(APJLanguageType.CN);
                } else {
                    APJSDK.setSDKLanguage(APJLanguageType.EN);
                }
            }
        });
    }

    /**
     * Sets the single static listener on ResultReporter. Every later report from this class goes
     * to the listener set last.
     */
    public static void setCallbacker(ResultListener listener) {
        ResultReporter.listener = listener;
    }

    /**
     * Sets brightness for this window only; the system setting stays as it is. screenLight is a
     * fraction such as "0.5", and the platform treats a negative value as no override. A value
     * that does not parse is logged and changes nothing.
     */
    public static String setScreenLight(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    float screenLight = Float.parseFloat(args.get("screenLight"));

                    WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
                    layout.screenBrightness = screenLight;
                    getActivity().getWindow().setAttributes(layout);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * data must be JSON array text, and it goes to BasicSDK unchanged; invalid JSON is only
     * logged.
     */
    public static String setVibrator(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray data = new JSONArray(args.get("data"));
                    BasicSDK.getInstance().setVibrator(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Shares the single image at imagePath. shareType "Facebook" uses the Facebook list call, and
     * any other value, or none, uses the native share sheet.
     */
    public static String share(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String imagePath = args.get("imagePath");
                String shareType = getMapOrDefault(args, "shareType", "");
                if (shareType.equals("Facebook")) {
                    List<String> pathList = new ArrayList<>();
                    pathList.add(imagePath);
                    APJSDK.shareFacebookImageList(pathList);
                } else {
                    List<String> pathList = new ArrayList<>();
                    pathList.add(imagePath);
                    APJSDK.shareNativeList(pathList);
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * The dialog cannot be cancelled, so "ok" is the only way to close it, and it always triggers
     * reportDialogClosed. The title defaults to "title".
     */
    public static String showDialog(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String title = "title";
                    if (args.get("title") != null) {
                        title = args.get("title");
                    }
                    // Uses the light device-default theme, and getActivity supplies the window
                    // that the dialog is attached to.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    alertDialogBuilder.setCancelable(false)
                            .setTitle(title)
                            .setMessage(args.get("msg"))
                            .setPositiveButton("ok",new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ResultReporter.reportDialogClosed("ok");
                                }
                            });
                    alertDialogBuilder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Starts APJSDK's review request on the UI thread; what the user does with it is not reported.
     */
    public static String showRatingAlert(HashMap<String, String> pramas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("SDKUtils", "requestReview");
                    APJSDK.requestReview();
                    Log.d("SDKUtils", "requestReview end");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Passes gAccountId, gServerId, gServerName, gRoleId, gRoleName and level to APJSDK in that
     * order, as text. Missing keys are passed on as null.
     */
    public static String syncRoleInfo(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    APJSDK.syncRoleInfo(args.get("gAccountId"),
                                        args.get("gServerId"),
                                        args.get("gServerName"),
                                        args.get("gRoleId"),
                                        args.get("gRoleName"),
                                        args.get("level"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return SDKUtils.VOID;
    }

    /**
     * Runs only when both analytics instances exist. params must be JSON object text for every
     * event name, including those that ignore it. Most named operations go to both instances. Any
     * other name is tracked only on the main instance, and only when params is not empty; for
     * example, "level_up" with "{}" records nothing.
     */
    public static String thinkingTrack(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (thinkingAnalyticsSDK != null && thinkingAnalyticsSDK_luaErr != null) {
                        String eventName = args.get("eventName");
                        JSONObject params = new JSONObject(args.get("params"));

                        if (eventName.equals("identify")) {//设置访客ID
                            thinkingAnalyticsSDK.identify(params.getString("identify"));
                            thinkingAnalyticsSDK_luaErr.identify(params.getString("identify"));
                        } else if (eventName.equals("login")) {//设置账号ID
                            thinkingAnalyticsSDK.login(params.getString("account"));
                            thinkingAnalyticsSDK_luaErr.login(params.getString("account"));
                        } else if (eventName.equals("logout")) {//清除账号ID
                            thinkingAnalyticsSDK.logout();
                            thinkingAnalyticsSDK_luaErr.logout();
                        } else if (eventName.equals("setSuperProperties")) {//设置公共事件属性
                            thinkingAnalyticsSDK.setSuperProperties(params);
                            thinkingAnalyticsSDK_luaErr.setSuperProperties(params);
                        } else if (eventName.equals("unsetSuperProperty")) {//删除公共事件属性
                            // Only the keys of params are used; each key names a super property to
                            // remove.
                            Iterator<String> keys = params.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                thinkingAnalyticsSDK.unsetSuperProperty(key);
                                thinkingAnalyticsSDK_luaErr.unsetSuperProperty(key);
                            }
                        } else if (eventName.equals("clearSuperProperties")) {//清除公共事件属性
                            thinkingAnalyticsSDK.clearSuperProperties();
                            thinkingAnalyticsSDK_luaErr.clearSuperProperties();
                        } else if (eventName.equals("timeEvent")) {
                            Iterator<String> keys = params.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                thinkingAnalyticsSDK.timeEvent(key);
                                thinkingAnalyticsSDK_luaErr.timeEvent(key);
                            }
                        } else if (eventName.equals("user_set")) {//设置用户属性
                            thinkingAnalyticsSDK.user_set(params);
                            thinkingAnalyticsSDK_luaErr.user_set(params);
                        } else if (eventName.equals("user_setOnce")) {//设置用户属性（不可重复设置）
                            thinkingAnalyticsSDK.user_setOnce(params);
                            thinkingAnalyticsSDK_luaErr.user_setOnce(params);
                        } else if (eventName.equals("user_add")) {
                            thinkingAnalyticsSDK.user_add(params);
                            thinkingAnalyticsSDK_luaErr.user_add(params);
                        } else if (eventName.equals("user_delete")) {//删除用户
                            thinkingAnalyticsSDK.user_delete();
                            thinkingAnalyticsSDK_luaErr.user_delete();
                        } else {
                            if (params.length() > 0) {
                                thinkingAnalyticsSDK.track(eventName, params);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * The main instance records eventName as a first-time event. The second instance records the
     * fixed name "apj_thinking_device_active" with the same params. Each call is skipped while its
     * instance is null.
     */
    public static String trackFirstEvent(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventName = args.get("eventName");
                    JSONObject params = new JSONObject(args.get("params"));
                    if (thinkingAnalyticsSDK != null) {
                        thinkingAnalyticsSDK.track(new TDFirstEventModel(eventName, params));
                    }
                    if (thinkingAnalyticsSDK_luaErr != null) {
                        thinkingAnalyticsSDK_luaErr.track(new TDFirstEventModel("apj_thinking_device_active", params));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Sends the event only to the second analytics instance, and only if it exists. Invalid params
     * JSON is logged and dropped.
     */
    public static String trackLuaErr(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventName = args.get("eventName");
                    JSONObject params = new JSONObject(args.get("params"));
                    if (thinkingAnalyticsSDK_luaErr != null) {
                        thinkingAnalyticsSDK_luaErr.track(eventName, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }

    /**
     * Passes orid, oname, sid and sname to APJSDK in that order on the UI thread. Missing keys are
     * passed on as null.
     */
    public static String updateAIHelpUser(final HashMap<String, String> args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    APJSDK.updateAIHelpUser(args.get("orid"),
                                            args.get("oname"),
                                            args.get("sid"),
                                            args.get("sname"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return SDKUtils.VOID;
    }
}
