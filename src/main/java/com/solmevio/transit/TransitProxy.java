/*
 * Public entry point that builds request URLs from properties and runs the requests in the
 * background. Construction loads connectionConfig.xml and its base URL. configure must then be
 * called once to set the city and create the HttpFetcher, and each fetch method throws until it
 * has. Fetches go to a one-thread executor, so they run one at a time in submission order, while
 * result and error callbacks run on cached-pool threads.
 */
package com.solmevio.transit;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;

public class TransitProxy {

	/**
	 * A single worker also means the shared fetcher and its lastError are used by only one fetch
	 * at a time.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	ExecutorService cachedExecutor = Executors.newCachedThreadPool();
	private Properties properties;
	private String cityAbbr;
	// baseUrl taken from connectionConfig.xml
	private String baseUrl;
	HttpFetcher fetcher;

	{
		properties = ConfigLoader.loadProperties("connectionConfig.xml");
		baseUrl = properties.getProperty("url_base");
	}

	public synchronized void fetchStation(int routeId, ResultCallback callback) {
		if (cityAbbr == null) {
			throw new IllegalStateException("Proxy is not configured! Call configure() first");
		}
		// baseUrl plus the pattern forms the format string. The city fills the first placeholder
		// and the route id fills the second.
		String url = String.format(baseUrl + properties.getProperty("url_station"), cityAbbr, routeId);
		FetchTask task = new FetchTask(this, url, callback, StopInfo.class);
		executor.submit(task);
	}

	public synchronized void fetchArrivals(long stopId, ResultCallback callback) {		
		if (cityAbbr == null) {
			throw new IllegalStateException("Proxy is not configured! Call configure() first");
		}
		// The stop id, a long, fills %d; for example, base B, pattern %s/%d, city x and id 42 give
		// Bx/42.
		String url = String.format(baseUrl + properties.getProperty("url_arrival"), cityAbbr, stopId);
		FetchTask task = new FetchTask(this, url, callback, TrackPoint.class);
		executor.submit(task);
	}
	
	public synchronized void fetchRoutes(ResultCallback callback) {		
		if (cityAbbr == null) {
			throw new IllegalStateException("Proxy is not configured! Call configure() first");
		}
		String url = String.format(baseUrl + properties.getProperty("url_route"), cityAbbr);
		FetchTask task = new FetchTask(this, url, callback, RouteInfo.class);
		executor.submit(task);
	}
	
	/**
	 * @param proxy
	 *            - HttpHost of proxy. Can be null.
	 */
	public synchronized void configure(String citiAbbr, HttpHost proxy) {
		if (cityAbbr != null) {
			throw new IllegalStateException("Proxy was configured already");
		}
		if (citiAbbr == null) {
			throw new IllegalArgumentException("citiAbbr is null!");
		}
		this.cityAbbr = citiAbbr;
		this.fetcher = new HttpFetcher(properties, proxy);
	}

}
