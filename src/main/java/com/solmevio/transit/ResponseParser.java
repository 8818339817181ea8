/*
 * Turns a JSON array into a list of model instances, one per element and in array order, creating
 * each by reflection from the given class; an empty array gives an empty list. Each element except
 * the last also gets the following element passed to parseExtra, so a model can copy data from its
 * successor.
 */
package com.solmevio.transit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResponseParser {	
	
	/**
	 * @param json
	 *            - json array of objects
	 * @return ArrayList of instances of modelClass
	 */
	ArrayList parseList(JSONArray json, Class modelClass) {
		ArrayList results = new ArrayList();
		if (json.length() == 0)
			return results;
		else if (json.length() == 1) {
			results.add(parseItem(json, 0, modelClass));
		} else {
			JsonModel curr = parseItem(json, 0, modelClass);
			// next JsonObject contains extra field for first JsonModel,
			// which was parsed
			JSONObject nextObj = getJsonObject(json, 1);
			curr.parseExtra(nextObj);
			results.add(curr);
			// initialize prev
			results.add(instantiate(nextObj, modelClass));
			// run thrue array of JsonObjects
			for (int i = 1; i < json.length() && i != json.length()-1; i++) {
				JSONObject afterNextObj = getJsonObject(json, i + 1);
				((JsonModel)results.get(i)).parseExtra(afterNextObj);
				results.add(instantiate(afterNextObj, modelClass));
			}
		}
		return results;
	}

	private JsonModel parseItem(JSONArray json, int i, Class modelClass) {
		JSONObject jason = getJsonObject(json, i);
		return instantiate(jason, modelClass);
	}

	private JsonModel instantiate(JSONObject json, Class modelClass) {
		JsonModel res = null;
		try {
			// modelClass must be a JsonModel subclass with an accessible no-argument constructor.
			res = (JsonModel) modelClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
		res.parse(json);
		return res;
	}

	private JSONObject getJsonObject(JSONArray json, int i) {
		JSONObject res = null;
		try {
			res = json.getJSONObject(i);
		} catch (JSONException e) {
			System.out.println(e);
		}
		return res;
	}

}
