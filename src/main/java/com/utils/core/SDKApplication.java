/*
 * Application subclass that runs SDKUtils.initApp after the parent's onCreate.
 */
package com.utils.core;

public class SDKApplication extends GameSDKGlobalApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        
        SDKUtils.initApp(this);
    }
}
