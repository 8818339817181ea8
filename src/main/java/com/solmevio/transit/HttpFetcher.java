/*
 * Performs HTTP GET requests and turns the body into a JSON array, recording why a request failed
 * instead of throwing. The constructor sets timeouts, user agent and an optional proxy from
 * properties. fetchJson then returns either an array or null, and after null the caller reads
 * getLastError for the cause. lastError is one field that each failure overwrites and success does
 * not clear, so it only describes the latest failed call.
 */
package com.solmevio.transit;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

class HttpFetcher {
	private HttpClient client;
	
	private FetchError lastError;

	HttpFetcher(Properties conProps, HttpHost proxy) {
		this.client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		// The connection_timeout_millis property must be present and an integer, or parseInt
		// throws; the same value serves as both connect and read timeout.
		int timeout = Integer.parseInt(conProps
				.getProperty("connection_timeout_millis"));
		httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				timeout);
		httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		httpParams.setParameter(CoreProtocolPNames.USER_AGENT,
				conProps.getProperty("connection_user_agent"));
		if (proxy != null) {
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		// Code 0 with message none is what getLastError returns before any fetch has failed.
		this.lastError = new FetchError(0, "none");
	}
	
	FetchError getLastError() {
		return lastError;
	}

	JSONArray fetchJson(String baseUrl) {
		HttpGet getRequest = new HttpGet(baseUrl);
		HttpResponse response;
		JSONArray result = null;
		try {
			response = client.execute(getRequest);
		} catch (IOException e) {
			lastError = new FetchError(FetchError.FETCH_EXCEPTION, e.getMessage());
			return null;
		}	
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) { // request succeeds
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String json = null;
				try {
					json = EntityUtils.toString(entity);	
				} catch (IOException e) {
					lastError = new FetchError(FetchError.ENTITY_STREAM_EXCEPTION, e.getMessage());
					return null;
				}				
				/*********** Convert to accurate json format ************/
				
				json = json.substring(2, json.length()-1);
				try {
					result = new JSONArray(json);
				} catch (JSONException e) {
					lastError = new FetchError(FetchError.JSON_OBJECT_EXCEPTION, e.getMessage());
					return null;
				}
			} else {
				lastError = new FetchError(FetchError.ENTITY_IS_NULL, "Response is null");
				return null;	
			}
		} else {
			lastError = new FetchError(FetchError.SERVER_RETURNS_ERROR, "Server returned "+statusCode);
			// The body is read out, so that the client's one connection is free for the next request.
			try {
				if (response.getEntity() != null) response.getEntity().consumeContent();
			} catch (IOException e) {
			}
			return null;
		}			
		return result;
	}

}
