// Stand-in for Play Core's AssetPackManagerFactory.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    private static AssetPackManager instance;

    /** one manager per application, as the delivery service is one */
    public static synchronized AssetPackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new AssetPackManager(app);
        return instance;
    }
}
