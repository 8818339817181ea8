/*
 * Shows upcoming arrivals for one station, named by the long extra "station_id", and reloads them
 * on a countdown. loadArrivals asks CityManager for data through an ArrivalsCallback, which posts
 * results, failures or retries to ArrivalsHandler. After results arrive, showArrivals starts a
 * one-second tick that advances the progress bar until it wraps, and the wrap triggers the next
 * load. The retry counter, the attempt limit and the handler are package-visible so the callback
 * and the handler can share them with this activity. Pausing drops every queued message; resuming
 * starts a fresh load, or shows a dialog that closes the screen when offline.
 */
package com.solmevio.autobuser.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.solmevio.autobuser.manager.CityManager;
import com.solmevio.autobuser.manager.PurchaseManager;
import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.DialogUtils;
import com.solmevio.autobuser.util.NetworkUtils;
import com.solmevio.transit.ResultCallback;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ArrivalsActivity extends Activity {

    //==========================Fields=========================
    final String tag = StationsAllActivity.class.getSimpleName();
    private StationRepository stationDatabase;
    private ArrivalsAdapter arrivalsAdapter;
    private ProgressBar progressBar;
    private AdView adView;
    /**
     * Shared with ArrivalsCallback, which increments it on each error and clears it on success.
     */
    AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Attempt limit from resources: errors are retried while the counter stays below it.
     */
    int networkAttempts;
    private TextView updateTimeText;
    /**
     * Seconds between reloads, also used as the progress bar's maximum.
     */
    private int updateTimeoutSec;
    /**
     * Its second child is shown while a request runs, and the first again once results or a final
     * error arrive.
     */
    ViewSwitcher updateSwitcher;
    private TextView emptyListText;
    private View freeVersionNote;
    /**
     * Rows shown without a purchase; read once in onCreate.
     */
    private int freeVersionLimit;
    private long stationId;

    //========================Methods===========================
    Handler handler = new ArrivalsHandler(this);
    

    /**
     * Shows time remaining, not time elapsed. The argument is the progress value, so with a
     * 30-second timeout and progress 5 the text gets 25.
     */
    private void updateCountdownText(int secondsLeft) {
        String str = getString(R.string.arrivals_next_update_text);
        String text = String.format(str, updateTimeoutSec - secondsLeft);
        updateTimeText.setText(text);
    }

    final void showError(int errorCode, String errorMessage) {
        String text = "Error " + errorCode + "-" + errorMessage;
        Toast errorToast = Toast.makeText(getApplicationContext(),
                text, Toast.LENGTH_LONG);
        errorToast.show();
    }


    void showArrivals(ArrayList arrivals) {
        emptyListText.setText(getString(R.string.arrivals_empty_list_txt));
        // Returns from the child that loadArrivals showed to the first one.
        updateSwitcher.showPrevious();
        // showing free version note if needed
        boolean isPurchased = PurchaseManager.getInstance(this).isPurchased();
        // -1 is passed when purchased; otherwise the free limit drives both the note and the
        // adapter.
        int adapterViewLimit = isPurchased == true ? -1 : freeVersionLimit;
        // Example: with a limit of 5, 7 arrivals show the note and 5 arrivals hide it.
        if (!isPurchased && arrivals.size() > adapterViewLimit) {
            freeVersionNote.setVisibility(View.VISIBLE);
        } else {
            freeVersionNote.setVisibility(View.GONE);
        }
        arrivalsAdapter.updateArrivals(arrivals, adapterViewLimit);
        // next progress tick in one second
        handler.sendEmptyMessageDelayed(2, 1000L);
    }

    /**
     * Called once per tick. It adds one to the progress, wraps to 0 after passing the timeout, and
     * returns true on the wrap so the caller reloads. With a 30-second timeout, progress 30
     * becomes 31, wraps to 0 and returns true, so a full cycle takes 31 ticks.
     */
    final boolean advanceProgress() {
        int currentProgress;
        boolean isLimitReached;
        currentProgress = progressBar.getProgress() + 1;
        isLimitReached = currentProgress > updateTimeoutSec;
        currentProgress = isLimitReached ? 0 : currentProgress;
        updateCountdownText(currentProgress);
        progressBar.setProgress(currentProgress);
        return isLimitReached;
    }

    
    /**
     * Starts one request and resets the countdown text to the full timeout. Each caller reaches it
     * with no tick queued, and ticks restart only when showArrivals runs. The callback's messages
     * come back through handler.
     */
    final void loadArrivals() {
        updateCountdownText(0);
        updateSwitcher.setDisplayedChild(1);
        ListView list = (ListView) findViewById(R.id.arrivalsList);
        list.setEmptyView(findViewById(R.id.empty_list_view));
        CityManager provider = CityManager.getInstance(this);
        ResultCallback resultCallback = new ArrivalsCallback(this);
        provider.requestArrivals(stationId, resultCallback);
    }

    

    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result comes back, the screen closes if the network is gone.
        boolean isConnected = NetworkUtils.isConnected(this);
        if (!isConnected) {
            finish();
        }
    }

    
    /**
     * Purchase state is read again on the next resume for ads and in showArrivals for the row
     * limit.
     */
    public void onBuyButtonClick(View view) {
        PurchaseManager.getInstance(this).setupBilling(this);
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrivals);
        freeVersionLimit = getResources().getInteger(R.integer.free_version_arrivals_limit);

        CityManager.getInstance(this).restoreCity();
        stationDatabase = StationRepository.getInstance(this);
        networkAttempts = getResources().getInteger(R.integer.network_attemps);
        updateTimeoutSec = getResources().getInteger(R.integer.arrivals_update_timeout_sec);
        // initializing UI elements
        TextView freeNoteView = (TextView) findViewById(R.id.freeVersionNoteText);
        String freeNoteFormat = getString(R.string.free_version_limits);
        String freeNoteText = String.format(freeNoteFormat, freeVersionLimit);
        freeNoteView.setText(freeNoteText);
        emptyListText = (TextView) findViewById(R.id.empty_list_view);
        freeVersionNote = findViewById(R.id.freeVersionNoteLayout);
        updateSwitcher = (ViewSwitcher) findViewById(R.id.updateSwitcher);
        progressBar = (ProgressBar) findViewById(R.id.progressToUpdate);
        adView = (AdView) findViewById(R.id.adView);
        updateTimeText = (TextView) findViewById(R.id.updateTime);
        // The bar counts seconds, from 0 to the timeout.
        progressBar.setMax(updateTimeoutSec);
        updateCountdownText(0);
        // Left blank until the first result, so the empty view shows no message while loading;
        // showArrivals sets the real text.
        emptyListText.setText("");
        // initializing list adapter
        ListView list = (ListView) findViewById(R.id.arrivalsList);
        ArrayList arrivals = new ArrayList();
        // Starts empty; showArrivals fills it.
        arrivalsAdapter = new ArrivalsAdapter(this, arrivals);
        list.setAdapter(arrivalsAdapter);
        // initializing face
        TextView line1 = (TextView) findViewById(R.id.line1);
        TextView line2 = (TextView) findViewById(R.id.line2);
        ToggleButton btn = (ToggleButton) findViewById(R.id.btn_favorite);
        Bundle extras = getIntent().getExtras();
        // Precondition: the starting intent carries this long extra, as the station lists set it.
        stationId = extras.getLong("station_id");
        String query = " where _id=" + stationId;
        // Looks up the station's row by id to fill the header lines and the favourite toggle.
        Cursor item = stationDatabase.getStationsWhere(query);
        item.moveToNext();
        String name = item.getString(item.getColumnIndex("name"));
        String nextStation =
                NetworkUtils.localizeName(this, item.getString(item.getColumnIndex("nextStationName")));
        line1.setText(name);
        line2.setText(nextStation);
        int isFavoriteCol = item.getColumnIndex("isFavorite");
        // isFavorite is stored as an int, with 1 meaning favourite.
        boolean isChecked = item.getInt(isFavoriteCol) == 1;
        btn.setChecked(isChecked);
        // The cursor is needed only for the header, so it is closed here.
        item.close();
        // Keeps the screen on while the countdown runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    
    public void onFavoriteClick(View favoriteBtn) {
        ToggleButton btn = (ToggleButton) favoriteBtn;
        boolean isChecked = btn.isChecked();
        // Writes the toggle's new state straight to the station row.
        stationDatabase.setFavorite(stationId, isChecked);
    }


    public void onListItemClick(View listItem) {
    }

    @Override
    protected void onPause() {
        // Drops queued ticks, retries and results, so no countdown or reload runs while paused;
        // onResume starts over.
        handler.removeCallbacksAndMessages(null);
        DialogUtils.dismissDialogs();
        super.onPause();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        boolean isConnected = NetworkUtils.isConnected(this);
        if (isConnected) {
            // Restarts the countdown from zero for the fresh load.
            progressBar.setProgress(0);
            loadArrivals();
        } else {
            DialogInterface.OnClickListener listener = new FinishClickListener(this);
            // The dialog's button closes this screen.
            DialogUtils.showNoConnection(this, listener);
        }
        boolean isPurchased = PurchaseManager.getInstance(this).isPurchased();
        // Checked on each resume, so a purchase made here hides the ads on the next resume.
        if (isPurchased) {
            adView.setEnabled(false);
            adView.setVisibility(View.GONE);
        }
    }

    

}
