/*
 * Ends the purchase flow: on success it marks the shared purchase state purchased, and on failure
 * it only logs and leaves the state unchanged.
 */
package com.solmevio.autobuser.manager;

import com.solmevio.autobuser.util.Logger;
import com.solmevio.autobuser.util.billing.BillingPurchase;
import com.solmevio.autobuser.util.billing.BillingResult;
import com.solmevio.autobuser.util.billing.OnPurchaseFinishedListener;

class PurchaseResultHandler implements OnPurchaseFinishedListener {
    final PurchaseManager manager;
    PurchaseResultHandler(PurchaseManager purchaseManager) {
        this.manager = purchaseManager;
    }


    @Override
    public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
        if (result.isFailure()) {
            Logger.debug(manager.logTag, "Error purchasing: " + result);
        }
        else {
            PurchaseManager.purchaseState = PurchaseState.PURCHASED;
        }
    }
}
