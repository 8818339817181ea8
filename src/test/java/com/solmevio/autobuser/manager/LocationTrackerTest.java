package com.solmevio.autobuser.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.solmevio.autobuser.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    private static Location fix(long time, float accuracy) {
        Location location = new Location("gps");
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void betterLocationRules() throws Exception {
        TestSupport.reset();
        LocationTracker tracker = LocationTracker.getInstance(TestSupport.context());
        long now = 1_000_000_000L;
        Location best = fix(now, 50);

        assertTrue(tracker.isBetterLocation(best, null));
        // Past the two-minute window time alone decides.
        assertTrue(tracker.isBetterLocation(fix(now + 150000, 900), best));
        assertFalse(tracker.isBetterLocation(fix(now - 150000, 5), best));
        // Within it, an equal or better accuracy wins even when older.
        assertTrue(tracker.isBetterLocation(fix(now - 1000, 50.9f), best));
        assertFalse(tracker.isBetterLocation(fix(now - 1000, 60), best));
        // A newer, less accurate fix wins only within the accuracy criteria.
        assertTrue(tracker.isBetterLocation(fix(now + 1000, 250), best));
        assertFalse(tracker.isBetterLocation(fix(now + 1000, 251), best));
    }
}
