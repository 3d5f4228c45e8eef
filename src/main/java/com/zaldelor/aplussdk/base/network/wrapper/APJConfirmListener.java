/*
 * Told when the confirm button is tapped; there is no cancel path.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

public interface APJConfirmListener {
    void onConfirmTap();
}
