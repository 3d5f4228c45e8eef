// Stand-in for Play Core's AssetPackLocation, under the shortened name a_2: where a delivered pack lies.
package com.google.android.play.core.assetpacks;

public class a_2 {
    private final String path;

    a_2(String path) {
        this.path = path;
    }

    /** path: the pack's folder, holding what the pack's source folder held */
    public String d() {
        return path;
    }
}
