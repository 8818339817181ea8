/*
 * Acts as the main screen after setup: a TabHost whose three tabs each host their own activity,
 * for nearby, favourite and all stations in that order. Each tab's indicator is inflated from one
 * layout with a title and an icon. The options menu offers purchase through PurchaseManager's
 * billing setup, and feedback, which needs a network connection. Once the purchase state is
 * PURCHASED, the buy item is removed before the menu is shown. Dialogs opened from here are
 * dismissed on pause.
 */
package com.solmevio.autobuser.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.solmevio.autobuser.manager.CityManager;
import com.solmevio.autobuser.manager.PurchaseManager;
import com.solmevio.autobuser.manager.PurchaseState;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.DialogUtils;
import com.solmevio.autobuser.util.NetworkUtils;

public class StationsTabActivity extends TabActivity {

    //=========================Fields===================================
    private final String tag = StationsTabActivity.class.getSimpleName();
    private PurchaseManager purchaseManager;
    private TabHost tabHost;

    //========================Methods===================================
    private View createTabIndicator(int icon, String title) {
        // Inflated without a parent; TabHost attaches the view when the tab is added. The icon
        // argument is a drawable resource id.
        LayoutInflater inflater = LayoutInflater.from(StationsTabActivity.this);
        View indicator = inflater.inflate(R.layout.tab, null);
        TextView titleView = (TextView) indicator.findViewById(R.id.tabTitle);
        titleView.setText(title);
        ImageView iconView = (ImageView) indicator.findViewById(R.id.tabIcon);
        Drawable drawable = getResources().getDrawable(icon);
        iconView.setImageDrawable(drawable);
        return indicator;
    }
    
    

    private void openPurchase() {
        purchaseManager.setupBilling(this);
    }

    private void openFeedback() {
        boolean isConnected = NetworkUtils.isConnected(this);
        if (isConnected) {
            NetworkUtils.sendFeedback(this);
        } else {
            // With no listener the dialog just closes.
            DialogUtils.showNoConnection(this, null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stations_tabed);
        tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_devider);

        // initializing tabs
        TabSpec nearby = tabHost.newTabSpec(getString(R.string.tab_tag_nearby));
        View nearbyIndicator = createTabIndicator(R.drawable.stations_nearby_icon_selector,
                getString(R.string.title_nearby));
        nearby.setIndicator(nearbyIndicator);
        // Content is an Intent, so each tab runs a separate activity.
        Intent nearbyIntent = new Intent(this, StationsNearbyActivity.class);
        nearby.setContent(nearbyIntent);
        // favorite tab spec
        TabSpec favorite = tabHost.newTabSpec(getString(R.string.tab_tag_fav));
        View favoriteIndicator = createTabIndicator(R.drawable.stations_fav_icon_selector,
                getString(R.string.title_favorites));
        favorite.setIndicator(favoriteIndicator);
        Intent favoriteIntent = new Intent(this, StationsFavoriteActivity.class);
        favorite.setContent(favoriteIntent);
        // all stations tab spec
        TabSpec all = tabHost.newTabSpec(getString(R.string.tab_tag_all));
        View allIndicator = createTabIndicator(R.drawable.stations_all_icon_selector,
                getString(R.string.title_all));
        all.setIndicator(allIndicator);
        Intent allIntent = new Intent(this, StationsAllActivity.class);
        all.setContent(allIntent);
        // The order of addTab sets the tab order, and the first tab added, nearby, is the one
        // shown at start.
        tabHost.addTab(nearby);
        tabHost.addTab(favorite);
        tabHost.addTab(all);
        CityManager.getInstance(this).restoreCity();
        // Assigned here so the menu callbacks, which run after onCreate, can use it.
        purchaseManager = PurchaseManager.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Buy and feedback count as handled; any other item goes to the superclass.
        boolean itemHandled = true;
        switch (item.getItemId()) {
        case R.id.menu_item_buy:
            openPurchase();
            break;
        case R.id.menu_item_feedback:
            openFeedback();
            break;
        default:
            itemHandled = super.onOptionsItemSelected(item);
            break;
        }
        return itemHandled;
    }

    @Override
    protected void onPause() {
        DialogUtils.dismissDialogs();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isHandled = true;
        // Runs before each display of the menu; once removed, the item stays gone from this menu
        // instance.
        if (purchaseManager.getPurchaseState() == PurchaseState.PURCHASED) {
            menu.removeItem(R.id.menu_item_buy);
        }
        return isHandled;
    }
}
