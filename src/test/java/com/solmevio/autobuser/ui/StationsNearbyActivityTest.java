/*
 * Robolectric tests of the nearby-stations screen. With both location providers off, the screen
 * shows a prompt whose button opens the system location settings. With the providers on, it waits
 * for a fix and then lists stations nearest first, along with the fix's accuracy in metres. The
 * second test sends no GPS fix: it starts the local TransitServer and fakes Wi-Fi scan results,
 * and the fix derived from those networks must fill the same list. Unlike StationListsTest, setUp
 * here saves stations without choosing a city.
 */
package com.solmevio.autobuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmevio.autobuser.TestSupport;
import com.solmevio.autobuser.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class StationsNearbyActivityTest {

    /**
     * Only the Wi-Fi test starts a server, so this field stays null in the other test.
     */
    private TransitServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.saveStations();
    }

    @After
    public void tearDown() {
        // The null check covers the test that never starts the server.
        if (server != null) server.stop();
    }

    private static void setProviders(boolean enabled) {
        LocationManager manager = (LocationManager) TestSupport.context()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched together, so the screen sees either none or both of them
        // enabled.
        shadowOf(manager).setProviderEnabled("gps", enabled);
        shadowOf(manager).setProviderEnabled("network", enabled);
    }

    private static ScanResult network(String mac, int level) {
        // Only BSSID and level are set, the two fields the locator request is built from here. All
        // other fields keep their defaults.
        ScanResult result = new ScanResult();
        result.BSSID = mac;
        result.level = level;
        return result;
    }

    /** The names in the nearby list, in order. */
    private static String names(StationsNearbyActivity activity) {
        ListView list = activity.findViewById(R.id.stationsList);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no view to recycle. Each name is followed by
            // ';', so two rows give "A;B;" and an empty list gives "".
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.line1)).getText()).append(';');
        }
        return names.toString();
    }

    private static boolean shown(StationsNearbyActivity activity, int id) {
        // INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void noProviderShowsSettingsThenWaitsThenListsNearestFirst() throws Exception {
        setProviders(false);
        // With both providers off, the screen shows the noGps prompt instead of waiting for a
        // location.
        StationsNearbyActivity off = Robolectric.setupActivity(StationsNearbyActivity.class);
        assertTrue(shown(off, R.id.noGps));
        off.findViewById(R.id.settingsButton).performClick();
        // The settings button must start the platform's location source settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(off).getNextStartedActivity().getAction());

        setProviders(true);
        // A new activity is created after the providers are enabled. Until a fix arrives, it shows
        // the waiting view.
        StationsNearbyActivity activity = Robolectric.setupActivity(StationsNearbyActivity.class);
        assertTrue(shown(activity, R.id.waitingLocation));

        Location fix = new Location("gps");
        fix.setLatitude(55.7940);
        fix.setLongitude(49.1100);
        // An accuracy of 23.6 m is shown below as 24 m, so the value is rounded to whole metres,
        // not truncated.
        fix.setAccuracy(23.6f);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The shadow passes this fix to the listeners that the activity registered with the
        // manager.
        shadowOf(manager).simulateLocation(fix);
        // The list appears only after the fix has been handled, so the test polls for its wrapper
        // to become visible.
        TestSupport.waitFor(() -> shown(activity, R.id.stationsListWrapper));
        // For this point, only these two stations are listed, with Кремль first.
        assertEquals("Кремль;Площадь Тукая;", names(activity));
        assertEquals("Точность: 24 м",
                ((TextView) activity.findViewById(R.id.accuracyTxt)).getText().toString());
    }

    @Test
    public void yandexFixFromWifiReachesNearbyList() throws Exception {
        // The server answers the Wi-Fi locator request that the screen sends.
        server = TestSupport.startServer();
        setProviders(true);
        WifiManager wifi = (WifiManager) TestSupport.context().getSystemService(Context.WIFI_SERVICE);
        // The first two addresses differ in letter case. TransitServer lowercases every address
        // before it looks one up, so case does not affect the match.
        shadowOf(wifi).setScanResults(Arrays.asList(network("00:1a:2b:3c:4d:01", -50),
                network("00:1A:2B:3C:4D:02", -70), network("aa:bb:cc:dd:ee:ff", -40)));

        // No GPS fix is simulated here, so the list can only come from the locator's answer.
        StationsNearbyActivity activity = Robolectric.setupActivity(StationsNearbyActivity.class);
        TestSupport.waitFor(() -> shown(activity, R.id.stationsListWrapper));
        assertEquals("Кремль;Площадь Тукая;", names(activity));
        // The server reports a precision of 20 m plus the signal-weighted spread of the matched
        // access points, rounded to whole metres, so 391 m means a spread of about 371 m.
        assertEquals("Точность: 391 м",
                ((TextView) activity.findViewById(R.id.accuracyTxt)).getText().toString());
    }
}
