/*
 * Receives the outcome of an arrivals request and turns it into ArrivalsHandler messages. It sends
 * 0 with the results, 3 for a delayed retry, or 1 with the error once attempts run out.
 */
package com.solmevio.autobuser.ui;

import android.os.Message;

import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.Logger;
import com.solmevio.transit.ResultCallback;

import java.util.ArrayList;

class ArrivalsCallback implements ResultCallback {
    final ArrivalsActivity activity;

    ArrivalsCallback(final ArrivalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Logger.error(activity.tag, "error " + errorCode + " " + errorMessage);
        // Example: with networkAttempts 3, the first two errors schedule retries after
        // retry_timeout_millis and the third reports the error.
        int retryCount = activity.retryCount.addAndGet(1);
        if (retryCount < activity.networkAttempts) {
            Message msg = activity.handler.obtainMessage(3);
            activity.handler.sendMessageDelayed(msg,
                    activity.getResources().getInteger(R.integer.retry_timeout_millis));
        } else {
            Message msg = activity.handler.obtainMessage(1,
                    errorCode, 0, errorMessage);
            msg.sendToTarget();
        }
    }

    @Override
    public void onResults(ArrayList resultList) {
        // A success restarts the attempt count for later requests.
        activity.retryCount.set(0);
        Message msg = activity.handler.obtainMessage(0, resultList);
        msg.sendToTarget();
    }
}
