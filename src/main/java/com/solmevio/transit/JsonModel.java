/*
 * Base for records that ResponseParser builds by reflection and fills from JSON objects.
 */
package com.solmevio.transit;

import org.json.JSONObject;

abstract class JsonModel {
	protected JsonModel() {

	}

	abstract void parse(JSONObject jObj);
	abstract void parseExtra(JSONObject jObj);
}
