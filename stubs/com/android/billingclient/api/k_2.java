// Stand-in for Google Play Billing's ConsumeResponseListener, under the shortened name k_2.
package com.android.billingclient.api;

public interface k_2 {
    void a(i_2 billingResult, String purchaseToken);
}
