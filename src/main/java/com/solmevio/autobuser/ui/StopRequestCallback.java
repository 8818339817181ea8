/*
 * Receives the outcome of one stop request for a route and hands it back to the waiting build task
 * through shared objects: a one-slot results array, a failed flag and a latch the task blocks on.
 */
package com.solmevio.autobuser.ui;

import com.solmevio.autobuser.util.Logger;
import com.solmevio.transit.ResultCallback;
import com.solmevio.transit.StopInfo;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class StopRequestCallback implements ResultCallback
{
	// === FIELDS ===
	
	final BuildStationMapTask owner;
	final AtomicBoolean failed;
	final int routeId;
	final CountDownLatch latch;
	final ArrayList<StopInfo>[] results;
	
	// === METHODS ===
	
	StopRequestCallback(BuildStationMapTask owner,
		AtomicBoolean failed, int routeId, CountDownLatch latch, ArrayList<StopInfo>[] results)
	{
		this.owner = owner;
		this.failed = failed;
		this.routeId = routeId;
		this.latch = latch;
		this.results = results;
	}

	@Override
	public void onError(int errorCode, String errorMessage)
	{
		failed.set(true);
		Logger.log(owner.activity.tag, 
			routeId + " FAIL " + errorCode + " " + errorMessage);
		
		latch.countDown();
	}
	
	@Override
	public void onResults(ArrayList results)
	{
		Logger.log(owner.activity.tag, routeId + " OK");

		// Result and flag are set before countDown, so the task reads them only once they are in
		// place; the parameter shadows the field, hence this.results.
		this.results[0] = results;
		failed.set(false);
		latch.countDown();
	}
}
