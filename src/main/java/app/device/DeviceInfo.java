package app.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * These are static and shared by all instances, and each constructor call overwrites every one
     * of them.
     */
    private static TelephonyManager telephonyManager;
    private static WifiManager wifiManager;
    private static ConnectivityManager connectivityManager;
    private static ActivityManager activityManager;
    private static ContentResolver contentResolver;
    /**
     * Needed by the helpers that fetch services on demand (window, Wi-Fi, telephony) or check
     * permissions.
     */
    private static Context context;

    public DeviceInfo(Context context) {
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        contentResolver = context.getContentResolver();
        DeviceInfo.context = context;
    }

    /**
     * Returns true only when an active network exists and reports connected; a null manager, no
     * active network or any exception gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads only the first line of /proc/meminfo and returns its figure as a string in the file's
     * kB unit, or "0" when the file cannot be read.
     */
    private static String getTotalMemory(ActivityManager am) {
        String memory = null;
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String memoryInfo = bufferedReader.readLine();
            if (memoryInfo != null) {
                memory = memoryInfo;
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
        if (memory == null) {
            return "0";
        }
        // first line looks like "MemTotal:  1234567 kB"
        memory = memory.substring(memory.indexOf(':') + 1, memory.indexOf('k')).trim();
        long total = 0L;
        String regex = "\\d+";
        // If the trimmed text is not all digits, total stays 0, so the method reports "0" instead
        // of throwing.
        if (memory.matches(regex)) {
            total = Integer.parseInt(memory);
        }
        return String.valueOf(total);
    }

    /**
     * Returns null only when no connectivity manager was obtained; an exception or no active
     * connection gives "NO_NET".
     */
    private static String getNetworkType(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return null;
        } else {
            try {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return "WIFI";
                    }

                    // Only mobile consults telephony; a connected type other than mobile or Wi-Fi
                    // falls through to "NO_NET", and unlisted telephony codes report "GPRS".
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        switch(telephonyManager.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2G";
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return "3G";
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4G";
                        }

                        return "GPRS";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "NO_NET";
        }
    }

    /**
     * Returns the connected SSID with its surrounding quotes removed, e.g. "\"HomeNet\"" becomes
     * HomeNet. Up to API 26 and on 28 it reads the Wi-Fi connection info; on 27 it reads the
     * active network's extra info instead, through the static connectivityManager set by the
     * constructor. Any other level, or an exception, leaves "unknown id".
     */
    public static String getWifiName(WifiManager wifiManager) {
        String wifiName = "unknown id";

        try {
            if (Build.VERSION.SDK_INT <= 26 || Build.VERSION.SDK_INT==28) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                wifiName = wifiInfo.getSSID();
                wifiName = wifiName.replace("\"", "");
            } else if(Build.VERSION.SDK_INT==27){
                NetworkInfo  net =connectivityManager.getActiveNetworkInfo();
                if (net.isConnected() &&net.getExtraInfo()!=null){
                    wifiName=net.getExtraInfo().replace("\"","");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wifiName;
    }

    /**
     * Below API 23 the MAC comes from the Wi-Fi connection info. From 23 on it is built from the
     * hardware address of the interface named wlan0, and only when READ_PHONE_STATE is granted;
     * otherwise "" is returned.
     */
    private static String getMacAddress(WifiManager wifiManager) {
        String marshmallowMacAddress = "";
        if (Build.VERSION.SDK_INT < 23) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                marshmallowMacAddress = wifiInfo.getMacAddress();
            }
        } else{
            if (PackageManager.PERMISSION_GRANTED==context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                try {
                    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                    Iterator<NetworkInterface> iterator = all.iterator();
                    while (iterator.hasNext()) {
                        NetworkInterface nif = iterator.next();
                        if ("wlan0".equalsIgnoreCase(nif.getName())) {
                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes == null) {
                                // A wlan0 interface with no hardware address ends the search at
                                // once and returns "".
                                return marshmallowMacAddress;
                            }
                            StringBuilder res1 = new StringBuilder();
                            for (int i = 0; i < macBytes.length; ++i) {
                                byte b = macBytes[i];
                                // Each byte becomes two upper-case hex digits and a colon, so
                                // bytes 1A 2B 3C 4D 5E 6F build "1A:2B:3C:4D:5E:6F:", and the
                                // trailing colon is removed below.
                                res1.append(String.format("%02X:", b));
                            }
                            if (res1.length() > 0) {
                                res1.deleteCharAt(res1.length() - 1);
                            }
                            marshmallowMacAddress =res1.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return marshmallowMacAddress;
    }

    public static String getIpAddress2() {
        try {
            // 获取WifiManager
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAsInt = wifiInfo.getIpAddress();
            // The int holds the address low byte first, so 0x0101A8C0 formats as 192.168.1.1.
            String ipAddress = String.format(
                    Locale.getDefault(),
                    "%d.%d.%d.%d",
                    (ipAsInt & 0xFF),
                    (ipAsInt >> 8 & 0xFF),
                    (ipAsInt >> 16 & 0xFF),
                    ((ipAsInt >> 24) & 0xFF));
            if (!ipAddress.equals("0.0.0.0")) {
                return ipAddress;
            }
            // WifiManager未取到地址，采用遍历所有接口的方式
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // 在所有的接口下再遍历IP
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // Interfaces are visited in the order the platform lists them, so when there
                    // are several candidates the first IPv4 address found is the one returned.
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * Uses getRealMetrics, so the height covers the full physical display in pixels, including
     * system bar areas; it returns "0" if the lookup fails.
     */
    public static String getScreenHeight() {
        int result = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            result = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(result);
    }

    /**
     * Works the same way as getScreenHeight, but returns the real width in pixels.
     */
    public static String getScreenWidth() {
        int result = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            result = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(result);
    }

    /**
     * Returns 1 when an su binary exists at either of the two fixed paths and 0 otherwise; the int
     * makes the JSON "broken" field numeric.
     */
    private static int isRooted() {
        int isroot = 0;
        try {
            File su = new File("/system/bin/su");
            File su2 = new File("/system/xbin/su");
            if (!su.exists() && !su2.exists()) {
                isroot = 0;
            } else {
                isroot = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isroot;
    }

    /**
     * Free space on the data partition in KiB: e.g. 250000 available blocks of 4096 bytes give
     * 1024000000 / 1024 = 1000000. It returns an empty string on failure.
     */
    private static String getRoomSize() {
        long blockSize = 0L;
        String roomSize = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            roomSize = "" + availableBlocks * blockSize / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomSize;
    }

    /**
     * Does the same computation for external storage, but only when its state is mounted;
     * otherwise the result stays "".
     */
    private static String getSdcardSize() {
        String sdSize = "";
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                sdSize = "" + availCount * blockSize / 1024L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdSize;
    }

    /**
     * Returns "" on devices with no phone radio, when READ_PHONE_STATE is missing on API 23 to 28,
     * from API 29 on, and on any exception inside the try. From API 26 the IMEI call is used;
     * below that the device id call is used.
     */
    public String getImei(Context context) {
        if (isPhoneless()){
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return telephonyManager.getDeviceId();
            } else if (Build.VERSION.SDK_INT < 29&&Build.VERSION.SDK_INT >= 23) {
                if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                    return "";
                } else {
                    if (Build.VERSION.SDK_INT>=26){
                        return telephonyManager.getImei();
                    }
                    return telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prefers the SIM's ISO country and, when that is empty, falls back to the country of the
     * configured locale. The result is upper-cased, e.g. "us" becomes "US".
     */
    private static String getCountryCode() {
        String countryCode = "";

        try {
            if (telephonyManager != null) {
                countryCode = telephonyManager.getSimCountryIso();
            }

            if (countryCode.isEmpty() && context != null) {
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countryCode.toUpperCase();
    }
    /**
     * Maps the SIM operator code to a carrier label by exact match against the fixed code lists.
     * An empty code returns the default label at once, and an unlisted code or an exception also
     * leaves the default label.
     */
    private static String getCarrier(){
        String simOperator = "";
        String providerName = "无运营商";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(simOperator)){
                return providerName;
            }
            if ("46001".equals(simOperator)||"46009".equals(simOperator)||"46006".equals(simOperator)){
                providerName = "中国联通";
            } else if ("46000".equals(simOperator)||"46002".equals(simOperator)||"46004".equals(simOperator)||"46007".equals(simOperator)){
                providerName = "中国移动";
            }else if ("46003".equals(simOperator)||"46005".equals(simOperator)||"46011".equals(simOperator)){
                providerName = "中国电信";
            }else if("46020".equals(simOperator)){
                providerName = "中国铁通";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return providerName;
    }
    /**
     * Puts the keys in order, and getImei receives the static context, which belongs to the most
     * recently constructed instance. A JSONException stops any further keys from being added, and
     * the object built so far is returned.
     */
    public  String toJson(){
        JSONObject obj=new JSONObject();
        try {
            //设备基础信息
            obj.put("model", Build.MODEL);
            obj.put("device_id", readAndroidId(contentResolver));
            obj.put("mac", getMacAddress(wifiManager));
            // A null from getNetworkType makes put drop the key, so "network" is absent from the
            // JSON rather than null.
            obj.put("network", getNetworkType(connectivityManager));
            obj.put("wifi_name", getWifiName(wifiManager));
            obj.put("os_version", Build.VERSION.RELEASE);
            obj.put("system_name", "android");
            obj.put("cpu_abi", Build.CPU_ABI);
            obj.put("broken", isRooted());
            obj.put("sdk_version", Build.VERSION.SDK_INT);
            obj.put("brand", Build.BRAND);
            obj.put("imei", this.getImei(context));
            obj.put("total_memory", getTotalMemory(activityManager));
            obj.put("room_size", getRoomSize());
            obj.put("sdcard_size", getSdcardSize());
            obj.put("country_code", getCountryCode());
            obj.put("carrier", getCarrier());
            obj.put("local_ipv4", getIpAddress2());
            obj.put("screen_height", getScreenHeight());
            obj.put("screen_width", getScreenWidth());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the resolver stored by the constructor.
     */
    public String getAndroidId() {
        return readAndroidId(contentResolver);
    }

    private static String readAndroidId(ContentResolver contentResolver) {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs before any IMEI lookup; a device with no phone radio reports PHONE_TYPE_NONE.
     */
    private static boolean isPhoneless() {
        int type = telephonyManager.getPhoneType();
        return type == TelephonyManager.PHONE_TYPE_NONE;
    }
}
