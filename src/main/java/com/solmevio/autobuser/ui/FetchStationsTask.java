package com.solmevio.autobuser.ui;

import android.os.AsyncTask;

import com.solmevio.autobuser.free.R;
import com.solmevio.transit.RouteInfo;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the first fill step. It fetches the route list and retries up to networkAttempts times.
 */
class FetchStationsTask extends AsyncTask<Void, Integer, ArrayList<RouteInfo>>
{
	// === FIELDS ===
	
	// parent activity
	final DatabaseFillActivity activity;
	
	// operation result
	ArrayList<RouteInfo> routes;
	
	// operation state
	final AtomicBoolean failed = new AtomicBoolean(false);
	
	// === METHODS ===
	
	FetchStationsTask(DatabaseFillActivity activity)
	{
		this.activity = activity;
	}
	
	// Fetches the route list, retrying on failure
	protected ArrayList<RouteInfo> fetchRoutes(Void... params)
	{		
		ArrayList<RouteInfo> routeList = null;
		
		for (int i = 0; i < activity.networkAttempts; i++)
		{	
			// A fresh latch for every attempt
			CountDownLatch latch = new CountDownLatch(1);
			
			activity.dataProvider.requestRoutes(new FetchStationsCallback(
				this, latch));
			
			try
			{
				// Blocks until the callback counts down. countDown happens-before await returns,
				// so the callback's writes to routes and failed are visible after this.
				latch.await();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// An interrupt stops all retries and returns null.
				break;
			}
			
			if (!failed.get())
			{
				routeList = routes;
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
		
		// Stays null when every attempt failed or networkAttempts is 0.
		return routeList;
	}
	
	// If list fetched successfully, setup new
	// progress bar limit and start next step.
	// otherwise, allow user to retry or cancel
	protected void onRoutesFetched(ArrayList<RouteInfo> routes)
	{
		if (routes == null)
		{
			// Error type 0 offers to retry this fetch from the start.
			activity.showConnectionError(0, null);
		}
		else
		{
			// Set progress bar a total amount of routes
			// plus two creation/finalization steps
			activity.progressBar.setMax(routes.size() + 2);
			// Marks the fetch step done. With 10 routes the max is 12: this step, 10 routes and
			// the save.
			activity.progressBar.advance();
			
			activity.handler.obtainMessage(5,
				routes).sendToTarget();
		}
	}
	
	@Override
	protected ArrayList<RouteInfo> doInBackground(Void... params)
	{
		return fetchRoutes(params);
	}
	
	@Override
	protected void onPostExecute(ArrayList<RouteInfo> result)
	{
		onRoutesFetched(result);
	}
}
