/*
 * Plays a slide show over superShowImageActivity.CUSTOM_LIST, starting at the position passed in
 * the intent. A Handler reposts one runnable that advances the pager until the index runs past the
 * list, then leaves the screen. The adapter builds one zoomable Glide-loaded image per page.
 * dHandler also serves as the running flag: while it is non-null the show is live, and
 * onBackPressed uses it to choose between stopping the timer and leaving.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.cuneytayyildiz.gestureimageview.GestureImageView;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superutils.ZoomInPageTransformer;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superwidget.superCustomViewPager;

public class superSlideShowActivity extends AppCompatActivity {

    public superCustomViewPager dViewPager;
    public int dCurrentPos = 0;
    public Handler  dHandler;
    public Runnable dRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_slide_show);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getExtras() must be non-null, so the starting intent has to carry extras. Without
        // superConstants.INT_position the show starts at page 0.
        dCurrentPos = getIntent().getExtras().getInt(superConstants.INT_position, 0);
        dViewPager = findViewById(R.id.viewpager);
        dViewPager.setAdapter(new superSlideShowActivity.SimplePagerAdapter());
        dViewPager.setCurrentItem(dCurrentPos);
        // false keeps the pager's normal child drawing order under the zoom-in transformer.
        dViewPager.setPageTransformer(false, new ZoomInPageTransformer());

        dHandler = new Handler();
        // Used only for the first post. Later advances use the 2000 ms literal in the runnable.
        final int delay = 1000;

        // The first advance comes after 1 s and each later one after 2 s. The runnable is kept in
        // dRunnable from the start so onBackPressed can remove the pending post.
        dHandler.postDelayed(dRunnable = new Runnable() {
            public void run() {
                // With a list of 3 and a start of 0, the pages shown are 1, 2 and then 3. Index 3
                // is past getCount(), so setCurrentItem clamps it. The tick after that closes the
                // show.
                if(dCurrentPos+1 <= superShowImageActivity.CUSTOM_LIST.size()){
                    dViewPager.setCurrentItem(++dCurrentPos, true);
                    dHandler.postDelayed(dRunnable, 2000);
                }else{
                    // dHandler is cleared first so that onBackPressed takes its else branch and
                    // closes the activity instead of only stopping the timer.
                    dHandler = null;
                    onBackPressed();
                }
            }
        }, delay);

        // The first touch while the show runs cancels the pending advance and leaves the current
        // page on screen. A later touch or back press closes the activity. Returning false leaves
        // the event to the pager's own handling.
        dViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onBackPressed();
                return false;
            }
        });

    }

    public class SimplePagerAdapter extends PagerAdapter {

        public SimplePagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return superShowImageActivity.CUSTOM_LIST.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Each page gets a new GestureImageView. override(800, 800) makes Glide load the image
            // at that pixel size instead of the file's full resolution.
            GestureImageView imageView = new GestureImageView(collection.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(collection.getContext())
                    .load(superShowImageActivity.CUSTOM_LIST.get(position).getMediaPath())
                    .override(800, 800)
                    .into(imageView);
            // The view is added with match_parent in both directions and also returned as the page
            // key, which isViewFromObject compares by identity.
            collection.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // A key not found in the list reports POSITION_NONE, which makes ViewPager drop and
            // rebuild that page on a data change. Otherwise its list index is returned.
            if (!superShowImageActivity.CUSTOM_LIST.contains(object)) return POSITION_NONE;
            return superShowImageActivity.CUSTOM_LIST.indexOf(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back works in two steps. While the handler is set, back only cancels the pending
            // advance and marks the show stopped. Once it is null, back closes the screen and asks
            // for a garbage collection. Any exception is ignored.
            if(dHandler!=null) {
                dHandler.removeCallbacks(dRunnable);
                dHandler = null;
            }else {
                super.onBackPressed();
                System.gc();
            }
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a still-pending advance so no page change runs after the activity is gone.
        if (dHandler != null) dHandler.removeCallbacks(dRunnable);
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
