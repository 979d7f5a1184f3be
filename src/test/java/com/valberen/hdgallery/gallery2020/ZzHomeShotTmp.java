package com.valberen.hdgallery.gallery2020;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.superMainActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzHomeShotTmp {
    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(300); }
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/home-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test public void shots() throws Exception {
        Host.install();
        superMainActivity m = Robolectric.buildActivity(superMainActivity.class).setup().visible().get();
        shot(m, "moment");
        ((android.view.ViewGroup) m.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        shot(m, "album");
        superShowImageActivity v = Robolectric.buildActivity(superShowImageActivity.class, new Intent().putExtra("image_type", "moment").putExtra(superConstants.INT_position, 0)).setup().visible().get();
        shot(v, "viewer");
    }
}
