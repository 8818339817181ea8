/*
 * Feeds city names to a list widget but reports one fewer item than the list holds, so the last
 * entry, a hint, is never shown.
 */
package com.solmevio.autobuser.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class CityAdapter extends ArrayAdapter<String>
{
	// === FIELDS ===
	
	// parent activity
	final SelectCityActivity activity;
	
	// === METHODS ===
	
	public CityAdapter(SelectCityActivity activity,
		Context context, int resource, int textViewResourceId,
		List<String> objects)
	{
		super(context, resource, textViewResourceId, objects);
		
		this.activity = activity;
	}
	
	@Override
	public int getCount()
	{
		// Last item is hint, hide it
		return super.getCount() - 1;
	}
}
