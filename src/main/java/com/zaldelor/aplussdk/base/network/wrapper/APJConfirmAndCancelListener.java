/*
 * Told which of two buttons was tapped, confirm or cancel.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

public interface APJConfirmAndCancelListener {
    void onConfirmTap();

    void onCancelTap();
}
