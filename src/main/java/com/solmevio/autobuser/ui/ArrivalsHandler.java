/*
 * Runs ArrivalsActivity's reactions to request outcomes and timer ticks on the thread that created
 * it, keyed by what: 0 shows results, 1 reports a failure, 2 advances the countdown and 3 retries.
 * Tick messages reschedule themselves every second until advanceProgress wraps; at that point a
 * reload replaces the next tick.
 */
package com.solmevio.autobuser.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ArrivalsHandler extends Handler {
    final ArrivalsActivity activity;

    ArrivalsHandler(final ArrivalsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean isLimitReached;
        switch (msg.what) {
            case 0: // arrivals loaded
                ArrayList arrivals = (ArrayList) msg.obj;
                activity.showArrivals(arrivals);
                break;
            case 1: // loading failed
                // Leaves the loading child. No tick is scheduled, so no further reload happens
                // until the next resume.
                activity.updateSwitcher.showPrevious();
                String errorDescription = (String) msg.obj;
                int errorCode = msg.arg1;
                activity.showError(errorCode, errorDescription);
                break;
            case 2: // progress tick
                isLimitReached = activity.advanceProgress();
                if (isLimitReached) {
                    // No tick is queued here; the chain restarts when the new results arrive.
                    activity.loadArrivals();
                } else {
                    sendEmptyMessageDelayed(2, 1000L);
                }
                break;
            case 3: // retry loading
                activity.loadArrivals();
                break;
        }
    }

}
