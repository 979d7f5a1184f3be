/*
 * Entrance animation: prepare gives three animators to the base class's agent to run together,
 * growing the target from 45% to full size while fading it in.
 */
package com.valberen.hdgallery.gallery2020.superutils.animat;

import android.animation.ObjectAnimator;
import android.view.View;

public class GAL_ZoomInAnimator extends GAL_BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.45f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.45f, 1),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1)
        );
    }
}
