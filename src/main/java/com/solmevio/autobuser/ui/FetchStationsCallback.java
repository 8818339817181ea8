package com.solmevio.autobuser.ui;

import com.solmevio.transit.ResultCallback;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Each attempt gets its own callback bound to that attempt's latch.
 */
class FetchStationsCallback implements ResultCallback
{
	// === FIELDS ===
	
	final FetchStationsTask owner;
	final CountDownLatch latch;
	
	// === METHODS ===
	
	FetchStationsCallback(FetchStationsTask owner, CountDownLatch latch)
	{
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public void onError(int errorCode, String errorMessage)
	{
		// routes must be cleared before the latch is released, so the task never sees a previous
		// result.
		owner.routes = null;
		owner.failed.set(true);
		latch.countDown();
	}
	
	@Override
	public void onResults(ArrayList results)
	{
		owner.routes = results;
		owner.failed.set(false);
		latch.countDown();
	}
}
