// Stand-in for AppsFlyer's AppsFlyerRequestListener (answer to one logged event).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
