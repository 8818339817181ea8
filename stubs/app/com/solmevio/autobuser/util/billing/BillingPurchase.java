// Stand-in for the in-app billing service (it answers unpaid): a finished purchase.
package com.solmevio.autobuser.util.billing;

public class BillingPurchase {
}
