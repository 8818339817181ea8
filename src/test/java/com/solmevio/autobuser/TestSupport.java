/*
 * Helpers shared by the Robolectric tests. reset clears the app's singletons, the static purchase
 * state and the tracked dialog list through reflection, so each test builds fresh managers. The
 * other helpers set what the screens read when they start: the chosen city, four saved stations
 * with the filled flag, and the network state that ConnectivityManager reports. waitFor polls a
 * condition while draining the main looper, so results that background threads post reach the UI
 * before the assertions run.
 */
package com.solmevio.autobuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.manager.CityManager;
import com.solmevio.autobuser.manager.LocationTracker;
import com.solmevio.autobuser.manager.PurchaseManager;
import com.solmevio.autobuser.manager.PurchaseState;
import com.solmevio.autobuser.util.DialogUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.solmevio.transit.StopInfo;
import com.solmevio.transit.Stops;

import stubserver.TransitServer;

/** Resets the app's singletons between tests, and waits on the threads the app starts. */
public class TestSupport {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{CityManager.class, StationRepository.class,
                LocationTracker.class, PurchaseManager.class}) {
            // Each listed class must keep its singleton in a static field named INSTANCE.
            // Otherwise getDeclaredField throws and the test fails in setup.
            Field instance = c.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        }
        Field state = PurchaseManager.class.getDeclaredField("purchaseState");
        state.setAccessible(true);
        // Purchase state lives in its own static field, so nulling INSTANCE alone would carry a
        // purchase over into the next test.
        state.set(null, PurchaseState.UNKNDOWN);
        // Dialogs of an earlier test's windows are not this test's to dismiss.
        Field dialogs = DialogUtils.class.getDeclaredField("dialogs");
        dialogs.setAccessible(true);
        ((List<?>) dialogs.get(null)).clear();
    }

    /** Chooses the stand-in's city, as SelectCityActivity does. */
    public static void chooseCity() {
        CityManager.getInstance(context()).saveCity("Казань", "kazan");
    }

    public static TransitServer startServer() throws Exception {
        // Uses a fixed port and a fixed city file. A test that starts the server stops it in
        // tearDown before another can bind the port.
        return TransitServer.start(Paths.get("stubs/server/cities.txt"), 8089);
    }

    /** Four stops of the stand-in's city, saved as the fill saves them, and the filled flag. */
    public static void saveStations() throws Exception {
        // Stops 101 to 103 name one another in sequence, and a null next name marks a last stop.
        // NetworkUtils.localizeName shows a null next name as the last-station text.
        StationRepository.getInstance(context()).saveStations(new ArrayList<StopInfo>(Arrays.asList(
                Stops.stop(101, "Кремль", 55.7963, 49.1064, "Площадь Тукая"),
                Stops.stop(102, "Площадь Тукая", 55.7906, 49.1148, "Суконная слобода"),
                Stops.stop(103, "Суконная слобода", 55.7877, 49.1224, null),
                Stops.stop(203, "Цирк", 55.7850, 49.1395, null))));
        setDatabaseFilled();
    }

    public static void setDatabaseFilled() {
        // commit writes synchronously, so an activity created right after reads the flag as true.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("key_database_filled", true).commit();
    }

    public static void setConnected(boolean connected) {
        ConnectivityManager manager =
                (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what NetworkUtils.isConnected reports as disconnected. The
        // other branch gives a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs everything due on the main looper, including messages that background
            // threads posted since the last pass, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails with this message once the deadline has passed. The 20 ms sleep gives
            // background threads time between passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
