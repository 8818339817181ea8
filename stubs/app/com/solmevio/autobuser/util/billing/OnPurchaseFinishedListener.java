// Stand-in for the in-app billing service (it answers unpaid): purchase callback.
package com.solmevio.autobuser.util.billing;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
}
