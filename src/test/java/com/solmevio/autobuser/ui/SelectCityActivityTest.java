/*
 * Robolectric tests of the first-run city chooser. Picking a city shows the warning and the OK
 * button. OK needs a connection, and then saves the city's name and abbreviation, opens the fill
 * screen and finishes. An already filled database skips the chooser straight to the tabs.
 */
package com.solmevio.autobuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import com.solmevio.autobuser.TestSupport;
import com.solmevio.autobuser.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void choosingCityOpensFillOnlyWithConnection() {
        SelectCityActivity activity = Robolectric.setupActivity(SelectCityActivity.class);
        Spinner spinner = activity.findViewById(R.id.spinner);
        View warning = activity.findViewById(R.id.warningText);
        View button = activity.findViewById(R.id.okButton);
        // Five entries, and with the initial selection the OK button stays hidden.
        assertEquals(5, spinner.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());

        spinner.setSelection(1);
        // idle lets the selection callback run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        // Without a connection, the click shows a dialog and starts nothing.
        TestSupport.setConnected(false);
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        TestSupport.setConnected(true);
        button.performClick();
        assertEquals(DatabaseFillActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String city = (String) spinner.getSelectedItem();
        // The name is the spinner's selected text, and the abbreviation is the value the
        // activity's cities map holds for that name.
        assertEquals(city, prefs.getString("key_city_name", null));
        assertEquals(activity.cities.get(city), prefs.getString("key_city_abbr", null));
        // The chooser finishes once the fill screen is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filledDatabaseOpensTabsAtOnce() {
        TestSupport.setDatabaseFilled();
        // Only create runs, which is enough for the chooser to start the tabs and finish.
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).create().get();
        assertEquals(StationsTabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
