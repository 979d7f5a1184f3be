package com.valberen.hdgallery.gallery2020;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.*;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorShotTmpTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/editor-shot/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        Host.install();
        String p = new File(Host.storage(), "Camera/IMG_002.jpg").getAbsolutePath();
        Activity e = Robolectric.buildActivity(superEditorActivity.class, new Intent().putExtra(superConstants.INT_imgPath, p)).setup().get();
        ((RecyclerView) e.findViewById(R.id.recyclerViewFilter)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shot(e, "editor");
        superCropActivity2 c = Robolectric.buildActivity(superCropActivity2.class, new Intent().putExtra(superConstants.INT_imgPath, p)).setup().get();
        for (int i = 0; i < 300 && c.dOriginalBitmap == null; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        ((RecyclerView) c.findViewById(R.id.recyclerViewCrop)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shot(c, "crop");
        ExploreIntentActivity x = Robolectric.buildActivity(ExploreIntentActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(p)))).setup().get();
        shot(x, "explore");
    }
}
