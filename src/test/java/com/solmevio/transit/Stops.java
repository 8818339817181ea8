/*
 * StopInfo values are built through the same parse and parseExtra calls that the client applies to
 * the server's JSON. Only id, name and coordinates are set, and the other fields are zero; a
 * non-null next name becomes the stop's extra name.
 */
package com.solmevio.transit;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds stops as the transit client parses them. */
public class Stops {

    public static StopInfo stop(long id, String name, double latitude, double longitude, String next)
            throws JSONException {
        StopInfo stop = new StopInfo();
        stop.parse(new JSONObject().put("Id", id).put("Name", name)
                .put("Latitude", latitude).put("Longtitude", longitude)
                .put("Direction", 0).put("RouteSegId", 0).put("RouteSegProc", 0).put("Deg", 0));
        if (next != null) stop.parseExtra(new JSONObject().put("Name", next));
        return stop;
    }
}
