/*
 * Holds process-wide device and context state behind static methods. This state is an Application
 * found by reflection and cached, a weak reference to the current Activity set by setActivity,
 * screen sizes measured once, and a main-thread Handler plus a small thread pool for moving work
 * between threads. The device IDs build on each other: getAndroidId feeds getDID, and getDID feeds
 * getPID. Each ID is saved through APJLocalUtil, so later calls return the stored value. print
 * writes to the log only for debuggable builds or when the SDK parameters say the environment is
 * not release.
 */
package com.zaldelor.aplussdk.base.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class APJDeviceUtil {
    public final static String APJSDKVersion = "1.3.5";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Application application;
    private static WeakReference<Activity> mWeakRefActivity; //当前页面
    /**
     * The size caches treat 0 as "not yet measured", so a failed measurement is retried on the
     * next call.
     */
    private static int width = 0;
    private static int widthPx = 0;
    private static int height = 0;
    private static int heightPx = 0;

    /**
     * Sleeps on a new thread and then posts the callback to the main thread. An interrupt during
     * the sleep is logged and the callback is skipped.
     */
    public static void delay(int millSeconds,VCallback run){
        Thread thread = new Thread(){
            @Override
            public void run() {
                try{
                    Thread.sleep(millSeconds);
                    mainThread(run::callback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Divides by screen density and rounds half up: 301 px at density 2.0 gives 150.5 + 0.5,
     * truncated to 151. Returns 0 while no activity is set.
     */
    public static int dpFromPx( int px ) {
        if(getActivity() == null){
            return 0;
        }
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Logs and returns null when no activity was set or the referenced one has been collected.
     */
    public static Activity getActivity() {
        Activity activity = mWeakRefActivity != null ? mWeakRefActivity.get() : null;
        if ( activity == null ){
             print( "Error: getActivity 是 null！");
        }
        return activity;
    }

    /**
     * Two core threads, up to four in total, with idle extra threads dropped after 10 seconds.
     * Extra threads start only once ten tasks are queued, and with four busy threads and a full
     * queue, execute throws RejectedExecutionException to the subThread caller.
     */
    private static final Executor threadExecutor = new ThreadPoolExecutor(2, 4, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10));

    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two uppercase hex digits per byte, high nibble first. Masking with 0xFF makes
     * negative bytes work: -1 becomes FF and 10 becomes 0A.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getAndroidId( ) {
        String lastAndroidId = APJLocalUtil.getGlobalString( APJLocalUtil.Android_Id_Key, "" );
        if ( !APJStringUtil.isEmpty( lastAndroidId )) {
            return lastAndroidId;
        }
        String aid = Settings.System.getString( getApplication( ).getContentResolver(), Settings.Secure.ANDROID_ID );
        // An empty ID, or the one fixed value checked here, is replaced by a random UUID. That
        // UUID is stored like a real ID, so later calls return the same value.
        if ( APJStringUtil.isEmpty( aid ) || "9774d56d682e549c".equalsIgnoreCase( aid )) {
            aid = APJStringUtil.getUUID();
            print("getAndroidId(): Android ID 是空！！");
        }
        APJLocalUtil.saveGlobalString( APJLocalUtil.Android_Id_Key, aid );
        return aid;
    }
    public static Application getApplication() {
        if ( null != application ) {
            return application;
        }
        try {
            // Calls ActivityThread.currentActivityThread and getApplication by reflection. A
            // failure leaves the cache null, so the next call tries again.
            @SuppressLint("PrivateApi") Class<?> at = Class.forName("android.app.ActivityThread");
            Method method = at.getMethod("currentActivityThread");
            Object activityThread = method.invoke(null);
            Method MethodApplication = at.getMethod("getApplication");
            Object result = MethodApplication.invoke(activityThread);
            // Failures go straight to the log: print asks isApkInDebug, which would come back here.
            if ( null != result ) {
                application = (Application) result;
            } else {
                Log.e( "APJSDKLogger", "getApplication 失败！" );
            }

        } catch (Exception e) {
            Log.e( "APJSDKLogger", "getApplication 失败！Error:\n" + e.getMessage() );
            e.printStackTrace();
        }

        return application;
    }

    public static String getDID() {
        String last = APJLocalUtil.getGlobalString( APJLocalUtil.DID_Key, "" );
        if ( !APJStringUtil.isEmpty( last )) {
            return last;
        }
        // The DID is the channel id, a dash, then the MD5 of the Android ID, the upper-cased brand
        // and the model joined without separators.
        String orig = getAndroidId() + getDeviceBrand() + getDeviceModel();
        String now =  String.format("%s-%s",APJHttp.getSdkParam().getAppChannelId(),APJStringUtil.md5( orig ));
        APJLocalUtil.saveGlobalString( APJLocalUtil.DID_Key, now );
        return now;
    }

    public static String getPID() {
        Application application = getApplication();
        String last = APJLocalUtil.getGlobalString( APJLocalUtil.PID_Key, "" );
        if ( !APJStringUtil.isEmpty( last )) {
            return last;
        }
        // Built from the DID plus the first install time. If the package lookup fails, the MD5
        // covers the DID alone, and that result is stored for good.
        String orig = getDID();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            orig += info.firstInstallTime;
        } catch (Exception e) {
            print( "getPID Error:\n" + e.getMessage());
            e.printStackTrace();
        }
        String now = APJStringUtil.md5( orig );
        APJLocalUtil.saveGlobalString( APJLocalUtil.PID_Key, now );
        return now;
    }

    public static boolean isApkInDebug() {
        try {
            ApplicationInfo info = getApplication().getApplicationInfo();
            // Any exception, including one from a null Application, counts as not debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDarkMode( ) {
        try {
            // Reports dark when either the configuration's night bit or the UiModeManager night
            // mode says yes. Any error gives false.
            int nightModeFlags = getApplication().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if ( nightModeFlags == Configuration.UI_MODE_NIGHT_YES ) {
                return true;
            }
            UiModeManager uiManager = (UiModeManager) getApplication().getSystemService(Context.UI_MODE_SERVICE);
            if ( uiManager.getNightMode() == UiModeManager.MODE_NIGHT_YES ) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 只在可调试包或非release环境时打印
     */
    public static void print( final String msg ) {
        // With no SDK parameters loaded, only debuggable builds log.
        if ( isApkInDebug() || (APJHttp.getSdkParam() != null && !APJHttp.getSdkParam().isRelease() )) {
            Log.d("APJSDKLogger",String.format(Locale.CHINA,"\n-----------APJLogger Start Version %s-----------%s\n\n%s\n\n-----------APJLogger End-----------\n",APJSDKVersion,Thread.currentThread().getName(),msg));
        }
    }

    public static int pxFromDp( int dp ) {
        if(getActivity() == null){
            return 0;
        }
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    public static int screenHeightDp() {
        // Cached after the first nonzero result, converted with the activity's density at that
        // moment.
        if(  height == 0 ) {
            height = dpFromPx( screenHeightPx() );
        }
        return height;
    }

    public static int screenHeightPx() {
        if(  heightPx == 0  && getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics( metrics );
            // Takes the longer side as the height and the shorter side as the width, whatever the
            // orientation: 1080x2400 gives heightPx 2400 and widthPx 1080. Real metrics include
            // the system bars.
            heightPx = Math.max( metrics.widthPixels, metrics.heightPixels );
        }
        return heightPx;
    }

    public static int screenWidthDp() {
        if( width == 0 ) {
            width = dpFromPx(screenWidthPx());
        }
        return width;
    }

    public static int screenWidthPx() {
        if(  widthPx == 0 && getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics( metrics );
            widthPx = Math.min( metrics.widthPixels, metrics.heightPixels );
        }
        return widthPx;
    }

    public static void setActivity( Activity activity ){
        if ( activity == null ){
            print("Error: setActivity() Activity is null！");
            return;
        }
        // The activity handed in becomes the current one.
        if(  mWeakRefActivity == null || mWeakRefActivity.get() != activity ){
            mWeakRefActivity = new WeakReference<>( activity );
        }
    }

    /**
     * Upper-cased with the default locale. Because it feeds getDID, a change affects only DIDs not
     * yet stored.
     */
    public static String getDeviceBrand(){ return Build.BRAND.toUpperCase(); }
    public static String getDeviceModel(){ return Build.MODEL; }
    public static String getDeviceOsVersion(){ return Build.VERSION.RELEASE; }
    /**
     * Gives Organic until a media source is saved under AF_Media_Source_Key.
     */
    public static String getReferrerMedia (  ) { return APJLocalUtil.getGlobalString( APJLocalUtil.AF_Media_Source_Key, "Organic" ); }

    /**
     * Always posts, even when called on the main thread, so the callback runs after the current
     * message rather than inline.
     */
    public static void mainThread( VCallback runnable ) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                runnable.callback();
            }
        });
    }
    public static void subThread( VCallback runnable ) {
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runnable.callback();
            }
        });


    }
}
