// Stand-in for Google Play Billing's PurchasesResponseListener, under the shortened name p_2.
package com.android.billingclient.api;

import java.util.List;

public interface p_2 {
    void a(i_2 billingResult, List<Purchase> purchases);
}
