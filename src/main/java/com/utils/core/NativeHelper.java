/*
 * Passes the activity's AssetManager to the native SetAssetManager once; later init calls do
 * nothing because sInited stays true. The native library must be loaded before init runs.
 */
package com.utils.core;

import android.app.Activity;
import android.content.res.AssetManager;

public class NativeHelper {
    private static boolean sInited = false;
    private static Activity sActivity = null;
    private static AssetManager sAssetManager;

    public static void init(Activity appActivity)
    {
        if(!sInited)
        {
            sAssetManager = appActivity.getAssets();
            SetAssetManager(sAssetManager);
            sActivity = appActivity;
            sInited = true;
        }
    }
    
    private static native void SetAssetManager(AssetManager assetManager);

}
