/*
 * Two bitmaps are kept: dOriginalBitmap as the base, and dEditedBitmap derived from it by the
 * current filter index. Every filter choice and every crop result is re-derived from the base, so
 * filters never stack. A crop result arrives through the static superConstants.dCropBitmap after
 * superCropActivity2 returns OK. The crop screen is given the file path, so it starts from the
 * file on disk rather than from an earlier crop or filter, and Save writes out dEditedBitmap.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superadapter.superFilterAdapter;
import com.valberen.hdgallery.gallery2020.supermodel.superFilter;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Edits the photo whose path comes under INT_imgPath: colour filters from the strip, crop through
 * superCropActivity2, and Save, which writes the result as a new photo in the app's folder.
 */
public class superEditorActivity extends AppCompatActivity implements superFilterAdapter.FilterCallback {

    /**
     * onActivityResult matches this code to tell crop results apart from other results.
     */
    private static final int REQ_CROP = 101;
    private ImageView dImgEditor;
    private String dImgPath;
    /** The photo before filtering (the cropped one after a crop) and the photo as shown. */
    private Bitmap dOriginalBitmap, dEditedBitmap;
    /**
     * This is the index into the filter strip: 0 original, 1 mono, 2 sepia, 3 invert. It must
     * follow the order of the list built in onCreate, and it starts at 0.
     */
    private int dFilterPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.editor_title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dImgPath = getIntent().getStringExtra(superConstants.INT_imgPath);
        dImgEditor = findViewById(R.id.imgEditor);
        // A missing path or an undecodable file shows a message and closes the editor.
        dOriginalBitmap = dImgPath == null ? null : decode(dImgPath);
        if (dOriginalBitmap == null) {
            Toast.makeText(this, R.string.editor_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        dEditedBitmap = dOriginalBitmap;
        dImgEditor.setImageBitmap(dEditedBitmap);

        ArrayList<superFilter> filters = new ArrayList<>();
        filters.add(new superFilter(R.drawable.editor_filter_original, getString(R.string.editor_filter_original)));
        filters.add(new superFilter(R.drawable.editor_filter_mono, getString(R.string.editor_filter_mono)));
        filters.add(new superFilter(R.drawable.editor_filter_sepia, getString(R.string.editor_filter_sepia)));
        filters.add(new superFilter(R.drawable.editor_filter_invert, getString(R.string.editor_filter_invert)));
        RecyclerView recyclerView = findViewById(R.id.recyclerViewFilter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new superFilterAdapter(this, filters));

        findViewById(R.id.txtCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(superEditorActivity.this, superCropActivity2.class);
                intent.putExtra(superConstants.INT_imgPath, dImgPath);
                startActivityForResult(intent, REQ_CROP);
            }
        });
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /** Decodes the photo, halving its size until its longer side is at most 2048 pixels. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles in powers of two. For 5000x3000, 5000 and 2500 are too large,
        // but 5000/4 = 1250 fits, so the photo decodes at about 1250x750. If the bounds cannot be
        // read, the loop does not run and the null from the second decode is handled in onCreate.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onFilterSelected(int position) {
        dFilterPosition = position;
        applyFilter();
    }

    private void applyFilter() {
        ColorMatrix matrix = new ColorMatrix();
        if (dFilterPosition == 1) {
            // Saturation 0 turns the image grey.
            matrix.setSaturation(0);
        } else if (dFilterPosition == 2) {
            matrix.setSaturation(0);
            // Sepia is grey followed by a channel scale of R 1, G 0.89, B 0.71; grey 200 becomes
            // (200, 178, 142).
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1f, 0.89f, 0.71f, 1f);
            matrix.postConcat(tint);
        } else if (dFilterPosition == 3) {
            // Each colour channel becomes 255 minus itself while alpha stays the same; (10, 100,
            // 250) becomes (245, 155, 5).
            matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        }
        // Filter 0 shows the base bitmap itself, with no copy.
        dEditedBitmap = dOriginalBitmap;
        if (dFilterPosition != 0) {
            // Other filters draw the base through the colour matrix into a new ARGB_8888 bitmap of
            // the same size.
            dEditedBitmap = Bitmap.createBitmap(dOriginalBitmap.getWidth(), dOriginalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(dEditedBitmap).drawBitmap(dOriginalBitmap, 0, 0, paint);
        }
        dImgEditor.setImageBitmap(dEditedBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or a missing bitmap leaves the current edit unchanged.
        if (requestCode == REQ_CROP && resultCode == RESULT_OK && superConstants.dCropBitmap != null) {
            dOriginalBitmap = superConstants.dCropBitmap;
            // The current filter is reapplied to the cropped base, so the chosen filter carries
            // over.
            applyFilter();
        }
    }

    /** Writes the shown photo as a new JPEG in the app's folder and tells the media store. */
    private void save() {
        // The timestamped name gives each save a new file, so the source photo is never
        // overwritten.
        File file = new File(superAppUtils.createGalleryDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // The photo is written as a JPEG at quality 95; JPEG stores no alpha.
            dEditedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On failure the editor stays open with the edit intact.
            e.printStackTrace();
            Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The media store is told about the file so the saved photo appears in the gallery.
        superAppUtils.refreshMediaStore(this, file);
        Toast.makeText(this, R.string.editor_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts the same as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
