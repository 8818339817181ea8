/*
 * Startup setup callback for the manager's own helper. After a successful setup it queries owned
 * purchases and passes the result to InventoryHandler, which reads this handler's manager and
 * helper. A failed setup is only logged, and the state stays UNKNDOWN.
 */
package com.solmevio.autobuser.manager;

import com.solmevio.autobuser.util.Logger;
import com.solmevio.autobuser.util.billing.BillingHelper;
import com.solmevio.autobuser.util.billing.BillingResult;
import com.solmevio.autobuser.util.billing.OnSetupFinishedListener;

class SetupFinishedHandler implements OnSetupFinishedListener {
    final PurchaseManager manager;
    final BillingHelper helper;

    SetupFinishedHandler(PurchaseManager purchaseManager, BillingHelper billingHelper) {
        this.manager = purchaseManager;
        this.helper = billingHelper;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (result.isFailure()) {
            Logger.error(manager.logTag, "Problem with billing service: " + result);
        }
        else {
            helper.queryInventory(false, new InventoryHandler(this));
        }
    }
}
