/*
 * Holds one route record read from a JSON object's id, name, short_name, type, from_stop, to_stop
 * and n keys, with a tuple-style toString.
 */
package com.solmevio.transit;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteInfo extends JsonModel {
	private int id;
	private String name;
	private String shortName;
	private String type;
	private String fromStop;
	private String toStop;
	private int count;

	public int getId() {
		return id;
	}

	@Override
	public void parse(JSONObject json) {
		// Each key is read in its own try, so a missing or mistyped key leaves only that field at
		// its default (0 or null) and prints a stack trace; the other fields still load.
		try {
			this.id = json.getInt("id");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.name = json.getString("name");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.shortName = json.getString("short_name");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.type = json.getString("type");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.fromStop = json.getString("from_stop");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.toStop = json.getString("to_stop");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.count = json.getInt("n");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing, so the neighbouring object that ResponseParser passes in leaves a route
	 * unchanged.
	 */
	@Override
	void parseExtra(JSONObject json) {
		// nothing
	}

	@Override
	public String toString() {		
		return String.format("(%d, %s, %s, %s, %s, %s, %d)", 	this.id,
																this.name,
																this.shortName,
																this.type,
																this.fromStop,
																this.toStop,
																this.count);
	}
}
