// Stand-in for Google Play Billing's PurchasesUpdatedListener, under the shortened name q_2.
package com.android.billingclient.api;

import java.util.List;

public interface q_2 {
    void onPurchasesUpdated(i_2 billingResult, List<Purchase> purchases);
}
