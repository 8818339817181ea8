/*
 * Receives either a parsed result list or an error code and message.
 */
package com.solmevio.transit;

import java.util.ArrayList;

public interface ResultCallback {
	public void onResults(ArrayList results);
	public void onError(int error, String message);
}
