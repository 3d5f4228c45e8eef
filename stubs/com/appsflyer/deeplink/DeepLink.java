// Stand-in for AppsFlyer's DeepLink: the query parameters of the URI the app was launched with.
package com.appsflyer.deeplink;

import org.json.JSONObject;

import java.util.Map;

public class DeepLink {
    private final Map<String, String> params;

    public DeepLink(Map<String, String> params) {
        this.params = params;
    }

    public String getDeepLinkValue() {
        return params.get("deep_link_value");
    }

    /** The link's media_source, or its pid (the media source parameter of attribution links). */
    public String getMediaSource() {
        String source = params.get("media_source");
        return source != null ? source : params.get("pid");
    }

    @Override
    public String toString() {
        return new JSONObject(params).toString();
    }
}
