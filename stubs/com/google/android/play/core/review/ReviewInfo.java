// Stand-in for Play Core's in-app review ReviewInfo: the review request of one app.
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
