// Stand-in for the store's billing service, which can't be had here: it answers unpaid for every
// product until a test's own call pays for one.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public final class BillingService {

    private static final Map<String, Integer> paid = new HashMap<String, Integer>();

    /** How many of the product the user has paid for. */
    public static synchronized int owned(String productId) {
        Integer count = paid.get(productId);
        return count == null ? 0 : count;
    }

    /** For a test's own call only: the user pays for one more of the product. */
    public static synchronized void pay(String productId) {
        paid.put(productId, owned(productId) + 1);
    }
}
