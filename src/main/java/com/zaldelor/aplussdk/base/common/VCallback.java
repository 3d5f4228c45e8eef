/*
 * Callback with no arguments, only signaling that something happened.
 */
package com.zaldelor.aplussdk.base.common;

public interface VCallback {
    void callback();
}
