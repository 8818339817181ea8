package com.solmevio.autobuser.ui;

import android.os.AsyncTask;

import com.solmevio.autobuser.util.Logger;
import com.solmevio.autobuser.free.R;
import com.solmevio.transit.RouteInfo;
import com.solmevio.transit.StopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This step fetches stops route by route. activity.lastFinishedRoute holds the index of the
 * last finished route, so a retry resumes after it.
 */
class BuildStationMapTask extends AsyncTask<ArrayList<RouteInfo>, Integer, HashMap<String, StopInfo>>
{
	// === FIELDS ===
	
	// parent activity
	final DatabaseFillActivity activity;
	
	// operation data
	private ArrayList<RouteInfo> routes;
	
	// === METHODS ===
	
	BuildStationMapTask(DatabaseFillActivity activity)
	{
		this.activity = activity;
	}
	
	// Fetches stops for each route and adds them to map
	/* params - route list */
	protected HashMap<String, StopInfo> buildMap(ArrayList<RouteInfo>... params)
	{
		routes = params[0];
		
		int listSize = routes.size();
		// If lastFinishedRoute is 2, routes 0 to 2 are done and this starts at route 3.
		for (int i = activity.lastFinishedRoute + 1; i < listSize; i++)
		{
			int routeId = routes.get(i).getId();
			ArrayList<StopInfo> stations = fetchStops(routeId);
			
			if (stations == null)
			{
				// Stops already gathered stay in activity.stationMap, and lastFinishedRoute is left as
				// it is, so a retry continues after it.
				return null;
			}
			
			for (StopInfo stop : stations)
			{
				// Keyed by stop id, so a stop served by several routes is stored once.
				activity.stationMap.put(stop.getId(), stop);
			}
		
			// The progress index is updated only after a route's stops are all stored.
			activity.lastFinishedRoute = i;
			publishProgress(0);
		}
		
		return activity.stationMap;
	}

	private ArrayList<StopInfo> fetchStops(int routeId)
	{
		ArrayList<StopInfo> stationList = null;
		// One flag is shared across attempts. Each callback overwrites it before releasing the
		// latch.
		AtomicBoolean failed = new AtomicBoolean(false);
		// A one-element array lets the callback hand the list back to this method.
		final ArrayList<StopInfo>[] results = new ArrayList[1];
		
		for (int i = 0; i < activity.networkAttempts; i++)
		{
			CountDownLatch latch = new CountDownLatch(1);
			
			Logger.log(activity.tag,
				"request for " + routeId + " attempt " + i);
			activity.dataProvider.requestStops(routeId,
				new StopRequestCallback(this, failed, routeId, latch, results));
			
			try
			{
				latch.await();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
			
			if (!failed.get())
			{
				stationList = results[0];
				break;
			}
			
			// Sleep until next retry
			try
			{
				Thread.sleep(activity.getResources()
					.getInteger(R.integer.retry_timeout_millis));
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
		}
		
		return stationList;
	}
	
	// Checks whether all routes were processed
	private boolean allRoutesProcessed()
	{
		// True only when the last route index has been stored. Any early null return leaves it
		// false.
		return (routes.size() - 1 == activity.lastFinishedRoute);
	}
	
	// If all routes were processed save the station map,
	// otherwise show error dialog
	protected void onMapBuilt(HashMap<String, StopInfo> result)
	{
		if (allRoutesProcessed())
		{
			activity.handler.obtainMessage(6,
				result).sendToTarget();
		}
		else
		{
			// Error type 1 passes the route list back so a retry can resume.
			activity.showConnectionError(1, routes);
		}
	}
	
	protected void onProgress(Integer... progress)
	{
		activity.progressBar.advance();
	}

	@Override
	protected HashMap<String, StopInfo> doInBackground(ArrayList<RouteInfo>... params)
	{
		return buildMap(params);
	}

	@Override
	protected void onPostExecute(HashMap<String, StopInfo> result)
	{
		onMapBuilt(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		onProgress(values);
	}
}
