/*
 * Holds a numeric failure code and message from a fetch; the constants name the codes HttpFetcher
 * assigns at each failure point.
 */
package com.solmevio.transit;

public class FetchError {
	public final static int FETCH_EXCEPTION = 1;
	public final static int ENTITY_STREAM_EXCEPTION = 2;
	public final static int ENTITY_IS_NULL = 3;
	public final static int SERVER_RETURNS_ERROR = 4;
	public final static int JSON_OBJECT_EXCEPTION = 5;
	
	int code;
	String message;
	
	FetchError(int code, String msg) {
		this.code = code;
		this.message = msg;
	}
}
