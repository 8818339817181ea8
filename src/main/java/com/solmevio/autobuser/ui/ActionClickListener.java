/*
 * Acts on a choice in the connection error dialog: posts a retry message to the activity's
 * handler, then dismisses the dialog and drops the activity's reference to it.
 */
package com.solmevio.autobuser.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
	// === FIELDS ===
	
	// parent activity
	final DatabaseFillActivity activity;
	final int actionType;
	final Object data;
	
	// === METHODS ===
	
	ActionClickListener(DatabaseFillActivity activity, int actionType,
		Object data)
	{
		this.activity = activity;
		this.actionType = actionType;
		this.data = data;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (actionType)
		{
		// Type 0 reruns the route fetch; type 1 reruns the stop map build, with data as the route
		// list.
		case 0:
			activity.handler.obtainMessage(4).sendToTarget();
			break;
		case 1:
			activity.handler.obtainMessage(5,
				data).sendToTarget();
			break;
		}
		
		activity.connectionErrorDialog.dismiss();
		activity.connectionErrorDialog = null;
	}
}
