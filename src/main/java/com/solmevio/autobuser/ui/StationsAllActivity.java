/*
 * Lists every station from StationRepository in a cursor adapter that a search box filters through
 * StationFilterQueryProvider. The click methods take the tapped view, whose tag holds its station
 * id as a Long. A row tap opens ArrivalsActivity with that id as the long extra station_id, and a
 * favourite toggle writes the new state at once. The adapter owns its cursor, which is closed on
 * destroy.
 */
package com.solmevio.autobuser.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.solmevio.autobuser.manager.PurchaseManager;
import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.Logger;
import com.google.ads.AdView;

public class StationsAllActivity extends Activity {
    
    //========================Fields==================================
    
    private final String tag = StationsAllActivity.class.getSimpleName();
    private EditText searchBox;
    private AdView adView;
    StationRepository stationDatabase;
    StationsCursorAdapter stationsAdapter;
    
    //=======================Methods==============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.stations_all);
        ListView list = (ListView) findViewById(R.id.stationsList);
        searchBox = (EditText) findViewById(R.id.editBox);
        adView = (AdView) findViewById(R.id.adView);
        stationDatabase = StationRepository.getInstance(this);
        StationFilterQueryProvider filterQueryProvider = new StationFilterQueryProvider(this);
        Cursor stations = stationDatabase.getAllStations();
        stationsAdapter = new StationsCursorAdapter(this, stations);
        // Filter requests go to the provider, which returns the cursor the adapter shows next.
        stationsAdapter.setFilterQueryProvider(filterQueryProvider);
        list.setAdapter(stationsAdapter);
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        // Keeps the keyboard hidden when the screen opens; it appears only once the search box is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    @Override
    protected void onDestroy() {
        // Closes whichever cursor the adapter holds now; the cursors that filtering replaced were
        // already closed by the adapter when it swapped them.
        stationsAdapter.getCursor().close();
        super.onDestroy();
    }
    
    public void onFavoriteClick(View favoriteBtn) {
        ToggleButton btn = (ToggleButton) favoriteBtn;
        // The tag must hold a Long; any other type throws ClassCastException.
        Long id = (Long) btn.getTag();
        stationDatabase.setFavorite(id, btn.isChecked());
    }
    
    public void onListItemClick(View listItem) {
        Logger.debug(tag, "onListItemClick: " + listItem.getId());
        Intent intent = new Intent(StationsAllActivity.this, ArrivalsActivity.class);
        Long stationId = (Long) listItem.getTag();
        // Unboxed to a primitive long because ArrivalsActivity reads it with getLong; a null tag
        // would throw here.
        intent.putExtra("station_id", stationId.longValue());
        startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        boolean isPurchased = PurchaseManager.getInstance(this).isPurchased();
        // Checked on each resume, so ads disappear once a purchase is recorded.
        if (isPurchased) {
            adView.setEnabled(false);
            adView.setVisibility(View.GONE);
        }
    }

}
