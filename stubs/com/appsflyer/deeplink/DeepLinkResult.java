// Stand-in for AppsFlyer's DeepLinkResult (status and deep link of a launch).
package com.appsflyer.deeplink;

/**
 * Unlike AppsFlyer's, holds no error detail for ERROR.
 */
public class DeepLinkResult {
    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    private final Status status;
    private final DeepLink deepLink;

    public DeepLinkResult(Status status, DeepLink deepLink) {
        this.status = status;
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    @Override
    public String toString() {
        return "DeepLinkResult{status=" + status + ", deepLink=" + deepLink + "}";
    }
}
