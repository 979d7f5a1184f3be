/*
 * Entrance animation that drops the target from above while it zooms in. The three animators run
 * together, and each has three keyframes spread evenly over the duration.
 */
package com.valberen.hdgallery.gallery2020.superutils.animat;

import android.animation.ObjectAnimator;
import android.view.View;

public class GAL_ZoomInDownAnimator extends GAL_BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1),
                ObjectAnimator.ofFloat(target, "translationY", -target.getBottom(), 60f, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1)
        );
    }

}
