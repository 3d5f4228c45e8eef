// Stand-in for Google Play Billing's BillingClientStateListener, under the shortened name g_2.
package com.android.billingclient.api;

public interface g_2 {
    /** onBillingSetupFinished */
    void a(i_2 billingResult);

    /** onBillingServiceDisconnected */
    void b();
}
