// Stand-in for the in-app billing service (it answers unpaid): the helper that the purchase
// manager talks to. Setup and queries succeed, no sku is owned and a purchase flow ends unpaid,
// unless a test's own call to setOwnedForTest marks a sku owned.
package com.solmevio.autobuser.util.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingHelper {

    private static final Set<String> owned = new HashSet<>();

    /** For tests alone: marks a sku owned, or not, for every helper. */
    public static synchronized void setOwnedForTest(String sku, boolean isOwned) {
        if (isOwned) owned.add(sku); else owned.remove(sku);
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful"));
    }

    public void queryInventory(boolean querySkuDetails, OnInventoryListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refreshed"),
                new Inventory(ownedSkus()));
    }

    public void queryInventoryForSkus(boolean querySkuDetails, List<String> skus,
                                      OnInventoryListener listener) {
        queryInventory(querySkuDetails, listener);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) {
        if (ownedSkus().contains(sku)) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Purchase successful"),
                    new BillingPurchase());
        } else {
            listener.onPurchaseFinished(
                    new BillingResult(BillingResult.USER_CANCELED, "Purchase not paid"), null);
        }
    }

    public void dispose() {
    }

    private static synchronized Set<String> ownedSkus() {
        return new HashSet<>(owned);
    }
}
