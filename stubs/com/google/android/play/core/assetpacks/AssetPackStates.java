// Stand-in for Play Core's AssetPackStates: the states of the asked packs.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {
    private final Map<String, AssetPackState> states;

    AssetPackStates(Map<String, AssetPackState> states) {
        this.states = states;
    }

    /** by pack name */
    public Map<String, AssetPackState> packStates() {
        return states;
    }
}
