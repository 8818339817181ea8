/*
 * Handles the end of billing setup in the activity-driven purchase path. On success it asks the
 * purchase manager to check inventory, which leads on to the purchase flow; on failure it only
 * logs.
 */
package com.solmevio.autobuser.manager;

import android.app.Activity;

import com.solmevio.autobuser.util.Logger;
import com.solmevio.autobuser.util.billing.BillingHelper;
import com.solmevio.autobuser.util.billing.BillingResult;
import com.solmevio.autobuser.util.billing.OnSetupFinishedListener;

class BillingSetupHandler implements OnSetupFinishedListener {
    /**
     * Gives the log tag and the inventory step that run on success.
     */
    final PurchaseManager manager;
    private Activity activity;
    private BillingHelper helper;

    BillingSetupHandler(PurchaseManager purchaseManager,
                        Activity activity,
                        BillingHelper billingHelper) {
        this.manager = purchaseManager;
        this.activity = activity;
        this.helper = billingHelper;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            Logger.debug(manager.logTag, "Problem setting up In-app Billing: " + result);
        }
        else {
            manager.checkInventory(helper, activity);
        }
    }
}
