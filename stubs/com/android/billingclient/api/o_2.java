// Stand-in for Google Play Billing's ProductDetailsResponseListener, under the shortened name o_2.
package com.android.billingclient.api;

import java.util.List;

public interface o_2 {
    void a(i_2 billingResult, List<n_2> productDetails);
}
