/*
 * Inventory callback in the activity-driven purchase path. When the query succeeds, it starts the
 * purchase flow for the first sku in its list, which checkInventory fills with the manager's one
 * sku. A failed query is dropped without logging.
 */
package com.solmevio.autobuser.manager;

import android.app.Activity;

import com.solmevio.autobuser.util.billing.BillingHelper;
import com.solmevio.autobuser.util.billing.BillingResult;
import com.solmevio.autobuser.util.billing.Inventory;
import com.solmevio.autobuser.util.billing.OnInventoryListener;

import java.util.ArrayList;

class PurchaseLauncher implements OnInventoryListener {
    final PurchaseManager manager;
    final BillingHelper helper;
    final Activity activity;
    /**
     * Raw list whose first element is cast to String, so it must not be empty.
     */
    final ArrayList skus;

    PurchaseLauncher(PurchaseManager purchaseManager,
                     BillingHelper billingHelper,
                     Activity activity, ArrayList skus) {
        this.manager = purchaseManager;
        this.helper = billingHelper;
        this.activity = activity;
        this.skus = skus;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        if (!result.isFailure()) {
            manager.launchPurchaseFlow(helper, activity, (String) skus.get(0));
        }
    }
}
