/*
 * Small builder that carries a duration, 1000 ms by default, to a technique's animator and starts
 * it on a view.
 */
package com.valberen.hdgallery.gallery2020.superutils.animat;

import android.view.View;

/**
 * Plays a GAL_Techniques animation on a view: with(technique).duration(ms).playOn(view).
 */
public class GAL_YoYo {
    private final GAL_BaseViewAnimator dAnimator;
    private long dDuration = 1000;

    private GAL_YoYo(GAL_BaseViewAnimator animator) {
        dAnimator = animator;
    }

    public static GAL_YoYo with(GAL_Techniques technique) {
        return new GAL_YoYo(technique.getAnimator());
    }

    public GAL_YoYo duration(long duration) {
        dDuration = duration;
        return this;
    }

    public GAL_BaseViewAnimator playOn(View target) {
        // The duration is pushed to the animator just before playing; the animator is returned so
        // callers can reach its AnimatorSet.
        dAnimator.setDuration(dDuration).animate(target);
        return dAnimator;
    }
}
