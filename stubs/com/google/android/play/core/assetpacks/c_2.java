// Stand-in for Play Core's AssetPackManagerFactory, under the shortened name c_2.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class c_2 {
    private static b_2 instance;

    /** getInstance: one manager per application, as the delivery service is one */
    public static synchronized b_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new b_2(app);
        return instance;
    }
}
