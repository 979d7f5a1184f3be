/*
 * Builds the paged photo list for the viewer from one of several shared lists, chosen by the
 * intent. onCreate copies the chosen list, drops videos, and keeps CUSTOM_LIST and the pager pages
 * in step, so a page index is also a CUSTOM_LIST index. The star buttons add or remove the current
 * photo through superDBHelper and refresh the icons through showFavourite, which also runs on
 * every page change. The slide show gets the current page index.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superadapter.superSlideAdapter;
import com.valberen.hdgallery.gallery2020.supermodel.AllImageAlbum;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;

import java.util.ArrayList;

/**
 * Full-screen image viewer. "image_type" names the list it came from (album, fav, places or
 * moment); the photos of that list are paged, starting at the item at INT_position. The paged
 * items are kept in CUSTOM_LIST, which the slide show reads.
 */
public class superShowImageActivity extends AppCompatActivity {

    /**
     * Static and rebuilt on each onCreate; favourite handlers and the slide show index it by pager
     * page.
     */
    public static ArrayList<superCustomMedia> CUSTOM_LIST = new ArrayList<>();
    public ViewPager dViewPager;
    public superDBHelper dSuperDBHelper;
    ImageView ivFav, ivUnFav;
    View llTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_show_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dSuperDBHelper = new superDBHelper(this);

        // A missing or unknown type leaves the source empty, so the activity finishes below.
        String type = getIntent().getStringExtra("image_type");
        // Index into the source list, where videos still count.
        int position = getIntent().getIntExtra(superConstants.INT_position, 0);
        ArrayList<superCustomMedia> source = new ArrayList<>();
        if ("album".equals(type)) {
            source.addAll(superConstants.PHOTO_LIST);
        } else if ("fav".equals(type)) {
            source.addAll(superGlobal.FAVOURITE_LIST);
        } else if ("places".equals(type)) {
            for (PlaceModel p : superGlobal.PLACEITEM_IMAGELIST) {
                // Only the media fields are copied over; the place fields are not carried into the
                // viewer.
                source.add(new superCustomMedia(p.getMediaId(), p.getMediaType(), p.getMediaTakenMilli(), p.getMediaTakenTime(),
                        p.getMediaBucketId(), p.getMediaParent(), p.getMediaPath()));
            }
        } else if ("moment".equals(type)) {
            source.addAll(superConstants.MOMENT_LIST);
        }
        // Videos are left out of the pager, so the start is counted among the photos before it.
        CUSTOM_LIST = new ArrayList<>();
        ArrayList<AllImageAlbum> pages = new ArrayList<>();
        int start = 0;
        // The start page is the number of photos before the requested position. Example: [photo,
        // video, photo, photo] with position 3 gives start 2, the same item in CUSTOM_LIST. If
        // position points at a video, start lands on the next photo after it.
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).getMediaType() != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                if (i < position) {
                    start++;
                }
                CUSTOM_LIST.add(source.get(i));
                pages.add(new AllImageAlbum(source.get(i).getMediaPath()));
            }
        }
        // Returning before the views are bound means showFavourite never runs on an empty list.
        if (CUSTOM_LIST.isEmpty()) {
            finish();
            return;
        }

        llTop = findViewById(R.id.llTop);
        ivFav = findViewById(R.id.ivFav);
        ivUnFav = findViewById(R.id.ivUnFav);
        dViewPager = findViewById(R.id.viewPager);
        dViewPager.setAdapter(new superSlideAdapter(this, pages, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the photo shows or hides the top bar.
                llTop.setVisibility(llTop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }));
        // The listener is added after this call, so the direct showFavourite call below sets the
        // star for the start page.
        dViewPager.setCurrentItem(start);
        dViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showFavourite();
            }
        });
        showFavourite();

        ivUnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons are refreshed from the database after each change.
                dSuperDBHelper.addToFavorite(CUSTOM_LIST.get(dViewPager.getCurrentItem()));
                showFavourite();
            }
        });
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dSuperDBHelper.removeFromFavorite(CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaId());
                showFavourite();
            }
        });
        findViewById(R.id.tvSlideShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(superShowImageActivity.this, superSlideShowActivity.class);
                // Index into CUSTOM_LIST, not into the source list.
                intent.putExtra(superConstants.INT_position, dViewPager.getCurrentItem());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the filled star when the current photo is a favourite, the empty one otherwise.
     */
    void showFavourite() {
        // Reads the database on every call, which is once per page change.
        boolean fav = dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaId());
        ivFav.setVisibility(fav ? View.VISIBLE : View.GONE);
        ivUnFav.setVisibility(fav ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper opened in onCreate is closed with the activity.
        dSuperDBHelper.close();
    }
}
