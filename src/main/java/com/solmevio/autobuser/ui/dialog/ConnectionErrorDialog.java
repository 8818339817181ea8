/*
 * A dialog whose content is the connection_error_dialog layout. The setters look up the message
 * view and the action button in that layout, so they rely on the content view the constructor
 * sets.
 */
package com.solmevio.autobuser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solmevio.autobuser.free.R;

/**
 * A message and one action button.
 */
public class ConnectionErrorDialog extends Dialog {

    public ConnectionErrorDialog(Context context) {
        super(context);
        setContentView(R.layout.connection_error_dialog);
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    public void setActionListener(View.OnClickListener listener) {
        // Replaces any earlier listener. The click does not dismiss the dialog, so the listener
        // does so itself where needed.
        findViewById(R.id.actionButton).setOnClickListener(listener);
    }
}
