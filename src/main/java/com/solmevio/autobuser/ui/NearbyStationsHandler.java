/*
 * Handles message 0 on the main thread by showing the station list, swapping in the nearby cursor
 * carried in msg.obj, then updating the accuracy display.
 */
package com.solmevio.autobuser.ui;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

class NearbyStationsHandler extends Handler
{
	// === FIELDS ===
	
	// parent activity
	final StationsNearbyActivity activity;
	
	// === METHODS === 
	
	NearbyStationsHandler(StationsNearbyActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			activity.showStations();
			activity.nearbyAdapter.changeCursor((Cursor)msg.obj);
			
			activity.showAccuracy();
			break;
		}
	}
}
