/*
 * Runs the database fill steps on the main thread: each message code starts the next background
 * task, so code 4 fetches routes, 5 builds the stop map from a route list and 6 saves that map.
 */
package com.solmevio.autobuser.ui;

import android.os.Handler;
import android.os.Message;

import com.solmevio.autobuser.free.R;
import com.solmevio.transit.RouteInfo;
import com.solmevio.transit.StopInfo;

import java.util.ArrayList;
import java.util.HashMap;

class DatabaseFillHandler extends Handler
{
	// === FIELDS ===
	
	// parent activity
	final DatabaseFillActivity activity;
	
	// === METHODS ===
	
	DatabaseFillHandler(DatabaseFillActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 4:
			new FetchStationsTask(activity).execute();
			break;
		case 5:
			// msg.obj must be an ArrayList of RouteInfo here; the cast is unchecked.
			new BuildStationMapTask(activity).execute((ArrayList<RouteInfo>)msg.obj);
			break;
		case 6:
			activity.commentText.setText(R.string.data_saving);
			new SaveDatabaseTask(activity).execute((HashMap<String, StopInfo>)msg.obj);
		}
		
		super.handleMessage(msg);
	}
}
