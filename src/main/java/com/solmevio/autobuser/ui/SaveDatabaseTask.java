/*
 * Final step of the database fill: on a background thread it writes each station from the
 * collected map to the repository and advances the progress bar, then on the main thread marks the
 * database filled in the default preferences and opens the stations screen.
 */
package com.solmevio.autobuser.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.solmevio.autobuser.db.StationRepository;
import com.solmevio.transit.StopInfo;

import java.util.ArrayList;
import java.util.HashMap;

class SaveDatabaseTask extends AsyncTask<HashMap<String, StopInfo>, Integer, Void>
{
	// === FIELDS ===
	
	// parent activity
	final DatabaseFillActivity activity;
	
	// === METHODS ===

	SaveDatabaseTask(DatabaseFillActivity activity)
	{
		this.activity = activity;
	}
	
	// Saves station map to database
	/* params[0] - stations HashMap */
	protected Void saveMap(HashMap<String, StopInfo>... params)
	{
		HashMap<String, StopInfo> stationMap = params[0];
		
		// Only the map values are saved; since the build step keys stops by their id, each stop is
		// saved once.
		ArrayList<StopInfo> stationList = new ArrayList<StopInfo>(
			stationMap.values());
		StationRepository stationRepository = 
			StationRepository.getInstance(activity.getApplicationContext());
		
		stationRepository.saveStations(stationList);
		
		// This is the second of the two extra steps the progress bar reserves beyond the route
		// count, so after it the bar reaches its maximum.
		publishProgress(0);
		
		return null;
	}
	
	// Mark database as filled and open stations screen
	protected void onSaved(Void result)
	{
		SharedPreferences sharedPreferences = 
			PreferenceManager.getDefaultSharedPreferences(activity);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("key_database_filled", true);
		// commit writes synchronously, so the flag is stored before the next screen starts.
		editor.commit();
		
		activity.startActivity(new Intent(activity, StationsTabActivity.class));
		// Finishing closes the fill screen, so going back does not return to it.
		activity.finish();
	}
	
	protected void onProgress(Integer... progress)
	{
		activity.progressBar.advance();
	}

	@Override
	protected Void doInBackground(HashMap<String, StopInfo>... params)
	{
		return saveMap(params);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		onSaved(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		onProgress(values);
	}
}
