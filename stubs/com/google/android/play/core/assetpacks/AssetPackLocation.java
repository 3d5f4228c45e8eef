// Stand-in for Play Core's AssetPackLocation: where a delivered pack lies.
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String path;

    AssetPackLocation(String path) {
        this.path = path;
    }

    /** the pack's folder, holding what the pack's source folder held */
    public String path() {
        return path;
    }
}
