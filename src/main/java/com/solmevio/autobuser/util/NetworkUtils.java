package com.solmevio.autobuser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.solmevio.autobuser.free.R;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the e-mail client with the feedback address filled in.
     */
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    /**
     * The last stop of a route has no next stop, and shows a text of its own.
     */
    public static String localizeName(Context context, String name) {
        return name == null ? context.getString(R.string.last_station) : name;
    }

    public static String formatNextStation(Context context, String name) {
        return String.format(context.getString(R.string.next_station_format),
                localizeName(context, name));
    }
}
