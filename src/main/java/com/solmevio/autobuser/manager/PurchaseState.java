/*
 * Purchase status values; UNKNDOWN holds until an inventory query or a purchase reports back.
 */
package com.solmevio.autobuser.manager;

public enum PurchaseState {
    UNKNDOWN,
    PURCHASED,
    NOT_PURCHASED
}
