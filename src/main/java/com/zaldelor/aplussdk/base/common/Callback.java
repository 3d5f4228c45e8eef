/*
 * Generic callback that receives one value of type T.
 */
package com.zaldelor.aplussdk.base.common;

public interface Callback<T> {
    void callback(T t);
}
