// Stand-in for Play Core's AssetPackStates, under the shortened name e_2: the states of the asked packs.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class e_2 {
    private final Map<String, AssetPackState> states;

    e_2(Map<String, AssetPackState> states) {
        this.states = states;
    }

    /** packStates, by pack name */
    public Map<String, AssetPackState> c() {
        return states;
    }
}
