/*
 * Starts the intro animations, then branches on the launching intent. A normal launch, or a VIEW
 * intent with no MIME type, asks BitPermission for four storage and location permissions. When
 * they are granted, superMainActivity opens after 2 s, and a denial shows a Toasty error while the
 * splash remains. A VIEW intent whose type starts with "video/" requests the same permissions, but
 * its grant callback is empty. A VIEW intent with any other type requests nothing.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ornach.bitpermission.BitPermission;
import com.ornach.bitpermission.PermissionListener;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superutils.animat.GAL_Techniques;
import com.valberen.hdgallery.gallery2020.superutils.animat.GAL_YoYo;
import com.valberen.hdgallery.gallery2020.superutils.shimmer.Shimmer;
import com.valberen.hdgallery.gallery2020.superutils.shimmer.ShimmerTextView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Launch screen that plays intro animations and requests storage and location permissions. Once
 * they are granted, it opens superMainActivity after 2 s.
 */
public class superSplashActivity extends AppCompatActivity {

    public static final int MULTIPLE_PERMISSIONS = 10;
    ShimmerTextView ivappName;
    String dVideoPath;
    Activity dActivity = this;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if it is called
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.superactivity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ivappName = findViewById(R.id.ivappName);
        // The animations start before the intent check, so they play on every path below,
        // including while the permission prompt is up.
        StartAnimations();
        Intent intent = getIntent();
        String action = intent.getAction();
        // getType returns null for an intent with no MIME type. The first condition below tests
        // for that before any startsWith call.
        String type = intent.getType();
        // Any exception thrown while building or sending a permission request is caught and
        // ignored, leaving the splash on screen.
        try {
            // A normal launch, or a VIEW intent with no MIME type, takes the
            // permission-then-superMainActivity path.
            if (!Intent.ACTION_VIEW.equals(action) || type == null) {
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The delay lets the 2 s zoom-in animation finish before superMainActivity
                        // opens. The splash itself is not finished, so it stays on the back stack.
                        new Handler().postDelayed(new Runnable() {
                            // Using handler with postDelayed called runnable run method
                            @Override
                            public void run() {
                                Intent i = new Intent(superSplashActivity.this, superMainActivity.class);
                                startActivity(i);
                            }
                        }, 2000);

                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        // Only a toast is shown. Nothing here retries the request, so the user
                        // stays on the splash.
                        Toasty.error(superSplashActivity.this, "Storage Permission is Necessary..").show();
                    }
                };

                BitPermission.with(this)
                        .setPermissionListener(permissionListener)
                        .setPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        .build()
                        .request();
            } else {
                // This test always passes here: the else branch is reached only when the action is
                // VIEW and the type is non-null, which also makes the startsWith call below safe.
                if (Intent.ACTION_VIEW.equals(action)) {
                    if (type.startsWith("video/")) {

                        PermissionListener permissionListener = new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Toasty.error(superSplashActivity.this, "Storage Permission is Necessary..").show();
                            }
                        };
                        BitPermission.with(this)
                                .setPermissionListener(permissionListener)
                                .setPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                                .build()
                                .request();

                    }
                }


            }
        } catch (Exception e) {
        }

    }

    /**
     * Lists the same four permissions the request calls pass inline; those calls do not read this
     * array.
     */
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private void StartAnimations() {
        // One Animation object drives both ivAc and tvPwrby. reset rewinds it before it is
        // started.
        Animation transAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
        transAnimation.reset();
        TextView ivAc = findViewById(R.id.ivAc);
        ivAc.clearAnimation();
        ivAc.startAnimation(transAnimation);

        View tvpwr = findViewById(R.id.tvPwrby);
        tvpwr.startAnimation(transAnimation);

        final View ivsplash = findViewById(R.id.ivSplash);
        // The post defers the 2 s zoom-in until the view is attached and the current layout pass
        // has run. Its length matches the 2 s delay before superMainActivity opens.
        ivsplash.post(new Runnable() {
            public void run() {
                GAL_YoYo.with(GAL_Techniques.ZoomIn).duration(
                        2000).playOn(findViewById(R.id.ivSplash));
            }
        });

        final ShimmerTextView ivtxtName = findViewById(R.id.ivappName);
        ivtxtName.post(new Runnable() {
            public void run() {
                GAL_YoYo.with(GAL_Techniques.ZoomIn).duration(
                        2000).playOn(findViewById(R.id.ivappName));
            }
        });

        // The shimmer runs on the same ivappName view that the zoom above animates. The field and
        // the local variable both come from that id.
        Shimmer shimmer = new Shimmer();
        shimmer.start(ivappName);
    }

}
