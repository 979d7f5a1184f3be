/*
 * Drives ShimmerTextView's gradientX property with one endlessly repeating animator; start
 * replaces any sweep already running.
 */
package com.valberen.hdgallery.gallery2020.superutils.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Sweeps the light band of a ShimmerTextView across its text, over and over.
 */
public class Shimmer {
    private ObjectAnimator dAnimator;

    public void start(final ShimmerTextView view) {
        if (view == null) return;
        // Cancelling first keeps two sweeps from writing the same property.
        cancel();
        // Posted so the view is laid out and getWidth is known; the max with 1 keeps a zero width
        // from giving an empty range.
        view.post(new Runnable() {
            @Override
            public void run() {
                // ObjectAnimator reaches setGradientX through the name gradientX; sweeping from 0
                // to twice the width carries the band from left of the text to past its right
                // edge.
                dAnimator = ObjectAnimator.ofFloat(view, "gradientX", 0, 2f * Math.max(view.getWidth(), 1));
                dAnimator.setRepeatCount(ValueAnimator.INFINITE);
                dAnimator.setDuration(1500);
                dAnimator.start();
            }
        });
    }

    public boolean isAnimating() {
        return dAnimator != null && dAnimator.isRunning();
    }

    public void cancel() {
        if (dAnimator != null) dAnimator.cancel();
    }
}
