/*
 * Callback that a client registers with the tracker to receive each accepted location.
 */
package com.solmevio.autobuser.manager;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location loc);
}
