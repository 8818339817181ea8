/*
 * Closes the ArrivalsActivity it holds when any button of its dialog is pressed; it is used for
 * the no-connection dialog.
 */
package com.solmevio.autobuser.ui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final ArrivalsActivity activity;

    FinishClickListener(final ArrivalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
