package com.solmevio.autobuser.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the station list with the text typed in the search box.
 */
class SearchTextWatcher implements TextWatcher
{
	// === FIELDS ===
	
	// parent activity
	final StationsAllActivity activity;
	
	// === METHODS ===
	
	SearchTextWatcher(StationsAllActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		activity.stationsAdapter.getFilter().filter(s);
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
