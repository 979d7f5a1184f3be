/*
 * Subclasses fill the one AnimatorSet this base keeps, so every animate call on an instance reuses
 * that set.
 */
package com.valberen.hdgallery.gallery2020.superutils.animat;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation technique: prepare fills the AnimatorSet for a view, animate plays it.
 */
public abstract class GAL_BaseViewAnimator {
    private final AnimatorSet dAnimatorSet = new AnimatorSet();
    private long dDuration = 1000;

    public abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return dAnimatorSet;
    }

    public GAL_BaseViewAnimator setDuration(long duration) {
        dDuration = duration;
        return this;
    }

    /**
     * Alpha, scale and vertical offset are reset first, so a run never starts from where the
     * previous one stopped.
     */
    public void animate(View target) {
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationY(0);
        prepare(target);
        // Set after prepare so this duration overrides any that the technique gave its child
        // animators.
        dAnimatorSet.setDuration(dDuration);
        dAnimatorSet.start();
    }
}
