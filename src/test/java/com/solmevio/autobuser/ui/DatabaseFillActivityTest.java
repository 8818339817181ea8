/*
 * Robolectric tests of the station download screen that follows a city choice. They cover a full
 * fill, a fill cut off part way by stopping the server and then resumed from the error dialog, and
 * cancelling that dialog. Completion is read from the key_database_filled preference, progress
 * from the screen's bar, and the saved stops through the repository. The interrupted case watches
 * the log stream to stop the server at a chosen point.
 */
package com.solmevio.autobuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.solmevio.autobuser.TestSupport;
import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.ui.dialog.ConnectionErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubserver.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseFillActivityTest {

    private TransitServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.chooseCity();
    }

    @After
    public void tearDown() {
        // ShadowLog.stream is static, so the capture one test installs is removed before the next.
        ShadowLog.stream = null;
        if (server != null) server.stop();
    }

    private static boolean filled() {
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.context())
                .getBoolean("key_database_filled", false);
    }

    private static ConnectionErrorDialog errorDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing ConnectionErrorDialog counts. Callers treat null as not shown yet, and a
        // dismissed dialog is ignored.
        return dialog instanceof ConnectionErrorDialog && dialog.isShowing()
                ? (ConnectionErrorDialog) dialog : null;
    }

    /** Each stop once; the next stop's name is the following stop of the last route that has it. */
    private static void assertStationsSaved() {
        Cursor all = StationRepository.getInstance(TestSupport.context()).getAllStations();
        // Seven distinct stops across the server's routes, with any stop on several routes stored
        // once.
        assertEquals(7, all.getCount());
        Cursor tukay = StationRepository.getInstance(TestSupport.context()).getStationsWhere(" where _id=102");
        assertTrue(tukay.moveToFirst());
        assertEquals("Площадь Тукая", tukay.getString(tukay.getColumnIndex("name")));
        assertEquals("Площадь Свободы", tukay.getString(tukay.getColumnIndex("nextStationName")));
        // Closes both cursors after the reads, so no query stays open.
        all.close();
        tukay.close();
    }

    @Test
    public void fillSavesEachStopOnceAndOpensTabs() throws Exception {
        server = TestSupport.startServer();
        DatabaseFillActivity activity = Robolectric.setupActivity(DatabaseFillActivity.class);
        // The screen finishes itself once the fill ends and the tabs screen has been started.
        TestSupport.waitFor(activity::isFinishing);

        assertTrue(filled());
        assertStationsSaved();
        // Maximum and progress are both 5, so every step of the fill advanced the bar once.
        assertEquals(5, activity.progressBar.getMax());
        assertEquals(5, activity.progressBar.getProgress());
        assertEquals(StationsTabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retryResumesAfterLastFinishedRoute() throws Exception {
        server = TestSupport.startServer();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The stand-in goes down once the first route's stops have come.
        ShadowLog.stream = new PrintStream(log, true) {
            @Override
            public synchronized void println(String line) {
                super.println(line);
                // The server field is read on every log line, so a second route 1 success would
                // stop the restarted server too. The resumed fill must not request route 1 again
                // for the test to pass.
                if (line.endsWith(": 1 OK")) server.stop();
            }
        };
        DatabaseFillActivity activity = Robolectric.setupActivity(DatabaseFillActivity.class);
        TestSupport.waitFor(() -> errorDialog() != null);
        // Route 2 was tried twice but not a third time before the dialog appeared, which bounds
        // the retries per route.
        assertTrue(log.toString().contains("request for 2 attempt 2"));
        assertFalse(log.toString().contains("request for 2 attempt 3"));
        // The bar stops at 2 and the flag stays unset, since a partial fill is not marked as done.
        assertEquals(2, activity.progressBar.getProgress());
        assertFalse(filled());

        server = TestSupport.startServer();
        // The action button restarts the fill with the server back up.
        errorDialog().findViewById(R.id.actionButton).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(filled());
        // split yields one more piece than there are matches, so minus one counts the route 1
        // attempts. Exactly one means the retry resumed after route 1.
        assertEquals(1, log.toString().split("request for 1 attempt").length - 1);
        assertStationsSaved();
    }

    @Test
    public void cancellingErrorDialogEndsScreen() throws Exception {
        // No server runs here, so the first request fails and the error dialog appears.
        DatabaseFillActivity activity = Robolectric.setupActivity(DatabaseFillActivity.class);
        TestSupport.waitFor(() -> errorDialog() != null);
        // Cancelling, unlike the action button, ends the screen, and the activity drops its
        // reference to the dialog.
        errorDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(activity.connectionErrorDialog);
        assertFalse(filled());
    }
}
