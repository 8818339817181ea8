// Stand-in for the in-app billing service (it answers unpaid): setup callback.
package com.solmevio.autobuser.util.billing;

public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
