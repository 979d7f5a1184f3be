/*
 * Lets the user crop one image file whose path arrives in the launching intent. onCreate wires the
 * toolbar, the crop view, the flip and rotate buttons and the angle picker, has Glide decode the
 * file into dOriginalBitmap and show it, and fills a horizontal list of aspect-ratio choices whose
 * selected index is kept in dSelection. The picker sets an absolute rotation, flip swaps
 * dOriginalBitmap for a mirrored copy, and the Done menu item starts an asynchronous crop. A
 * successful crop is handed back through the static superConstants.dCropBitmap before the activity
 * finishes with RESULT_OK, while a failed load ends in a dialog that closes the screen.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.cropper.listener.OnValueChangeListener;
import com.valberen.hdgallery.gallery2020.cropper.view.ActualNumberPicker;
import com.valberen.hdgallery.gallery2020.new_cropper.CropImage;
import com.valberen.hdgallery.gallery2020.new_cropper.CropImageView;
import com.valberen.hdgallery.gallery2020.supermodel.superCrop;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDataBinder;
import com.valberen.hdgallery.gallery2020.superwidget.CustomLinearlayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class superCropActivity2 extends AppCompatActivity implements OnValueChangeListener, CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /*Global Declaration Here*/

    private Activity dActivity;
    private CropAdapter dCropAdapter;
    private RecyclerView dRecyclerViewCrop;
    private CustomLinearlayoutManager dLinearLayoutManager;
    public CropImageView dCropImageView;
    private ActualNumberPicker dAnglePicker;
    public LinearLayout dFlipImage, dRotateImage;
    /**
     * The bitmap being edited: set when Glide finishes decoding, replaced by each flip, and
     * finally by the crop result. It stays null until the asynchronous load completes.
     */
    public Bitmap dOriginalBitmap;
    /**
     * Index of the highlighted ratio entry, kept as a string; "" means no row is highlighted. The
     * initial "0" highlights the first entry, which matches the free-form crop set up in
     * bindControls.
     */
    public String dSelection;
    private File dImgFile;
    private ArrayList<superCrop> dSuperCropArrayList;


    /**
     * Picker callback. The id is ignored and the value is applied as the absolute rotation in
     * degrees, not as a step added to the current angle.
     */
    @Override
    public void onValueChanged(int id, int value) {
        Log.e("mylog", "onValueChanged: " + value);
        dCropImageView.setRotatedDegrees(value);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_crop2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dActivity = superCropActivity2.this;
        dSuperCropArrayList = new ArrayList<>();
        dSelection = "0";

        // The launching intent must carry the path extra; without any extras getExtras() returns
        // null and this line throws.
        dImgFile = new File(getIntent().getExtras().getString(superConstants.INT_imgPath));
        // Clears the shared result so a bitmap from an earlier crop is not left behind. It is set
        // again only when a crop succeeds.
        superConstants.dCropBitmap = null;

        // Order matters: bindControls must run before clickEvents, the Glide callback and
        // loadData, because each of those uses views it looks up.
        bindToolbar();
        bindControls();
        clickEvents();

        // Glide decodes for a 900x900 target, so the bitmap being edited can be smaller than the
        // file on disk.
        Glide.with(dActivity).asBitmap().load(dImgFile).into(new SimpleTarget<Bitmap>(900, 900) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                dOriginalBitmap = resource;
                dCropImageView.setImageBitmap(dOriginalBitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A decode failure is sent through the crop view's own load-error callback with a
                // new IOException, so both kinds of failure show the same closing dialog.
                onSetImageUriComplete(dCropImageView, Uri.fromFile(dImgFile), new IOException("Cannot load " + dImgFile));
            }
        });

        loadData();

    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = toolbar.findViewById(R.id.tvTooltitle);
        title.setText("Crop Image");
    }

    private void bindControls() {
        /*LayoutManager Setup*/
        dRecyclerViewCrop = findViewById(R.id.recyclerViewCrop);
        dLinearLayoutManager = new CustomLinearlayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dRecyclerViewCrop.setLayoutManager(dLinearLayoutManager);

        /*CropImageLayout Setup*/
        dCropImageView = findViewById(R.id.cropImageview);
        dCropImageView.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
        // Starts unlocked to match entry 0 of the ratio list, which the adapter also treats as
        // free-form.
        dCropImageView.setFixedAspectRatio(false);
        dCropImageView.setAutoZoomEnabled(false);
        dCropImageView.setShowCropOverlay(true);
        dCropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        dCropImageView.setOnSetImageUriCompleteListener(this);
        // Needed for Done to work: getCroppedImageAsync only delivers its result to
        // onCropImageComplete through this listener.
        dCropImageView.setOnCropImageCompleteListener(this);

        /*tabButtonSetup*/
        dFlipImage = findViewById(R.id.llFlip);
        dRotateImage = findViewById(R.id.llRotate1);

        /*numberPicker*/
        dAnglePicker = findViewById(R.id.actualNumber);
        dAnglePicker.setListener(this);


    }

    private void clickEvents() {
        dFlipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dFlipImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Flip works on dOriginalBitmap, so each tap mirrors the previous result and two
                // taps restore the original orientation. Before the image has loaded there is
                // nothing to flip.
                if (dOriginalBitmap == null) return;
                dOriginalBitmap = flipImg(dOriginalBitmap);
                dCropImageView.setImageBitmap(dOriginalBitmap);
            }
        });

        dRotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dRotateImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Turns the image a quarter turn per tap inside the crop view; dOriginalBitmap is
                // not changed by this.
                dCropImageView.rotateImage(90);
            }
        });
    }

    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
        if (result.getError() == null) {
            // An oval crop shape is turned into an oval bitmap, and any other shape uses the
            // rectangular result as is.
            dOriginalBitmap = dCropImageView.getCropShape() == CropImageView.CropShape.OVAL ? CropImage.toOvalBitmap(result.getBitmap()) : result.getBitmap();
            // The result intent carries no data, so the caller has to read the cropped bitmap from
            // this static field after RESULT_OK.
            superConstants.dCropBitmap = dOriginalBitmap;
            setResult(RESULT_OK);
            finish();
            System.gc();
        } else {
            // On error the screen stays open so the user can try Done again.
            Toast.makeText(this, "Image crop failed.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSetImageUriComplete(CropImageView cropImageView, Uri uri, Exception error) {
        // Only errors are handled; a successful load needs no action. The dialog cannot be
        // cancelled, so Ok, which finishes the activity, is the only way out.
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(dActivity);
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

    }

    private void loadData() {
        dSuperCropArrayList.clear();
        // The field is replaced by the list from superDataBinder. Position 0 acts as free-form,
        // and every other entry supplies its left and right values as the aspect ratio.
        dSuperCropArrayList = superDataBinder.fetchCrop();
        dCropAdapter = new CropAdapter(dActivity, dSuperCropArrayList);
        dRecyclerViewCrop.setAdapter(dCropAdapter);

    }

    /**
     * Draws one tappable label per ratio entry and highlights the row whose index equals the outer
     * dSelection. A tap updates dSelection and reconfigures the crop view.
     */
    public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder> {

        Context dContext;
        ArrayList<superCrop> dList;

        public CropAdapter(Context dContext, ArrayList<superCrop> dList) {
            this.dList = dList;
            this.dContext = dContext;
        }

        @NonNull
        @Override
        public CropAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(dContext).inflate(R.layout.superadapter_crop, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

            // Example: with dSelection "2", only the row at position 2 gets the selected colour
            // and the rectborder background, and every other row is reset. The reset matters
            // because RecyclerView reuses views.
            if (dSelection.equals("")) {
                viewHolder.dCropText.setTextColor(ContextCompat.getColor(getApplicationContext(), superConstants.dNormalColor));
                viewHolder.dCropText.setBackground(null);
            } else {
                if (position == Integer.parseInt(dSelection)) {
                    viewHolder.dCropText.setTextColor(ContextCompat.getColor(getApplicationContext(), superConstants.dSelectedColor));
                    viewHolder.dCropText.setBackground(getResources().getDrawable(R.drawable.rectborder));
                } else {
                    viewHolder.dCropText.setTextColor(ContextCompat.getColor(getApplicationContext(), superConstants.dNormalColor));
                    viewHolder.dCropText.setBackground(null);
                }
            }

            viewHolder.dCropText.setText(dList.get(position).getText());


            viewHolder.dBorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.dBorder.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                    // Stores the index and rebinds every row, so the old highlight is cleared and
                    // the new one is drawn.
                    dSelection = String.valueOf(position);
                    notifyDataSetChanged();

                    // Entry 0 unlocks the crop box. Any other entry locks it, for example to 16:9
                    // when that entry has left 16 and right 9.
                    if (position == 0) {
                        dCropImageView.setFixedAspectRatio(false);
                    } else {
                        dCropImageView.setFixedAspectRatio(true);
                        dCropImageView.setAspectRatio(dList.get(position).getLeft(), dList.get(position).getRight());
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return dList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout dBorder;
            TextView dCropText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                dCropText = itemView.findViewById(R.id.cropText);
                dBorder = itemView.findViewById(R.id.border);
            }
        }
    }

    /**
     * preScale(-1, 1) mirrors the image left to right at full size without filtering. The new
     * bitmap is also stored in dOriginalBitmap, so the field changes even if a caller ignores the
     * return value.
     */
    public Bitmap flipImg(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0F, 1.0F);
        dOriginalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return dOriginalBitmap;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.menu_done) {
            // Returns at once; the cropped bitmap comes back later in onCropImageComplete.
            dCropImageView.getCroppedImageAsync();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
