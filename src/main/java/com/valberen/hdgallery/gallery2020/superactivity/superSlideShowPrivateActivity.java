/*
 * Plays a slide show over superConstants.PRIVATE_IMAGE_LIST, loading each item's getMediaNewPath.
 * It starts at the position passed in the intent and advances with a Handler on a step delay taken
 * from the "SlideTimeDelay" preference. Unlike the ordinary slide show, onBackPressed always
 * leaves: it cancels any pending advance and then calls super. As a result, a single touch, a back
 * press or the end of the list closes the screen.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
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
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;
import com.valberen.hdgallery.gallery2020.superutils.superZoomOutViewPagerTransformerSuper;
import com.valberen.hdgallery.gallery2020.superwidget.superCustomViewPager;

public class superSlideShowPrivateActivity extends AppCompatActivity {

    public superCustomViewPager dViewPager;
    public int dCurrentPos = 0;
    public Handler dHandler;
    public Runnable dRunnable;
    /**
     * The Context used to read the delay preference.
     */
    private Activity dActivity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_slide_show);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The starting intent must carry extras. A missing position starts the show at page 0.
        dCurrentPos = getIntent().getExtras().getInt(superConstants.INT_position, 0);
        dViewPager = (superCustomViewPager) findViewById(R.id.viewpager);
        dViewPager.setAdapter(new superSlideShowPrivateActivity.SimplePagerAdapter());
        dViewPager.setCurrentItem(dCurrentPos);
        // true makes ViewPager draw its child pages in reverse order while the zoom-out
        // transformer runs.
        dViewPager.setPageTransformer(true, new superZoomOutViewPagerTransformerSuper());

        dHandler = new Handler();
        // The pref is parsed with Integer.parseInt; the settings dialog accepts only whole 1 to 9.
        // A value of "3" gives a delay of 3000 ms. An unset pref reads "0", none chosen yet, so
        // the show steps every 2 s as the ordinary slide show does.
        int seconds = Integer.parseInt(superSharedPref.getSharedPrefData(dActivity, "SlideTimeDelay"));
        final int delay = (seconds == 0 ? 2 : seconds) * 1000;
        // The first advance always comes after a fixed 1 s. Each later advance waits the
        // configured delay. The runnable is in dRunnable before it is posted, so onBackPressed
        // can remove the pending post.
        dHandler.postDelayed(dRunnable = new Runnable() {
            public void run() {
                // With 4 items and a start of 1, the ticks move to pages 2, 3 and then index 4,
                // which the pager clamps to 3, so the last image stays up for two delays. The next
                // tick finds 5 > 4 and closes.
                if (dCurrentPos + 1 <= superConstants.PRIVATE_IMAGE_LIST.size()) {
                    dViewPager.setCurrentItem(++dCurrentPos, true);
                    dHandler.postDelayed(dRunnable, delay);
                } else {
                    // No clearing is needed first, because this onBackPressed removes the callback
                    // and calls super in every case.
                    onBackPressed();
                }
            }
        }, 1000);

        dViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch ends the show and closes the screen at once. Returning false leaves
                // the event to the pager.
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
            return superConstants.PRIVATE_IMAGE_LIST.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            GestureImageView imageView = new GestureImageView(collection.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page is decoded at 800 by 800 pixels rather than the file's full size.
            Glide.with(collection.getContext())
                    .load(superConstants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                    .override(800, 800)
                    .into(imageView);
            collection.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Items not in the list report POSITION_NONE so ViewPager rebuilds them on a data
            // change. Otherwise the list index is returned.
            if (!superConstants.PRIVATE_IMAGE_LIST.contains(object)) return POSITION_NONE;
            return superConstants.PRIVATE_IMAGE_LIST.indexOf(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        // The pending advance is removed before leaving so no page change fires afterwards. The
        // null tells onDestroy there is nothing left to remove.
        if (dHandler != null) {
            dHandler.removeCallbacks(dRunnable);
            dHandler = null;
        }
        super.onBackPressed();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onBackPressed has already cleared the handler, so this only matters when the activity is
        // destroyed some other way.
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
