// Stand-in for AppsFlyer's DeepLinkListener (receives the deep-link result of a launch).
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
