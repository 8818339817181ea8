package com.solmevio.autobuser.ui;

import android.content.DialogInterface;

// Handles error dialog cancel event
class CancelListener implements DialogInterface.OnCancelListener
{
	// === FIELDS ===
	
	// parent activity	
	final DatabaseFillActivity activity;
	
	// === METHODS ===
	
	CancelListener(DatabaseFillActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling the error dialog ends the whole fill screen.
		activity.connectionErrorDialog = null;
		activity.finish();
	}
}
