// Stand-in for Play Core's in-app review ReviewManager: both flows answer a completed, successful
// task, whose listeners run on the main looper.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final String TAG = "ReviewStub";
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        String packageName = context.getPackageName();
        Log.d(TAG, "requestReviewFlow for " + packageName);
        return Tasks.forResult(new ReviewInfo(packageName));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d(TAG, "launchReviewFlow on " + (activity == null ? null : activity.getClass().getName())
                + " for " + (reviewInfo == null ? null : reviewInfo.packageName));
        return Tasks.forResult(null);
    }
}
