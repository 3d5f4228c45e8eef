// Stand-in for Play Core's AssetPackStateUpdateListener, under the shortened name d_2.
package com.google.android.play.core.assetpacks;

public interface d_2 {
    void a(AssetPackState state);
}
