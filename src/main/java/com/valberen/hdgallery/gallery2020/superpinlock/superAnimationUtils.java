package com.valberen.hdgallery.gallery2020.superpinlock;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations of the PIN dots: a short pop when a digit is entered, a shake on a wrong PIN.
 */
public class superAnimationUtils {

    public static void animatePinEntered(View view) {
        ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f, 1f).setDuration(200).start();
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f, 1f).setDuration(200).start();
    }

    public static void animatePinError(View view) {
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 20, -20, 15, -15, 6, -6, 0).setDuration(400).start();
    }
}
