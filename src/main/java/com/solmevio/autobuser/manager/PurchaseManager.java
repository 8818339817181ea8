/*
 * Tracks whether the app's one sku has been bought, in a static state shared with the billing
 * callbacks. Constructing the manager starts setup, and SetupFinishedHandler and InventoryHandler
 * then set the state from owned purchases. setupBilling runs a separate chain:
 * BillingSetupHandler, checkInventory, PurchaseLauncher, launchPurchaseFlow, and finally
 * PurchaseResultHandler. The state stays UNKNDOWN until one of these callbacks finishes.
 */
package com.solmevio.autobuser.manager;

import android.app.Activity;
import android.content.Context;

import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.billing.BillingHelper;

import java.util.ArrayList;

public class PurchaseManager {

    final String logTag = PurchaseManager.class.getSimpleName();

    /**
     * Static and volatile because handlers write it directly from billing callbacks while readers
     * may be on other threads.
     */
    static volatile PurchaseState purchaseState = PurchaseState.UNKNDOWN;

    /**
     * Read from a string resource in the constructor; package-private so the handlers can read it.
     */
    String sku;

    private static volatile PurchaseManager INSTANCE;

    public PurchaseManager(Context context) {
        sku = context.getString(R.string.full_version_sku);
        BillingHelper helper = new BillingHelper(context, "YOUR_BASE64_PUBLIC_KEY");
        helper.startSetup(new SetupFinishedHandler(this, helper));
    }


    public static PurchaseManager getInstance(Context context) {
        if (INSTANCE != null) return INSTANCE;
        synchronized (CityManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new PurchaseManager(context);
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    final void checkInventory(BillingHelper helper, Activity activity) {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(this.sku);
        helper.queryInventoryForSkus(true, skus, new PurchaseLauncher(this,helper, activity, skus));
    }

    final void launchPurchaseFlow(BillingHelper helper, Activity activity, String sku) {
        helper.launchPurchaseFlow(activity, sku, 10001, new PurchaseResultHandler(this), "");
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    /**
     * Each call builds a fresh helper bound to the given activity, and the later purchase flow
     * runs on that helper.
     */
    public void setupBilling(Activity activity) {
        BillingHelper helper = new BillingHelper(activity, "YOUR_BASE64_PUBLIC_KEY");
        helper.startSetup(new BillingSetupHandler(this, activity, helper));
    }

    /**
     * Returns false while the state is still UNKNDOWN.
     */
    public boolean isPurchased() {
        return purchaseState == PurchaseState.PURCHASED;
    }
}
