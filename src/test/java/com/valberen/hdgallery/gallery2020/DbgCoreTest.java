package com.valberen.hdgallery.gallery2020;

import android.app.Activity;
import android.view.View;
import com.valberen.hdgallery.gallery2020.superutils.animat.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DbgCoreTest {
    @Test
    public void t() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View v = new View(a);
        a.setContentView(v);
        GAL_BaseViewAnimator an = GAL_YoYo.with(GAL_Techniques.ZoomIn).duration(2000).playOn(v);
        System.out.println("DBGX " + v.getScaleX() + " running " + an.getAnimatorAgent().isRunning() + " started " + an.getAnimatorAgent().isStarted() + " n " + an.getAnimatorAgent().getChildAnimations().size()+" dur "+an.getAnimatorAgent().getDuration());
        View w = new View(a);
        android.animation.ObjectAnimator o = android.animation.ObjectAnimator.ofFloat(w, "scaleX", 0.45f, 1f); o.setDuration(2000); o.start();
        android.animation.AnimatorSet s2 = new android.animation.AnimatorSet(); View u = new View(a);
        s2.playTogether(android.animation.ObjectAnimator.ofFloat(u, "scaleX", 0.45f, 1f)); s2.setDuration(2000); s2.start();
        for (int k = 0; k < 4; k++) {
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("DBGX " + v.getScaleX() + " " + w.getScaleX() + " " + u.getScaleX()+ " " + android.os.SystemClock.uptimeMillis()); }
    }
}
