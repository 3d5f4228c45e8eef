package com.zaldelor.aplussdk.base.common.bridge;

/**
 * Marks a service interface that the engine bridge may call.
 */
public interface APJIBridgeService {
}
