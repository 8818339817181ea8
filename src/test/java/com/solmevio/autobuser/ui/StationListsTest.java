/*
 * Robolectric tests of the station list screens, run against the stations that setUp saves for the
 * chosen city. The first test checks that the tab host opens the nearby, favorite and all-stations
 * screens in that order, and that its options menu holds buy and feedback items. The second checks
 * that the all-stations list filters by typed text, that its star writes a favorite to the
 * repository, and that a row click opens arrivals for that station. The third checks that the
 * favorites list drops an unstarred row at once and shows its empty view when no rows remain. The
 * helpers build row views straight from the list's adapter and read them.
 */
package com.solmevio.autobuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmevio.autobuser.TestSupport;
import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric runs the activities, views and their shadows on the JVM, so no device or emulator is
 * needed.
 */
@RunWith(RobolectricTestRunner.class)
public class StationListsTest {

    /**
     * The favorites test reads the stored favorites back through this repository, so the star is
     * checked in the saved data and not only on the button.
     */
    private StationRepository repository;

    @Before
    public void setUp() throws Exception {
        // This runs before every test, in this order. The four-row count and the ids 101, 102 and
        // 203 used below all come from the stations saved here.
        TestSupport.reset();
        TestSupport.chooseCity();
        TestSupport.saveStations();
        repository = StationRepository.getInstance(TestSupport.context());
    }

    private static ListAdapter adapter(Activity activity) {
        // The adapter is looked up again on each call, so every waitFor poll reads the list's
        // current count.
        return ((ListView) activity.findViewById(R.id.stationsList)).getAdapter();
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.stationsList);
        // The row view is built for the position with no view to recycle. Each call therefore
        // returns a new view, which the test can read or click even if the list was never laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) {
        // The station name is the text of the row's first line.
        return ((TextView) row.findViewById(R.id.line1)).getText().toString();
    }

    @Test
    public void tabsOpenTheirScreensAndMenuHoldsBuyAndFeedback() {
        StationsTabActivity activity = Robolectric.setupActivity(StationsTabActivity.class);
        TabHost tabs = activity.getTabHost();
        // A newly created tab activity starts on its first tab.
        assertEquals(0, tabs.getCurrentTab());
        // Tags and screen classes are paired by index, so both arrays must follow the tab order.
        String[] tags = {"nearby", "favorites", "all"};
        List<Class<? extends Activity>> screens = Arrays.asList(StationsNearbyActivity.class, StationsFavoriteActivity.class,
                StationsAllActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            tabs.setCurrentTab(i);
            assertEquals(tags[i], tabs.getCurrentTabTag());
            // The tab spec's shadow is the way to reach the intent that the tab launches as its
            // content.
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
            Intent content = spec.getContentAsIntent();
            assertEquals(screens.get(i).getName(), content.getComponent().getClassName());
            // The screen is built from the same intent the tab holds, which proves that the intent
            // starts a screen with a station list.
            assertNotNull(Robolectric.buildActivity(screens.get(i), content).setup().get().findViewById(R.id.stationsList));
        }
        RoboMenu menu = new RoboMenu(activity);
        // The menu is both created and prepared, as the framework does, so items added in either
        // step are present.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_item_buy));
        assertNotNull(menu.findItem(R.id.menu_item_feedback));
    }

    @Test
    public void allStationsFilterByNameStarAndOpenArrivals() throws Exception {
        StationsAllActivity activity = Robolectric.setupActivity(StationsAllActivity.class);
        ListAdapter adapter = adapter(activity);
        // All four saved stations are listed before any filter is applied.
        assertEquals(4, adapter.getCount());
        assertEquals("Кремль", name(row(activity, 0)));
        // The second line holds the direction text. Rows 0 and 2 pin two different values of it.
        assertEquals("в сторону: Площадь Тукая", ((TextView) row(activity, 0).findViewById(R.id.line2)).getText().toString());
        assertEquals("в сторону: конечная", ((TextView) row(activity, 2).findViewById(R.id.line2)).getText().toString());

        EditText search = activity.findViewById(R.id.editBox);
        // This mixed-case text matches the second word of "Площадь Тукая", so the filter ignores
        // letter case and matches inside a name, not only at its start.
        search.setText("тУКА");
        // Filtering finishes later than setText, so the test polls until exactly one row is left.
        TestSupport.waitFor(() -> adapter(activity).getCount() == 1);
        assertEquals("Площадь Тукая", name(row(activity, 0)));

        ToggleButton star = row(activity, 0).findViewById(R.id.btn_favorite);
        // The star is read back from the same view that was clicked, because row() returns a new
        // view on every call.
        star.performClick();
        assertTrue(star.isChecked());
        Cursor favorites = repository.getFavoriteStations();
        // Only the starred station is stored as a favorite, and its _id, 102, is that of the
        // filtered row.
        assertEquals(1, favorites.getCount());
        favorites.moveToFirst();
        assertEquals(102, favorites.getLong(favorites.getColumnIndex("_id")));
        // The cursor is closed here because the test opened it.
        favorites.close();

        // A click on the row view must start arrivals for the station it shows.
        row(activity, 0).performClick();
        Intent arrivals = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArrivalsActivity.class.getName(), arrivals.getComponent().getClassName());
        // The default of 0 means a missing station_id extra also fails this check.
        assertEquals(102L, arrivals.getLongExtra("station_id", 0));

        search.setText("");
        // Clearing the text restores all four rows, again after a wait.
        TestSupport.waitFor(() -> adapter(activity).getCount() == 4);
    }

    @Test
    public void unstarredFavoriteLeavesAtOnceAndEmptyViewShows() {
        // Both favorites are stored before the activity is created, so the list loads with two
        // rows.
        repository.setFavorite(101, true);
        repository.setFavorite(203, true);
        StationsFavoriteActivity activity = Robolectric.setupActivity(StationsFavoriteActivity.class);
        View empty = activity.findViewById(R.id.empty_list_view);
        assertEquals(2, adapter(activity).getCount());
        // While the list has rows, the empty view is GONE.
        assertEquals(View.GONE, empty.getVisibility());

        // No waitFor follows this click: the row must leave the list as soon as the star is
        // clicked.
        row(activity, 0).findViewById(R.id.btn_favorite).performClick();
        assertEquals(1, adapter(activity).getCount());
        // The remaining row is "Цирк", so the first click removed the other favorite.
        assertEquals("Цирк", name(row(activity, 0)));

        row(activity, 0).findViewById(R.id.btn_favorite).performClick();
        assertEquals(0, adapter(activity).getCount());
        // With the last favorite unstarred, the count drops to zero and the empty view becomes
        // VISIBLE.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
