/*
 * Records which city the transit client is set up for and forwards route, stop and arrival
 * requests to that one client. saveCity applies a city and stores its name and code in the default
 * shared preferences. restoreCity reapplies a stored code on a later start. Once either has
 * succeeded, both ignore further calls for the life of the instance.
 */
package com.solmevio.autobuser.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solmevio.transit.ResultCallback;
import com.solmevio.transit.TransitProxy;

import java.util.HashMap;

public class CityManager {

    private TransitProxy cityDispatcher;

    /**
     * Set once the client is configured; from then on saveCity and restoreCity do nothing.
     */
    private boolean cityChosen;

    private Context appContext;

    private static volatile CityManager INSTANCE;

    public CityManager(Context context) {
        cityDispatcher = new TransitProxy();
        appContext = context.getApplicationContext();
    }

    /**
     * Lazy singleton; the constructor itself takes the application context, so passing an activity
     * is harmless.
     */
    public static CityManager getInstance(Context context) {
        if (INSTANCE != null) return INSTANCE;
        synchronized (CityManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new CityManager(context);
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    public void requestStops(int routeId, final ResultCallback cb) {
        cityDispatcher.fetchStation(routeId, cb);
    }

    public void requestArrivals(long stationId, final ResultCallback cb) {
        cityDispatcher.fetchArrivals(stationId, cb);
    }

    public void requestRoutes(final ResultCallback cb) {
        cityDispatcher.fetchRoutes(cb);
    }

    /**
     * commit writes synchronously and returns after the values are stored. The name is saved so
     * that restoreCity can require both keys.
     */
    public void saveCity(String cityName, String cityCode) {
        if (cityChosen == false) {
            cityDispatcher.configure(cityCode, null);
            cityChosen = true;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext)
                    .edit();
            editor.putString("key_city_name", cityName);
            editor.putString("key_city_abbr", cityCode);
            editor.commit();
        }
    }

    /**
     * Returns true only when this call configured the client from both stored keys. It returns
     * false if a city was already chosen, even though one is set, and false if either key is
     * missing.
     */
    public boolean restoreCity() {
        if (cityChosen == false) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            String cityName = prefs.getString("key_city_name", null);
            String cityCode = prefs.getString("key_city_abbr", null);
            if (cityCode != null && cityName != null) {
                cityDispatcher.configure(cityCode, null);
                cityChosen = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new map on each call, with display names as keys and the codes passed to saveCity
     * as values. The raw HashMap return type means callers must cast.
     */
    public HashMap getCityCodes() {
        HashMap<String, String> cities = new HashMap<>();
        cities.put("Казань", "kazan");
        cities.put("Калининград", "kalin");
        cities.put("Нижний Новгород", "nnov");
        cities.put("Тамбов", "tambov");
        cities.put("Пенза", "penza");
        return cities;
    }

}
