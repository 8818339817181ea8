/*
 * Robolectric tests of the paid upgrade and the feedback menu item. The purchase test first clicks
 * buy while the billing helper reports full_version as not owned, and checks that the free limits
 * stay: the buy item, the ad and three arrivals. It then marks the item owned and clicks again,
 * after which the state is PURCHASED and the limits lift. The feedback test checks that the mail
 * intent starts only with a network connection, and that the no-connection dialog shows otherwise.
 */
package com.solmevio.autobuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solmevio.autobuser.TestSupport;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.manager.PurchaseManager;
import com.solmevio.autobuser.manager.PurchaseState;
import com.solmevio.autobuser.util.billing.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndFeedbackTest {

    private TransitServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.chooseCity();
        TestSupport.saveStations();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // reset does not touch ownership set through BillingHelper, so it is cleared here for the
        // next test.
        BillingHelper.setOwnedForTest("full_version", false);
        server.stop();
    }

    private static RoboMenu preparedMenu(StationsTabActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Both calls run on a new menu, so the result reflects the purchase state at the moment of
        // the call.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static int adVisibility() {
        // Each call creates a new screen, so its ad visibility is decided by the state at that
        // moment.
        return Robolectric.setupActivity(StationsAllActivity.class).findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void unpaidStaysFreeAndPaidLiftsBuyAdsAndLimit() throws Exception {
        StationsTabActivity tabs = Robolectric.setupActivity(StationsTabActivity.class);
        PurchaseManager purchases = PurchaseManager.getInstance(tabs);
        assertEquals(PurchaseState.NOT_PURCHASED, purchases.getPurchaseState());
        shadowOf(tabs).clickMenuItem(R.id.menu_item_buy);
        ArrivalsActivity arrivals = ArrivalsActivityTest.open().get();
        TestSupport.waitFor(() -> ArrivalsActivityTest.list(arrivals).getAdapter().getCount() > 0);
        arrivals.findViewById(R.id.buyButton).performClick();
        // With nothing owned, neither the menu item nor the arrivals screen's buy button changes
        // the state.
        assertEquals(PurchaseState.NOT_PURCHASED, purchases.getPurchaseState());
        assertNotNull(preparedMenu(tabs).findItem(R.id.menu_item_buy));
        assertEquals(View.VISIBLE, adVisibility());
        // The arrivals screen opened while unpaid still lists three buses.
        assertEquals(3, ArrivalsActivityTest.list(arrivals).getAdapter().getCount());

        BillingHelper.setOwnedForTest("full_version", true);
        // The same menu click now finds the item owned and moves the state to PURCHASED.
        shadowOf(tabs).clickMenuItem(R.id.menu_item_buy);
        assertEquals(PurchaseState.PURCHASED, purchases.getPurchaseState());
        assertNull(preparedMenu(tabs).findItem(R.id.menu_item_buy));
        assertEquals(View.GONE, adVisibility());
        // A newly opened arrivals screen lists all four buses and hides both the note and the ad.
        ArrivalsActivity full = ArrivalsActivityTest.open().get();
        ListView list = ArrivalsActivityTest.list(full);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, full.findViewById(R.id.freeVersionNoteLayout).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void feedbackMailsOnlyWithConnection() {
        StationsTabActivity tabs = Robolectric.setupActivity(StationsTabActivity.class);
        // The connection is cut after the screen opens, so only the feedback click sees it.
        TestSupport.setConnected(false);
        shadowOf(tabs).clickMenuItem(R.id.menu_item_feedback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A null next intent means nothing was started.
        assertNull(shadowOf(tabs).getNextStartedActivity());

        TestSupport.setConnected(true);
        shadowOf(tabs).clickMenuItem(R.id.menu_item_feedback);
        Intent mail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address comes from the feedback_email string resource.
        assertEquals("mailto:feedback@solmevio.com", mail.getDataString());
    }
}
