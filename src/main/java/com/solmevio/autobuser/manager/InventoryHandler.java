/*
 * Handles the inventory query made after startup billing setup. It records in the shared static
 * purchase state whether the manager's sku is owned, then disposes of the helper. A failed query
 * is logged, and the state and helper are left untouched.
 */
package com.solmevio.autobuser.manager;

import com.solmevio.autobuser.util.Logger;
import com.solmevio.autobuser.util.billing.BillingResult;
import com.solmevio.autobuser.util.billing.Inventory;
import com.solmevio.autobuser.util.billing.OnInventoryListener;

class InventoryHandler implements OnInventoryListener {
    final SetupFinishedHandler parent;

    InventoryHandler(SetupFinishedHandler setupFinishedHandler) {
        this.parent = setupFinishedHandler;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        if (result.isFailure()) {
            Logger.error(parent.manager.logTag, "onQueryInventoryFinished error: " + result);
        }
        else {
            // Checks only the single sku that the manager read from resources.
            boolean hasPurchase = inventory.hasPurchase(parent.manager.sku);
            if (hasPurchase) {
                PurchaseManager.purchaseState = PurchaseState.PURCHASED;
            }
            else {
                Logger.debug(parent.manager.logTag, "hasPurchase = false " + result);
                PurchaseManager.purchaseState = PurchaseState.NOT_PURCHASED;
            }
            parent.helper.dispose();
        }
    }
}
