/*
 * Shows a full-screen progress view that the back key cannot leave. Its work starts by queuing
 * message 4 to DatabaseFillHandler once onCreate has set up the views and CityManager. Network
 * failures appear in a single connection-error dialog. The dialog's action listener carries the
 * failed action type and object, and its cancel listener runs when the user cancels it or the
 * activity pauses. The fields are package-visible so that handler and those listeners can reach
 * them.
 */
package com.solmevio.autobuser.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmevio.autobuser.manager.CityManager;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.ui.dialog.ConnectionErrorDialog;
import com.solmevio.autobuser.ui.widget.ImageProgressBar;

import java.util.HashMap;

public class DatabaseFillActivity extends Activity {

    //=========================Fields================================
    final String tag = DatabaseFillActivity.class.getSimpleName();
    ImageProgressBar progressBar;
    int networkAttempts;
    TextView commentText;
    CityManager dataProvider;
    /**
     * Non-null only while a dialog exists; showConnectionError and onPause both depend on that.
     */
    ConnectionErrorDialog connectionErrorDialog;
    int lastFinishedRoute = -1;
    HashMap stationMap = new HashMap();

    //======================Methods=============================


    final void showConnectionError(int actionType, Object object) {
        // Only one dialog is shown at a time. An error arriving while it exists is dropped, and
        // the listener keeps the first actionType and object.
        if (connectionErrorDialog == null) {
            connectionErrorDialog = new ConnectionErrorDialog(this);
            connectionErrorDialog.setTitle(getString(R.string.dlg_connection_error_title));
            connectionErrorDialog.setMessage(getString(R.string.dlg_connection_error_text));
            connectionErrorDialog.setActionListener(new ActionClickListener(this, actionType, object));
            connectionErrorDialog.setOnCancelListener(new CancelListener(this));
            connectionErrorDialog.show();
        }
    }

    /**
     * Built during construction, so it uses the looper of the thread that creates the activity.
     */
    Handler handler = new DatabaseFillHandler(this);

    
    @Override
    public void onBackPressed() {
        // block user interaction
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.database_fill);
        // initializing common attributes
        networkAttempts = getResources().getInteger(R.integer.network_attemps);
        // initializing UI elements
        commentText = (TextView) findViewById(R.id.comment);
        progressBar = (ImageProgressBar) findViewById(R.id.progressBar);
        dataProvider = CityManager.getInstance(this);
        // Queued rather than run directly, so the handler starts after onCreate returns.
        Message msg = handler.obtainMessage(4);
        msg.sendToTarget();
    }

    
    @Override
    protected void onPause() {
        if (connectionErrorDialog != null && connectionErrorDialog.isShowing()) {
            // Unlike dismiss, cancel also runs the CancelListener.
            connectionErrorDialog.cancel();
        }
        // Cleared even when the dialog was not showing, so the next error after resuming builds a
        // fresh dialog.
        connectionErrorDialog = null;
        super.onPause();
    }
}
