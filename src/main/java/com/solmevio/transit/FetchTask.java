/*
 * Runs one fetch on a worker thread. It gets a JSON array from the proxy's fetcher and turns it
 * into model objects of the given class. It then queues either the list or the fetcher's last
 * error for the callback on the cached executor.
 */
package com.solmevio.transit;

import java.util.ArrayList;

import org.json.JSONArray;

class FetchTask implements Runnable {

	final TransitProxy proxy;
	private String url;
	private ResultCallback callback;
	private Class modelClass;

	FetchTask(TransitProxy proxy, String url, ResultCallback callback, Class modelClass) {
		this.proxy = proxy;
		this.url = url;
		this.callback = callback;
		this.modelClass = modelClass;
	}

	@Override
	public void run() {		
		JSONArray json = proxy.fetcher.fetchJson(url);
		
		if (json == null) {
			// The last error is read right after the failing fetchJson on this same thread; with a
			// null callback nothing is delivered.
			if (callback != null) proxy.cachedExecutor.submit(new ErrorDelivery(proxy, callback, proxy.fetcher.getLastError()));
		} else { // parse json
			ResponseParser parser = new ResponseParser();
			ArrayList results = parser.parseList(json, modelClass);
			if (callback != null) proxy.cachedExecutor.submit(new ListDelivery(proxy, callback, results));
		}
	}

}
