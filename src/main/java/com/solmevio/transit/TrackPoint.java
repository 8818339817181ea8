/*
 * Holds one tracked point read from a JSON object. It stores ids, route number, a track name, the
 * LastUpdated text as given, a route segment with its Proc value, coordinates and direction, plus
 * the value under key T exposed as arrival seconds. Decimal values are read as double and narrowed
 * to float.
 */
package com.solmevio.transit;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackPoint extends JsonModel {
	private int objectId;
	private int routeId;
	private String trackName;
	private int routeNum;
	private String lastUpdated;
	private int routeSeg;
	private float proc;
	private float latitude;
	private float longitude;
	private float arrivalSeconds;
	private int direction;

	public String getTrackName() {
		return trackName;
	}

	@Override
	void parse(JSONObject json) {
		// Every key sits in its own try, so one missing or mistyped key leaves just that field at
		// 0 or null and prints a stack trace, and parsing goes on.
		try {
			this.objectId = json.getInt("ObjectId");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.routeId = json.getInt("RouteId");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.trackName = json.getString("TrackName");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.routeNum = json.getInt("RouteNum");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.lastUpdated = json.getString("LastUpdated");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.routeSeg = json.getInt("RouteSeg");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.proc = (float) json.getDouble("Proc");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.latitude = (float) json.getDouble("Latitude");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.longitude = (float) json.getDouble("Longtitude");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.arrivalSeconds = (float) json.getDouble("T");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.direction = json.getInt("Direction");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public float getArrivalSeconds() {
		return arrivalSeconds;
	}

	/**
	 * A no-op: the following array element passed in by ResponseParser is ignored, so each point
	 * depends only on its own object.
	 */
	@Override
	void parseExtra(JSONObject json) {
		// nothing
	}

	/**
	 * %f prints the float fields with six decimals, so 1.5 appears as 1.500000.
	 */
	@Override
	public String toString() {		
		return String.format("(%d : %d : %s : %d : %s : %d : %f : %f : %f : %f : %d)",
												this.objectId,
												this.routeId,
												this.trackName,
												this.routeNum,
												this.lastUpdated,
												this.routeSeg,
												this.proc,
												this.latitude,
												this.longitude,
												this.arrivalSeconds,
												this.direction);
	}
}
