/*
 * Displays an image that another app sends or opens here, and offers print, delete, edit, set-as
 * and share actions on it. onCreate reads the intent's action and MIME type to pick the URI. It
 * then resolves the URI to a local File: first through the media store's data column via getPath,
 * and failing that by copying the content into the cache with getFilePathFromURI, getFileName and
 * copy. The print, delete and edit buttons and the share item do nothing while that File is null,
 * so an unresolved URI leaves only set-as and back working.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.print.PrintHelper;

import com.google.android.gms.common.util.IOUtils;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ExploreIntentActivity extends AppCompatActivity {

    public Toolbar dToolbar;

    ImageView ivImage;
    /**
     * The URI exactly as received. Set-as and share pass this URI on, not the resolved file.
     */
    Uri receivedUri;
     LinearLayout llDelete, llPrint ,llEdit;
    /**
     * Local file resolved from receivedUri in onCreate, or null when neither lookup yields a path.
     * It may be a copy in the cache directory, in which case print, edit and delete act on that
     * copy.
     */
    File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_intent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Installing an empty VM policy turns off all StrictMode VM checks for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ivImage = findViewById(R.id.ivImage);
        llDelete = findViewById(R.id.llDelete);
        llPrint = findViewById(R.id.llPrint);
        llEdit = findViewById(R.id.llEdit);

        Intent intent = getIntent();
        String action = intent.getAction();
        // resolveType uses the explicit type or asks the content resolver. A null result becomes
        // "" so the startsWith tests below cannot throw.
        String type = intent.resolveType(this);
        if (type == null) type = "";

        // An intent with no action, or whose MIME type is unknown, shows nothing.
        if (Intent.ACTION_SEND.equals(action)) {
            if (type.startsWith("text/")) {
                // Shared text has nothing to show, and receivedUri stays null, so no file is
                // resolved.
                ivImage.setVisibility(View.GONE);
            } else if (type.startsWith("image/")) {
                // A send action carries the image as the EXTRA_STREAM extra rather than as the
                // intent data.
                receivedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                ivImage.setImageURI(receivedUri);
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            if (!type.startsWith("text/") && type.startsWith("image/")) {
                // A view action carries its URI as the intent data, which may be absent.
                receivedUri = intent.getData();
                if (receivedUri != null) {
                    ivImage.setImageURI(receivedUri);
                }
            }
        }
        if (receivedUri != null) {
            String path = null;
            try {
                path = getPath(receivedUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to a cache copy when the media store gave no path, threw, or gave a path
            // that does not exist on disk.
            if (path == null || !new File(path).exists()) path = getFilePathFromURI(this, receivedUri);
            if (path != null) file = new File(path);
        }

        llPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file != null) {
                    PrintHelper photoPrinter = new PrintHelper(ExploreIntentActivity.this);
                    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    // The regex strips the last extension for the job name, e.g. "IMG_1.jpg"
                    // becomes "IMG_1" and "a.tar.gz" becomes "a.tar". A name without a dot is kept
                    // whole.
                    photoPrinter.printBitmap(file.getName().replaceFirst("[.][^.]+$", ""), BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
            }
        });


        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file != null) {
                    Animation animation = AnimationUtils.loadAnimation(ExploreIntentActivity.this.getApplicationContext(), R.anim.bounce);
                    findViewById(R.id.llDelete).startAnimation(animation);
                    final Dialog dialog = new Dialog(ExploreIntentActivity.this, R.style.CustomDialog);
                    dialog.setContentView(R.layout.superdialog_delete);
                    TextView btnConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                    dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            superDialogDismiss.dismissWithCheck(dialog);
                        }
                    });
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Thanks to the short-circuit, the media store is refreshed only when
                            // the delete succeeds. The dialog is dismissed and the screen closed
                            // either way.
                            if (file.exists() && file.delete()) {
                                superAppUtils.refreshMediaStore(ExploreIntentActivity.this, file);
                            }
                            superDialogDismiss.dismissWithCheck(dialog);
                            onBackPressed();
                        }
                    });
                    dialog.show();
                }
            }
        });
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor gets only the absolute path, so the file must still exist on disk.
                if (file != null && file.exists()) {
                    Intent intent = new Intent(ExploreIntentActivity.this, superEditorActivity.class);
                    intent.putExtra(superConstants.INT_imgPath, file.getAbsolutePath());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns the DATA column of the first row, or null when the provider returns no cursor. Any
     * exception, such as a missing column or an empty cursor (moveToFirst is unchecked, so
     * getString fails), runs a second query. That query reads RELATIVE_PATH on Android Q and
     * later, and column 0 of the same projection, which is DATA, below Q.
     */
    public String getPath(Uri uri) {

        try {

            String[] projection = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            if (cursor == null) return null;

            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                cursor.moveToFirst();

                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            String[] projection = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            if (cursor == null) return null;

            int column_index = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH);
            }

            cursor.moveToFirst();

            String s = cursor.getString(column_index);

            cursor.close();

            return s;
        }

    }


    public String getFilePathFromURI(Context context, Uri contentUri) {

        // Copies the content into the cache directory under the last path segment and returns that
        // path. For example, ".../media/42" is cached as "42". A failed copy leaves no file and
        // returns null.
        String fileName = getFileName(contentUri);
        if (!TextUtils.isEmpty(fileName)) {
            File copyFile = new File(getCacheDir() + File.separator + fileName);
            copy(context, contentUri, copyFile);
            return copyFile.exists() ? copyFile.getAbsolutePath() : null;
        }
        return null;
    }

    /**
     * Returns the text after the last '/' of the URI path, e.g. "/sdcard/DCIM/a.jpg" gives
     * "a.jpg". Returns null for a null URI or a path without '/'. A path ending in '/' gives "",
     * which getFilePathFromURI treats as no name.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    public static void copy(Context context, Uri srcUri, File dstFile) {
        // Try-with-resources closes both streams on every path. A null input stream returns before
        // the destination file is created.
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            if (inputStream == null) return;
            try (OutputStream outputStream = new FileOutputStream(dstFile)) {
                IOUtils.copyStream(inputStream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written copy so that the caller's exists() check reports failure.
            dstFile.delete();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exploreintent, menu);

        return super.onCreateOptionsMenu(menu);
    }

    //for menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_set) {
            try {
                // ACTION_ATTACH_DATA asks another app to use the image, for example as a
                // wallpaper. A chooser titled "Set as" lets the user pick it, and any exception
                // from starting it is only logged.
                Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setIntent.addCategory(Intent.CATEGORY_DEFAULT);
                setIntent.setDataAndType(receivedUri, "image/*");
                setIntent.putExtra("mimeType", "image/*");
                startActivity(Intent.createChooser(setIntent, "Set as"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.menu_share) {
            // Sharing needs a resolved file, but what goes to superAppUtils.shareMultipleFile is
            // the original receivedUri in a one-element list.
            if (file != null) {
                ArrayList<Uri> arrUri = new ArrayList<Uri>();
                try {
                    arrUri.add(receivedUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    arrUri.add(receivedUri);
                }
                superAppUtils.shareMultipleFile(this, arrUri);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
