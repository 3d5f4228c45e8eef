// Stand-in for Play Core's in-app review ReviewManager: both flows answer a completed, successful
// task (o3.h_2), whose listeners run on the main looper.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import o3.h_2;

public class ReviewManager {
    private static final String TAG = "ReviewStub";
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public h_2<ReviewInfo> requestReviewFlow() {
        String packageName = context.getPackageName();
        Log.d(TAG, "requestReviewFlow for " + packageName);
        h_2<ReviewInfo> task = new h_2<>();
        task.setResult(new ReviewInfo(packageName));
        return task;
    }

    public h_2<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d(TAG, "launchReviewFlow on " + (activity == null ? null : activity.getClass().getName())
                + " for " + (reviewInfo == null ? null : reviewInfo.packageName));
        h_2<Void> task = new h_2<>();
        task.setResult(null);
        return task;
    }
}
