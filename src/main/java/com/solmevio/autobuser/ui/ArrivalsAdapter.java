/*
 * Binds a list of arrival track points to rows showing the route name and the time until arrival,
 * and caps the row count at a limit. The limit starts from an integer resource and is replaced on
 * each updateArrivals call, where -1 means show every item.
 */
package com.solmevio.autobuser.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevio.transit.TrackPoint;
import com.solmevio.autobuser.free.R;

import java.util.ArrayList;

public class ArrivalsAdapter extends ArrayAdapter
{
	// === FIELDS ===
	
	private int arrivalsLimit;
	private LayoutInflater inflater;
	private Resources resources;
	
	// user data
	private ArrayList arrivals;
	
	// === METHODS ===
	
	public ArrivalsAdapter(Context context, ArrayList itemList)
	{
		super(context, 0, itemList);
		
		resources = context.getResources();
		arrivalsLimit = resources.getInteger(R.integer.free_version_arrivals_limit);
		
		this.arrivals = itemList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// Format arrival text
	private String formatArrival(float secondsToArrival)
	{
		String formatted;
		
		// Under a minute shows a fixed text; otherwise minutes are rounded, so 89 seconds gives 1
		// and 90 seconds gives 2 (Math.round of 1.5).
		if (secondsToArrival < 60.0f)
		{
			formatted = resources.getString(R.string.arrivals_less_minute_text);
		}
		else
		{
			// convert seconds to arrival to minutes
			formatted = String.valueOf(Math.round(secondsToArrival / 60.0f))
				+ " " + resources.getString(R.string.arrivals_min_text);
		}
		
		return formatted;
	}
	
	// set limit value
	private void setLimit(int limit)
	{
		// -1 means no cap, so the limit becomes the current list size; setLimit must therefore run
		// after arrivals is replaced, as updateArrivals does.
		if (limit == -1)
		{
			arrivalsLimit = arrivals.size();
		}
		else
		{
			arrivalsLimit = limit;
		}
	}
	
	// Update arrivals data
	public void updateArrivals(ArrayList items, int limit)
	{
		arrivals = items;
		setLimit(limit);
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// The shown count is the smaller of the limit and the list size, e.g. limit 3 with 5
		// arrivals shows 3 rows and with 2 arrivals shows 2.
		int itemCount = Math.min(arrivalsLimit, arrivals.size());
		
		return itemCount;
	}
	
	@Override
	public View getView(int position, View cv, ViewGroup pv)
	{
		View rowView = cv;
		// A recycled row is reused when given; a new one is inflated only otherwise.
		if (rowView == null)
		{
			rowView = inflater.inflate(R.layout.arrival_element, null);
		}
		
        TextView routeName = (TextView) rowView.findViewById(R.id.routeName);
        TextView arrivalTime = (TextView) rowView.findViewById(R.id.arrivalTime);
        ImageView imageType = (ImageView) rowView.findViewById(R.id.imageType);
        		
        TrackPoint item = (TrackPoint) arrivals.get(position);
       
        String arrivalText = formatArrival(item.getArrivalSeconds());
        
		routeName.setText(item.getTrackName());
        arrivalTime.setText(arrivalText);
        
        // Even and odd rows alternate between two background selectors.
        boolean isEvenItem = position % 2 == 0;
        rowView.setBackgroundResource(isEvenItem 
        		? R.drawable.list_item_selector1 : R.drawable.list_item_selector2);
        
		return rowView;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// Rows are for display only and cannot be selected.
		return false;
	}
}
