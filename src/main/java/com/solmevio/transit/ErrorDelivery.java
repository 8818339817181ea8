/*
 * Passes a FetchError's code and message to a callback's onError when run, so the report can be
 * queued on an executor.
 */
package com.solmevio.transit;

class ErrorDelivery implements Runnable {

	final TransitProxy proxy;
	private ResultCallback callback;
	private FetchError error;

	ErrorDelivery(TransitProxy proxy, ResultCallback callback,  FetchError error) {
		this.proxy = proxy;
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		callback.onError(error.code, error.message);
	}

}
