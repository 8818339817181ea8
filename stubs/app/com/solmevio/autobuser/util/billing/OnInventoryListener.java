// Stand-in for the in-app billing service (it answers unpaid): inventory callback.
package com.solmevio.autobuser.util.billing;

public interface OnInventoryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
