/*
 * Robolectric tests of the arrivals screen for stop 102, run against the local transit server.
 * They cover the first load and the free copy's limit of three buses, the 30-second countdown that
 * triggers a reload, retries and the error toast when no server answers, and the no-connection
 * dialog that closes the screen. setUp saves the city and stations, so the screen finds its stop
 * without a fill. Time moves by stepping the paused main looper, and waitFor covers the loads that
 * run in the background.
 */
package com.solmevio.autobuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmevio.autobuser.TestSupport;
import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class ArrivalsActivityTest {

    private TransitServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.chooseCity();
        TestSupport.saveStations();
    }

    @After
    public void tearDown() {
        // Only some tests start a server, and one starts it part way through.
        if (server != null) server.stop();
    }

    static ActivityController<ArrivalsActivity> open() {
        Intent intent = new Intent(TestSupport.context(), ArrivalsActivity.class)
                .putExtra("station_id", 102L);
        // setup runs the lifecycle up to resume, so the first load is already under way when the
        // controller returns.
        return Robolectric.buildActivity(ArrivalsActivity.class, intent).setup();
    }

    static ListView list(ArrivalsActivity activity) {
        return activity.findViewById(R.id.arrivalsList);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** One second at a time, as each countdown tick schedules the next. */
    private static void advanceSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void showsStationAndComingBusesAndReloadsOnCountdown() throws Exception {
        // Started before the screen opens, so the first load succeeds.
        server = TestSupport.startServer();
        ArrivalsActivity activity = open().get();
        TestSupport.waitFor(() -> list(activity).getAdapter().getCount() > 0);

        assertEquals("Площадь Тукая", text(activity.getWindow().getDecorView(), R.id.line1));
        assertEquals("Суконная слобода", text(activity.getWindow().getDecorView(), R.id.line2));
        ToggleButton star = activity.findViewById(R.id.btn_favorite);
        assertFalse(star.isChecked());
        // The click saves the stop as a favourite at once, so the repository already returns it.
        star.performClick();
        Cursor favorites = StationRepository.getInstance(activity).getFavoriteStations();
        assertEquals(1, favorites.getCount());
        favorites.close();

        // Four buses come to this stop; the free copy shows the three soonest, and its note.
        ListView list = list(activity);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Rows come soonest first: the first and third rows are both route 10, at under a minute
        // and at 2 minutes.
        assertEquals("10", text(first, R.id.routeName));
        assertEquals("меньше минуты", text(first, R.id.arrivalTime));
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("10", text(third, R.id.routeName));
        assertEquals("2 мин", text(third, R.id.arrivalTime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.freeVersionNoteLayout).getVisibility());

        // A completed load starts the countdown at 30. Thirty one-second steps bring it to 0,
        // while child 0, the countdown, is still displayed.
        assertEquals("Обновление через 30 с", text(activity.updateSwitcher, R.id.updateTime));
        advanceSeconds(30);
        assertEquals("Обновление через 0 с", text(activity.updateSwitcher, R.id.updateTime));
        assertEquals(0, activity.updateSwitcher.getDisplayedChild());
        // One task at a time, so that the reload's answer can't be shown before the check.
        long tick = SystemClock.uptimeMillis();
        // Stops at the first task that switches away from the countdown, which is when the reload
        // starts. The bound of 100 fails the test rather than looping forever.
        for (int i = 0; activity.updateSwitcher.getDisplayedChild() == 0; i++) {
            assertTrue(i < 100);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(SystemClock.uptimeMillis() - tick < 2000); // on the next second's tick
        // The reload's answer comes from the background and brings the countdown back. Three rows
        // again shows the refreshed list still keeps the free limit.
        TestSupport.waitFor(() -> activity.updateSwitcher.getDisplayedChild() == 0);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void failedLoadsRetryThenReportAndRecoverToCountdown() throws Exception {
        // No server runs in this test, so every load fails.
        ActivityController<ArrivalsActivity> screen = open();
        ArrivalsActivity activity = screen.get();
        // Steps one second at a time until the error toast appears. The sleep lets each failing
        // background request finish, and 500 bounds the wait.
        for (int i = 0; ShadowToast.getLatestToast() == null; i++) {
            assertTrue(i < 500);
            advanceSeconds(1);
            Thread.sleep(20);
        }
        // The toast comes after three attempts, and its text starts with the error code prefix.
        assertEquals(3, activity.retryCount.get());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error 1-"));
        // After the report, the switcher is back on the countdown rather than the loading view.
        assertEquals(0, activity.updateSwitcher.getDisplayedChild());

        // A load that succeeds after a retry leaves the countdown shown, not the loading view.
        activity.retryCount.set(0);
        // Pause and resume start a new load with the counter cleared. Waiting for one failed
        // attempt before starting the server makes the success come from a retry.
        screen.pause().resume();
        TestSupport.waitFor(() -> activity.retryCount.get() == 1);
        server = TestSupport.startServer();
        // Moves the looper on so the pending retry runs against the now-running server.
        advanceSeconds(1);
        TestSupport.waitFor(() -> list(activity).getAdapter().getCount() > 0);
        assertEquals(0, activity.updateSwitcher.getDisplayedChild());
    }

    @Test
    public void noConnectionDialogClosesScreen() {
        // With no active network, the screen shows the no-connection dialog instead of loading.
        TestSupport.setConnected(false);
        ArrivalsActivity activity = open().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
