/*
 * The app's home screen: a pager with three tabs (timeline, albums, video folders) driven by a
 * sliding tab bar, plus toolbar shortcuts to the duplicate scanner and the places screen. A
 * floating action menu opens the camera or a dialog that names a new album and passes the name to
 * PhotoSelectActivity. The overflow menu opens favourites, the private area or settings. onCreate
 * also loads the first-run flag and records a one-time "recent" timestamp, and back has to be
 * pressed twice within two seconds to exit.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.similarimage.superFunctions;
import com.valberen.hdgallery.gallery2020.similarimage.superScanningActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superpinlock.superPrivateActivity;
import com.valberen.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.valberen.hdgallery.gallery2020.superfragment.superTimeLineFragment;
import com.valberen.hdgallery.gallery2020.superfragment.superVideoFolderFragment;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;
import com.valberen.hdgallery.gallery2020.superwidget.NonSwipeableViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class superMainActivity extends AppCompatActivity {

    /*Global Declaration Here*/
    public Activity dActivity;
    private NonSwipeableViewPager dViewPager;
    ViewPagerAdapter dViewPagerAdapter;
    public Toolbar dToolbar;
    private SlidingTabLayout dTabLayout;
    FloatingActionButton dFabCamera;
    FloatingActionsMenu fabMenu;
    FloatingActionButton fabFolder;
    /**
     * Read from default preferences in onCreate, defaulting to true when "is_first_time" is
     * absent. It is static, so it is shared by every instance.
     */
    public static boolean isFirstTime;
    /**
     * Shared static formatter; saveRecentPref uses it to cut a time down to whole seconds.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
    boolean doubleBackToExitPressedOnce = false;


    /**
     * The first press only arms the flag and shows a toast, and a Handler clears the flag after
     * 2000 ms. Presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s just arm it again.
     * The exit finishes this activity and every activity below it in the task.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            finishAffinity();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        superAppUtils.createDirectory(superConstants.EXTERNAL_DIRECTORY);
        dActivity = superMainActivity.this;

        dToolbar = findViewById(R.id.toolbar);
        ImageView ivDuplicate = dToolbar.findViewById(R.id.ivDuplicate);
        ImageView ivPlace = dToolbar.findViewById(R.id.ivPlace);
        setSupportActionBar(dToolbar);

        /*ViewPager Setup*/
        dViewPager = findViewById(R.id.viewpager);
        FragmentManager fm = getSupportFragmentManager();
        // Queues one pop for each back-stack entry, so fragments left on the stack from a restored
        // state are removed before the pager attaches. popBackStack is asynchronous, so the pops
        // run after this loop.
        int backStackEntryCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            fm.popBackStack();
        }
        dViewPagerAdapter = new ViewPagerAdapter(fm);
        dViewPager.setAdapter(dViewPagerAdapter);
        // Keeps all three tabs alive: other screens refresh their static adapters.
        dViewPager.setOffscreenPageLimit(2);

        /*Tab Layout Setup*/
        dTabLayout = findViewById(R.id.tabLayout);
        dTabLayout.setViewPager(dViewPager);

        dFabCamera = findViewById(R.id.fabCamera);
        dFabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fabMenu is only assigned at the end of onCreate. This still works because clicks
                // are delivered only after onCreate returns.
                fabMenu.collapse();
                // If no camera activity can be launched, the exception is swallowed and the tap
                // does nothing beyond collapsing the menu.
                try {
                    startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
                } catch (Exception ignored) {
                }
            }
        });

        ivPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(dActivity, superPlaceActivity.class));
            }
        });

        isFirstTime = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_first_time", true);

        ivDuplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the scanner's shared state before each launch, so the cancel flag is
                // cleared and the size and count totals start empty.
                superFunctions.setCancelFlag(superMainActivity.this, false);

                superFunctions.setMemoryRegainedExact("");
                superFunctions.setMemoryRegainedSimilar("");
                superFunctions.setTotalDuplicatesExact(0);
                superFunctions.setTotalDuplicatesSimilar(0);

                dActivity.startActivity(new Intent(superMainActivity.this, superScanningActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), ActivityOptionsCompat.makeCustomAnimation(superMainActivity.this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
            }
        });

        fabFolder = findViewById(R.id.fabFolder);
        fabFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.collapse();
                final Dialog dialog = new Dialog(dActivity);
                dialog.setContentView(R.layout.superdialog_create_new);
                dialog.show();
                final EditText text = dialog.findViewById(R.id.txtNewAlbum);
                dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String name = text.getText().toString();
                        // Only an empty name is rejected: focus returns to the field with an error
                        // and the dialog stays open. A name of spaces passes, because only isEmpty
                        // is checked.
                        if (name.isEmpty()) {
                            text.requestFocus();
                            text.setError("Album name can not be empty!");
                            return;
                        }
                        dialog.dismiss();
                        // The album name reaches the photo picker under the "folderName" extra.
                        startActivity(new Intent(dActivity, PhotoSelectActivity.class).putExtra("folderName", name));
                    }
                });
            }
        });

        saveRecentPref();

        fabMenu = findViewById(R.id.fabMenu);

    }


    /**
     * Walks the running services and returns true only when one has exactly the RecentService
     * class name.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.valberen.hdgallery.gallery2020.notification.RecentService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs its body only while "firstRecent" is unset, so the recent time is stored on the first
     * launch only. The format-then-parse round trip drops milliseconds, so 10:15:30.742 is saved
     * as 10:15:30.000. The flag is written even if parsing throws, so the step is not retried.
     */
    public void saveRecentPref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstRecent = prefs.getBoolean("firstRecent", false);
        if (!firstRecent) {
            try {
                Date theDate = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
                superSharedPref.setRecentTime(this.getApplicationContext(), theDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstRecent", true);
            editor.apply();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Each menu entry just starts its activity; the return value always comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_favourite) {
            startActivity(new Intent(dActivity, FavouriteActivity.class));
        } else if (id == R.id.menu_private) {
            startActivity(new Intent(dActivity, superPrivateActivity.class));
        } else if (id == R.id.menu_setting) {
            startActivity(new Intent(dActivity, superSettingActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Converts dp to pixels with the screen density and truncates toward zero. For example, 10 dp
     * at density 1.5 gives 15 px, and 16 dp at density 2.75 gives 44 px.
     */
    public static int getPix(int dp, Context context) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /*ViewPagerAdapter*/
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Builds a new fragment for a position. The order here must match getPageTitle, and null
         * is returned only for positions outside the three counted by getCount.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new superTimeLineFragment();
            } else if (position == 1) {
                return new superAlbumFragment();
            } else if (position == 2) {
                return new superVideoFolderFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;  //three fragment
        }

        /**
         * Tab labels in the same order as getItem: the timeline, album and video fragments.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Moment";
            } else if (position == 1) {
                return "Album";
            } else if (position == 2) {
                return "Video";
            }
            return null;
        }

    }

    /**
     * Formats an epoch-millisecond time with the given pattern, using the default locale and time
     * zone. For example, 0 with "yyyy" gives "1970" in a UTC zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


}
