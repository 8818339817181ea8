/*
 * Lists stations near the device's position, switching between three panels: a no-provider notice,
 * a waiting animation and the station list. onResume chooses the panel. With no provider enabled,
 * only the notice shows and no updates start. With no known position the animation runs; otherwise
 * nearby stations for the last location show at once. While resumed, LocationTracker delivers
 * fixes to onLocation, which queries nearby stations and passes the cursor to
 * NearbyStationsHandler as message 0 instead of touching views itself. Pausing stops the animation
 * and the updates.
 */
package com.solmevio.autobuser.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmevio.autobuser.manager.LocationCallback;
import com.solmevio.autobuser.manager.LocationTracker;
import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.ui.widget.DishAnimation;
import com.solmevio.autobuser.util.Logger;

public class StationsNearbyActivity extends Activity implements LocationCallback {

    //========================Fields==================================
    private final String tag = StationsNearbyActivity.class.getSimpleName();
    private final int defaultMode = 0;
    private LocationTracker locationFinder;
    StationsCursorAdapter nearbyAdapter;

    private View waitingView;
    private View noGpsView;
    private View stationsListWrapper;
    private TextView accuracyText;
    private DishAnimation dishAnimation;
    private StationRepository stationDatabase;
    //========================Methods=================================

    private final Handler nearbyHandler = new NearbyStationsHandler(this);

    /**
     * Does nothing until a position is known. Accuracy is rounded to a whole number of metres
     * before formatting, so 12.6 shows as 13.
     */
    final void showAccuracy() {
        Location location = locationFinder.getLastLocation();
        if (location != null) {
            String provider = location.getProvider() + " " + location.getAccuracy();
            accuracyText.setText(provider);
            String txt = String.format(getString(R.string.accuracy),
                    Math.round(location.getAccuracy()));
            accuracyText.setText(txt);
        }
    }

    /**
     * Shows only the waiting panel and starts its animation.
     */
    private void showWaiting() {
        noGpsView.setVisibility(View.GONE);
        stationsListWrapper.setVisibility(View.GONE);
        waitingView.setVisibility(View.VISIBLE);
        dishAnimation.start();
    }

    /**
     * Shows only the list and stops the animation that showWaiting started.
     */
    final void showStations() {
        dishAnimation.stop();
        noGpsView.setVisibility(View.GONE);
        waitingView.setVisibility(View.GONE);
        stationsListWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the notice, with the animation stopped.
     */
    private void showNoGps() {
        dishAnimation.stop();
        waitingView.setVisibility(View.GONE);
        stationsListWrapper.setVisibility(View.GONE);
        noGpsView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onLocation(Location location) {
        // The query runs here where the fix arrives, and the cursor travels in the message's obj.
        Cursor stations = locationFinder.getNearbyStations();
        Message msg = nearbyHandler.obtainMessage(0, stations);
        msg.sendToTarget();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stations_nearby);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        stationDatabase = StationRepository.getInstance(this);
        ListView list = (ListView) findViewById(R.id.stationsList);
        list.setEmptyView(findViewById(R.id.empty_list_view));
        locationFinder = LocationTracker.getInstance(this);
        waitingView = findViewById(R.id.waitingLocation);
        stationsListWrapper = findViewById(R.id.stationsListWrapper);
        noGpsView = findViewById(R.id.noGps);
        accuracyText = (TextView) findViewById(R.id.accuracyTxt);
        
        dishAnimation = (DishAnimation) findViewById(R.id.dish);
        // No cursor yet; onResume supplies one through changeCursor once a position is known.
        nearbyAdapter = new StationsCursorAdapter(this, null);
        list.setAdapter(nearbyAdapter);
    }


    public void onFavoriteClick(View favoriteBtn) {
        ToggleButton btn = (ToggleButton) favoriteBtn;
        Long id = (Long) btn.getTag();
        stationDatabase.setFavorite(id, btn.isChecked());
    }

    public void onListItemClick(View listItem) {
        Logger.debug(tag, "onListItemClick: " + listItem.getId());
        Intent intent = new Intent(StationsNearbyActivity.this, ArrivalsActivity.class);
        Long stationId = (Long) listItem.getTag();
        intent.putExtra("station_id", stationId.longValue());
        startActivity(intent);
    }
    
    @Override
    protected void onPause() {
        dishAnimation.stop();
        locationFinder.stopUpdates();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from location settings re-evaluates the panels.
        boolean isEnabled = locationFinder.isAnyProviderEnabled();
        if (!isEnabled) {
            showNoGps();
        } else {
            Location lastLocation = locationFinder.getLastLocation();
            if (lastLocation == null) {
                showWaiting();
            } else {
                showStations();
                Cursor newCursor = locationFinder.getNearbyStations();
                // changeCursor closes the previous cursor.
                nearbyAdapter.changeCursor(newCursor);
                showAccuracy();
            }
            // Updates start only when a provider is enabled, and onPause stops them.
            locationFinder.startUpdates(this);
        }
    }
    
    public void onSettingsClick(View settingsBtn) {
        // Opens the system location settings; enabling a provider there takes effect on the next
        // resume.
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }
}
