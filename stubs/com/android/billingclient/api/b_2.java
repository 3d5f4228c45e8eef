// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener, under the shortened name b_2.
package com.android.billingclient.api;

public interface b_2 {
    void a(i_2 billingResult);
}
