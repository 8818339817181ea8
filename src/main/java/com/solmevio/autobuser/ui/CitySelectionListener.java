/*
 * Reacts to a spinner selection by revealing the hint text and the action button once a city from
 * the activity's list is picked.
 */
package com.solmevio.autobuser.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

class CitySelectionListener implements AdapterView.OnItemSelectedListener
{
	// === FIELDS ===
	
	// parent activity
	final SelectCityActivity activity;
	
	// listener owner views
	final TextView hintView;
	final Button actionButton;
	
	// === METHODS ===
	
	CitySelectionListener(SelectCityActivity activity,
		TextView hintView, Button actionButton)
	{
		this.activity = activity;
		this.hintView = hintView;
		this.actionButton = actionButton;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions at or past the size of the activity's city list leave both views unchanged;
		// with 3 cities, only positions 0 to 2 reveal them.
		if (position < activity.cities.size())
		{
			// Regular item; show hint and button
			hintView.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

}
