/*
 * Takes fixes from one location source and passes each to the tracker only when it beats the
 * tracker's last accepted fix. Provider status changes are only logged. The tracker creates a
 * separate instance for each source.
 */
package com.solmevio.autobuser.manager;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.solmevio.autobuser.util.Logger;

class GpsLocationListener implements LocationListener {

    final LocationTracker tracker;

    GpsLocationListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLocationChanged(Location loc) {
        Logger.debug(LocationTracker.logTag, "onLocationChanged: accuracy: " + loc.getAccuracy());
        // Replaces the provider's timestamp with the current wall-clock time, so isBetterLocation
        // compares arrival times; even a cached old fix counts as new.
        loc.setTime(System.currentTimeMillis());
        if (tracker.isBetterLocation(loc, tracker.lastLocation)) tracker.updateLocation(loc);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.info(LocationTracker.logTag, "onProviderDisabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.info(LocationTracker.logTag, "onProviderEnabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.info(LocationTracker.logTag, "onStatusChanged: " + provider + " " + status);
    }
}
