package com.utils.core;

import android.app.Application;

/**
 * Base application of SDKApplication; subclasses call super.onCreate before their own setup.
 */
public class GameSDKGlobalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
