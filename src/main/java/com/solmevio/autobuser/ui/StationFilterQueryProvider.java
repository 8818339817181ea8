/*
 * Supplies filtered station cursors to a list filter by passing the typed constraint, as text, to
 * the activity's station search.
 */
package com.solmevio.autobuser.ui;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class StationFilterQueryProvider implements FilterQueryProvider
{
	// === FIELDS ===
	
	// parent activity
	final StationsAllActivity activity;
	
	// === METHODS ===
	
	StationFilterQueryProvider(StationsAllActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public Cursor runQuery(CharSequence constraint)
	{
		return activity.stationDatabase.searchStations(constraint.toString());
	}
	
}
