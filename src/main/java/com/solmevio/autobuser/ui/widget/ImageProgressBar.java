package com.solmevio.autobuser.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that moves one step at a time.
 */
public class ImageProgressBar extends ProgressBar {

    public ImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void advance() {
        incrementProgressBy(1);
    }
}
