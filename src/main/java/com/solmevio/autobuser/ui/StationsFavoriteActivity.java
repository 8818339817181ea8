/*
 * Lists only favourite stations and keeps that list current. The query runs again after each
 * favourite toggle here and on every resume, since favourites can also change in the other tabs
 * and in ArrivalsActivity. Each new cursor replaces the old one through changeCursor, which closes
 * the previous cursor, and the last cursor is closed on destroy. A row tap opens ArrivalsActivity
 * with the row's Long tag as station_id, and an empty view appears when there are no favourites.
 */
package com.solmevio.autobuser.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.solmevio.autobuser.manager.PurchaseManager;
import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.Logger;
import com.google.ads.AdView;

public class StationsFavoriteActivity extends Activity {

    //================================Fields=======================================
    private StationsCursorAdapter stationsAdapter;
    private final String tag = StationsFavoriteActivity.class.getSimpleName();
    private StationRepository stationDatabase;
    private AdView adView;

    
    //========================Methods================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stations_favorite);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        ListView list = (ListView) findViewById(R.id.stationsList);
        list.setEmptyView(findViewById(R.id.empty_list_view));
        adView = (AdView) findViewById(R.id.adView);
        stationDatabase = StationRepository.getInstance(this);
        Cursor stations = stationDatabase.getFavoriteStations();
        stationsAdapter = new StationsCursorAdapter(this, stations);
        list.setAdapter(stationsAdapter);
    }
    
    @Override
    protected void onDestroy() {
        stationsAdapter.getCursor().close();
        super.onDestroy();
    }

    
    public void onFavoriteClick(View favoriteBtn) {
        ToggleButton btn = (ToggleButton) favoriteBtn;
        Long id = (Long) btn.getTag();
        stationDatabase.setFavorite(id, btn.isChecked());
        // Requery so a station that was just removed from favourites drops out of the list at
        // once.
        Cursor newCursor = stationDatabase.getFavoriteStations();
        stationsAdapter.changeCursor(newCursor);
    }
    
    public void onListItemClick(View listItem) {
        Logger.debug(tag, "onListItemClick: " + listItem.getId());
        Intent intent = new Intent(this, ArrivalsActivity.class);
        Long stationId = (Long) listItem.getTag();
        // Passed as a primitive long to match getLong in ArrivalsActivity.
        intent.putExtra("station_id", stationId.longValue());
        startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Picks up favourites changed while this tab was not visible.
        Cursor newCursor = stationDatabase.getFavoriteStations();
        stationsAdapter.changeCursor(newCursor);
        boolean isPurchased = PurchaseManager.getInstance(this).isPurchased();
        // Ads are hidden once the purchase state says purchased.
        if (isPurchased) {
            adView.setEnabled(false);
            adView.setVisibility(View.GONE);
        }
    }

}
