/*
 * Gathers device location from GPS, the network provider and a separate locator, and keeps the
 * best fix. For each accepted fix it finds the nearby stations ordered by distance. Listeners
 * running on one background looper call updateLocation after isBetterLocation approves a fix.
 * updateLocation rebuilds the station cursor and last location under the tracker's lock, then
 * notifies the callbacks outside it. startUpdates registers a callback and requests each source
 * once; stopUpdates removes only the GPS listener.
 */
package com.solmevio.autobuser.manager;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.manager.locator.YandexLocator;
import com.solmevio.autobuser.util.BoundingBox;
import com.solmevio.autobuser.util.GeoUtils;
import com.solmevio.autobuser.util.Logger;
import com.solmevio.autobuser.util.NetworkUtils;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationTracker {
    private final StationRepository stationRepository;

    static final String logTag = LocationTracker.class.getSimpleName();

    private final Context context;

    private final YandexLocator yandexLocator;

    private final GpsLocationListener gpsListener;

    private final GpsLocationListener networkListener;

    /**
     * Last accepted fix; null until the first one, which isBetterLocation then accepts without
     * comparison.
     */
    Location lastLocation;

    private final LocationManager locationManager;

    /**
     * These request flags make each source be requested at most once. stopUpdates resets only
     * gpsRequested.
     */
    private boolean networkRequested;

    /**
     * Maps distance to station id in ascending order. Two stations at exactly the same distance
     * collide, and the later row replaces the earlier one.
     */
    private TreeMap stationsByDistance;

    /**
     * Merged cursor of nearby stations in distance order; null before the first fix or when none
     * fall in the box.
     */
    private Cursor nearbyStations;

    /**
     * Background thread whose looper is handed to both LocationManager requests and to the
     * locator, so their callbacks run one at a time.
     */
    private final HandlerThread locationThread = new HandlerThread("LocationServiceWrapper mThread");

    private boolean yandexRequested;

    private static volatile LocationTracker INSTANCE;

    private boolean gpsRequested;

    /**
     * Milliseconds of time difference beyond which a fix counts as significantly newer or older.
     */
    private final int oldTimeCriteria;

    /**
     * Accuracy gap in meters up to which a newer but less accurate fix is still accepted.
     */
    private final int accuracyCriteria;

    /**
     * Copy-on-write, so notifyListeners can iterate while other threads add callbacks.
     */
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    private final int searchRadiusMeters;

    /**
     * Reached only through getInstance, which passes the application context. The thread is
     * started before any getLooper call.
     */
    private LocationTracker(final Context context) {
        Resources resources = context.getResources();
        this.searchRadiusMeters = resources.getInteger(R.integer.gps_search_raduis_meters);
        this.oldTimeCriteria = resources.getInteger(R.integer.location_old_time_criteria);
        this.accuracyCriteria = resources.getInteger(R.integer.location_accuracy_acceptance_criteria);
        locationThread.start();
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        this.context = context;
        gpsListener = new GpsLocationListener(this);
        networkListener = new GpsLocationListener(this);
        stationRepository = StationRepository.getInstance(this.context);
        // A third listener instance, separate from the two LocationManager ones, forwards the
        // locator's fixes.
        yandexLocator = new YandexLocator(context, new GpsLocationListener(this), locationThread.getLooper());
    }


    public static LocationTracker getInstance(Context context) {
        if (INSTANCE != null) return INSTANCE;
        synchronized (LocationTracker.class) {
            if (INSTANCE == null) {
                INSTANCE = new LocationTracker(context.getApplicationContext());
                return INSTANCE;
            }
        }
        return INSTANCE;
    }


    /**
     * Iterates a snapshot array and runs callbacks on the caller's thread, which is the location
     * thread for fixes from the listeners.
     */
    private void notifyListeners(Location loc) {
        for (Object listener: listeners.toArray()) {
            ((LocationCallback)listener).onLocation(loc);
        }
    }

    /**
     * The station lookup and the lastLocation write happen together under the lock, so a
     * synchronized reader never sees a half-done update. Notifying outside the lock keeps a slow
     * callback from blocking it.
     */
    void updateLocation(Location loc) {
        synchronized (this) {
            loadNearbyStations(loc);
            lastLocation = loc;
        }
        notifyListeners(loc);
    }

    /**
     * Skips a callback that is already registered, so repeated startUpdates calls do not cause
     * duplicate notifications.
     */
    private void addListener(LocationCallback cb) {
        if (!listeners.contains(cb)) {
            listeners.add(cb);
        }
    }

    /**
     * Queries the square bounding box around the fix, then computes the exact distance for each
     * row; nothing filters out box corners beyond the radius. For example, if rows at 120 and 45
     * are put in that order, values() still yields the id at 45 first.
     */
    private synchronized void loadNearbyStations(Location loc) {

        long t1 = SystemClock.uptimeMillis();

        TreeMap treeMap = new TreeMap();
        BoundingBox box = GeoUtils.getBoundingBox(loc.getLongitude(), loc.getLatitude(), searchRadiusMeters);
        Cursor cursor = stationRepository.getStationsInBounds(box.minLongitude, box.maxLongitude, box.minLatitude, box.maxLatitude);
        int latCol = cursor.getColumnIndex("latitude");
        int lonCol = cursor.getColumnIndex("longitude");
        int idCol = cursor.getColumnIndex("_id");
        while (cursor.moveToNext()) {
            double lon = cursor.getDouble(lonCol);
            double lat = cursor.getDouble(latCol);
            treeMap.put(
                    GeoUtils.distance(loc.getLongitude(), loc.getLatitude(), lon, lat),
                    cursor.getLong(idCol)
            );
        }
        cursor.close();
        // Ids in ascending distance; an empty map makes getStationsByIds return null.
        nearbyStations = stationRepository.getStationsByIds(new ArrayList(treeMap.values()));
        stationsByDistance = treeMap;
        long t2 = SystemClock.uptimeMillis();
        Logger.info(logTag, "getNearbyStations takes " + (t2 - t1) + " msec");
    }

    /**
     * Registers cb, then requests any source not yet requested; later calls mostly just add
     * callbacks. The locator is requested only while a network connection exists, so a later call
     * retries it.
     */
    public synchronized void startUpdates(final LocationCallback cb) {
        // do not start updates anyway if there is no any providers
        if (!isAnyProviderEnabled()) return;
        addListener(cb);
        Resources resources = context.getResources();
        int gpsFixTime = resources.getInteger(R.integer.gps_update_timeout_millis);
        int networkFixTime = resources.getInteger(R.integer.network_update_timeout_millis);
        int yandexFixTime = resources.getInteger(R.integer.yandex_update_timeout_millis);
        // Minimum movement in meters between updates, shared by the GPS and network requests.
        int minUpdateDist = resources.getInteger(R.integer.location_min_distance_update);
        if (!gpsRequested) {
            gpsRequested = true;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsFixTime, minUpdateDist, gpsListener, this.locationThread.getLooper());
        }
        if (!yandexRequested && NetworkUtils.isConnected(context)) {
            yandexRequested = true;
            yandexLocator.requestUpdates(yandexFixTime);
        }
        if (!networkRequested) {
            networkRequested = true;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, networkFixTime, minUpdateDist, networkListener, this.locationThread.getLooper());
        }
    }

    public boolean isAnyProviderEnabled() {
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Ranks a new fix against the current best. If oldTimeCriteria were 60000 and accuracyCriteria
     * 200, a fix 2 minutes newer would always win. One 30 s newer with accuracy 150 against 50
     * (delta 100) would win. The same fix 30 s older would lose, while an equally or more accurate
     * one within the window wins even when older.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > this.oldTimeCriteria;
        boolean isSignificantlyOlder = timeDelta < (-1 * this.oldTimeCriteria);
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is a radius, so a larger value is worse. The cast truncates toward zero, so a
        // difference of 0.6 or -0.6 becomes 0 and counts as more accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta <= 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > accuracyCriteria;

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate) {
            return true;
        }

        return false;
    }

    /**
     * Removes only the GPS listener; network and locator fixes keep arriving, so the next
     * startUpdates re-requests GPS alone.
     */
    public synchronized void stopUpdates() {
        if (!gpsRequested) Logger.warn(logTag, "stopGpsUpdating: already stopped");
        locationManager.removeUpdates(gpsListener);
        this.gpsRequested = false;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Returns the shared cursor object itself, which may be null.
     */
    public synchronized Cursor getNearbyStations() {
        return nearbyStations;
    }
}
