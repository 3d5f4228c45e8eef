package com.zaldelor.aplussdk.base.common.bridge;

/**
 * Handed in by the engine's caller (Unity); receives every SDK event as one JSON string.
 */
public interface APJBridgeCallback {
    void onResult(String result);
}
