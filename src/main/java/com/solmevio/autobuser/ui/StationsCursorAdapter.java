/*
 * Binds station rows from a cursor: each row shows the name, a formatted next-station line and a
 * favorite toggle, with the station id stored as the tag of both the row and the toggle. Column
 * indices are read once per cursor, in the constructor and in changeCursor, and bindView relies on
 * them matching the current cursor.
 */
package com.solmevio.autobuser.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmevio.autobuser.util.NetworkUtils;
import com.solmevio.autobuser.free.R;

public class StationsCursorAdapter extends CursorAdapter
{
	// === FIELDS ===
	
	private final Context context;
	private final LayoutInflater inflater;
	
	private SparseArray cache;
	
	private int nameColumn;
	private int favoriteColumn;
	private int idColumn;
	private int nextStationColumn;
	
	// === METHODS ===
	
	public StationsCursorAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
		this.context = context;
		inflater = LayoutInflater.from(context);
		cache = new SparseArray();
		
		if (cursor != null)
		{
			readColumnIndices(cursor);
		}
	}
	
	private void readColumnIndices(Cursor cursor)
	{
		// getColumnIndex returns -1 for a missing column, so each cursor must expose _id, name,
		// nextStationName and isFavorite.
		idColumn = cursor.getColumnIndex("_id");
		nameColumn = cursor.getColumnIndex("name");
		nextStationColumn = cursor.getColumnIndex("nextStationName");
		favoriteColumn = cursor.getColumnIndex("isFavorite");
	}
	
	@Override
	public void bindView(View row, Context context, Cursor cursor)
	{
		// Get text holders
		TextView name = (TextView) row.findViewById(R.id.line1);		
		TextView nextStation = (TextView) row.findViewById(R.id.line2);
		
		ToggleButton favoriteButton = (ToggleButton)row.findViewById(R.id.btn_favorite);
		
		
		// Tag the favorite button and the row with the station id

		long id = cursor.getLong(idColumn);
		favoriteButton.setTag(id);
		row.setTag(id);
				
		// Set station name
		name.setText(cursor.getString(nameColumn));

		String nextStationName = cursor.getString(nextStationColumn);
		nextStation.setText(NetworkUtils.formatNextStation(this.context,
			nextStationName));
		// Checks whether this station is a favorite one or not
		// and set a corresponding star status.
		String favorite = cursor.getString(favoriteColumn);
		// The favorite column is read as text, and only exactly "1" checks the star.
		favoriteButton.setChecked(favorite.equals("1"));
		
		// Set background
		boolean isEven = (cursor.getPosition() % 2 == 0);
		row.setBackgroundResource(isEven ? R.drawable.list_item_selector1 : R.drawable.list_item_selector2);
	}
	
	@Override
	public void changeCursor(Cursor cursor)
	{
		Cursor oldCursor = getCursor();
		
		// The old cursor is closed unless the same cursor is passed again, which would otherwise
		// close the one about to be shown.
		if (oldCursor != null && oldCursor != cursor)
		{
			oldCursor.close();
		}
		
		// Indices are read before the cursor is passed on, so rows bound after the swap use the
		// new cursor's column layout.
		if (cursor != null)
		{
			readColumnIndices(cursor);
		}
		
		super.changeCursor(cursor);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{		
		View row = inflater.inflate(R.layout.station_element, null);
		return row;
	}	
}
