/*
 * Holds one stop read from a JSON object, with coordinates narrowed to float, and also keeps the
 * name of the element that follows it in the array. ResponseParser calls parse on the stop's own
 * object and then parseExtra on the next one, so extraName stays null for the last stop of a list.
 */
package com.solmevio.transit;

import org.json.JSONException;
import org.json.JSONObject;

public class StopInfo extends JsonModel {
	private long id;
	private String name;
	private float latitude;
	private float longitude;
	private int direction;
	private int routeSegId;
	private long routeSegProc;
	private int deg;
	private String extraName;

	public long getId() {
		return id;
	}

	@Override
	void parse(JSONObject json) {
		// Keys are read one by one; a missing key leaves that field at 0 or null and only prints a
		// stack trace.
		try {
			this.id = json.getLong("Id");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.name = json.getString("Name");			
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
			this.direction = json.getInt("Direction");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.routeSegId = json.getInt("RouteSegId");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.routeSegProc = json.getLong("RouteSegProc");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.deg = json.getInt("Deg");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	@Override
	void parseExtra(JSONObject json) {
		// A failed read leaves extraName unchanged, so it stays null unless an earlier call set
		// it.
		try {
			this.extraName = json.getString("Name");			
		} catch (JSONException e) {
			System.out.println(e);
		}
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getExtraName() {
		return extraName;
	}
	
	@Override
	public String toString() {		
		return String.format("(%d : %s : %f : %f : %d : %d : %d : %d)", 	this.id,
												this.name,
												this.latitude,
												this.longitude,
												this.direction,
												this.routeSegId,
												this.routeSegProc,
												this.deg);
	}
}
