/*
 * Locates the device from the Wi-Fi access points it can currently see. Each visible network's
 * BSSID and signal level go into a JSON body, which is POSTed to the URL in the locator_url
 * resource. The position in the answer becomes a Location that is handed to the listener.
 * requestUpdates posts the runnable on a handler bound to the given looper, and the runnable
 * reposts itself after intervalMillis. Scanning, the HTTP call and delivery therefore all run on
 * that looper's thread, and a failed round only skips that delivery.
 */
package com.solmevio.autobuser.manager.locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * Locates the device by the Wi-Fi networks it sees: the locator server answers their position,
 * which is handed to the listener as a fix of provider "yandex".
 */
public class YandexLocator {
    private static final String logTag = YandexLocator.class.getSimpleName();

    private final Context context;
    private final LocationListener listener;
    private final Handler handler;
    /**
     * Read each time the runnable reposts itself, so a later requestUpdates changes the period
     * from the next round on. It stays 0 until requestUpdates sets it.
     */
    private int intervalMillis;

    /**
     * Reposts itself even when locate returns null, so a failed round keeps the cycle going. In
     * this class, only requestUpdates removes it, and it posts it again at once.
     */
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            Location location = locate();
            if (location != null) listener.onLocationChanged(location);
            handler.postDelayed(this, intervalMillis);
        }
    };

    public YandexLocator(Context context, LocationListener listener, Looper looper) {
        // Takes the application context, so the repeating callback keeps no shorter-lived context
        // reachable.
        this.context = context.getApplicationContext();
        this.listener = listener;
        // locate blocks on HTTP, so the given looper decides which thread does that work.
        this.handler = new Handler(looper);
    }

    /**
     * Asks at once, then every millis, on the looper given at construction.
     */
    public void requestUpdates(int millis) {
        intervalMillis = millis;
        // Removing the runnable first keeps a single pending instance. Two calls without this
        // would run two interleaved cycles.
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    private Location locate() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Uses the results of the latest scan the system holds; nothing here starts a new scan.
        List<ScanResult> networks = wifi.getScanResults();
        // With no networks to report, no request is sent.
        if (networks == null || networks.isEmpty()) return null;
        try {
            JSONArray list = new JSONArray();
            for (ScanResult network : networks) {
                // signal_strength is ScanResult.level, in dBm.
                list.put(new JSONObject().put("mac", network.BSSID)
                        .put("signal_strength", network.level));
            }
            String request = new JSONObject().put("wifi_networks", list).toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    context.getString(R.string.locator_url)).openConnection();
            // With doOutput set, HttpURLConnection sends the request as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body stream is closed before getResponseCode, which completes the exchange.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes("UTF-8"));
            }
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            String answer;
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the Scanner return the whole stream as one token. An
                // empty body makes next() throw, which the catch turns into null.
                answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            // A missing position, latitude, longitude or precision key throws JSONException, which
            // is also caught.
            JSONObject position = new JSONObject(answer).getJSONObject("position");
            Location location = new Location("yandex");
            location.setLatitude(position.getDouble("latitude"));
            location.setLongitude(position.getDouble("longitude"));
            location.setAccuracy((float) position.getDouble("precision"));
            return location;
        } catch (Exception e) {
            // Logs the exception and returns null, so the runnable delivers nothing this round but
            // keeps its schedule.
            Logger.warn(logTag, "locate failed: " + e);
            return null;
        }
    }
}
