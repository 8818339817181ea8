/*
 * Swings the image back and forth about its centre. start replaces any running animation with an
 * endless rotation, and stop clears it, which returns the image to rest.
 */
package com.solmevio.autobuser.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that turns while a location is awaited.
 */
public class DishAnimation extends ImageView {

    public DishAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Rotates from -30 to 30 degrees about the point at half the view's own width and height.
        // With REVERSE and 1000 ms, one swing there and back takes two seconds.
        RotateAnimation rotation = new RotateAnimation(-30f, 30f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.REVERSE);
        startAnimation(rotation);
    }

    public void stop() {
        clearAnimation();
    }
}
