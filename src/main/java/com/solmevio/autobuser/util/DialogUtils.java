package com.solmevio.autobuser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.solmevio.autobuser.free.R;

import java.util.ArrayList;

/**
 * Keeps the dialogs it shows, so a pausing screen can dismiss them.
 */
public class DialogUtils {

    private static final ArrayList<Dialog> dialogs = new ArrayList<>();

    /**
     * The button runs the listener; with a null listener it only closes the dialog.
     */
    public static void showNoConnection(Activity activity, DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_no_connection_title)
                .setMessage(R.string.dlg_no_connection_text)
                .setPositiveButton(R.string.btn_ok, listener)
                .show();
        dialogs.add(dialog);
    }

    public static void dismissDialogs() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        dialogs.clear();
    }
}
