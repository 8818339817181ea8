/*
 * Hands a parsed result list to a callback's onResults when run, letting FetchTask queue the
 * delivery on another executor.
 */
package com.solmevio.transit;

import java.util.ArrayList;

class ListDelivery implements Runnable {

	final TransitProxy proxy;
	private ResultCallback callback;
	private ArrayList results;

	ListDelivery(TransitProxy proxy, ResultCallback callback, ArrayList results) {
		this.proxy = proxy;
		this.callback = callback;
		this.results = results;
	}

	@Override
	public void run() {
		callback.onResults(results);
	}

}
