// Stand-in for the in-app billing service (it answers unpaid): the skus owned.
package com.solmevio.autobuser.util.billing;

import java.util.Set;

public class Inventory {
    private final Set<String> owned;

    Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }
}
