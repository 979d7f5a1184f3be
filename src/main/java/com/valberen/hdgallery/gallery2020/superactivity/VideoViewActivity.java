/*
 * Plays one video full screen and, when the video comes from one of the app's lists, lets the user
 * toggle it as a favourite. onCreate reads the path, the list index and the list name from the
 * intent, and picks the matching shared list. It then asks superDBHelper whether the item at that
 * index is a favourite, which decides which of two icons shows; each tap swaps the icons and
 * updates the database. Playback loops on completion, and onPause and onResume keep the position
 * across pauses.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;

import java.io.File;
import java.util.ArrayList;

public class VideoViewActivity extends AppCompatActivity {
    VideoView videoView;
    public ArrayList<superCustomMedia> CUSTOM_LIST = new ArrayList<>();
    /**
     * Index into CUSTOM_LIST of the playing item, taken from videoPos and 0 when that extra is
     * absent.
     */
    int position = 0;
    String dVideoPath, dVideoName, type;
    ImageView ivFav, ivUnFav;
    public superDBHelper dSuperDBHelper;
    /**
     * Milliseconds reached at the last pause. Only this field holds the value, so a new instance
     * of the activity starts from 0.
     */
    int stopPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_videoview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dSuperDBHelper = new superDBHelper(this);
        dVideoPath = getIntent().getStringExtra("medium");
        position = getIntent().getIntExtra("videoPos", 0);
        type = getIntent().getStringExtra("videoType");
        // videoType must be present; a null value throws here. Any value other than fav, other or
        // moment leaves the list empty, so the favourite icons are hidden.
        if (type.equals("fav")) {
            // The shared list object itself is assigned, not copied, so changes made to it
            // elsewhere shift what the index points at.
            CUSTOM_LIST = superGlobal.FAVOURITE_LIST;
        } else if (type.equals("other")) {
            CUSTOM_LIST = superConstants.VIDEO_LIST;
        } else if (type.equals("moment")) {
            CUSTOM_LIST = superConstants.MOMENT_LIST;
        }
        dVideoName = new File(dVideoPath).getName();

        videoView = findViewById(R.id.videoView);
        ivFav = findViewById(R.id.ivFav);
        ivUnFav = findViewById(R.id.ivUnFav);

        try {
            // An index past the end of the list throws inside this try. finish() only schedules
            // the close, so the rest of onCreate, playback included, still runs.
            if (CUSTOM_LIST.size() > 0) {
                if (dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
                    ivUnFav.setVisibility(View.GONE);
                    ivFav.setVisibility(View.VISIBLE);
                } else {
                    ivUnFav.setVisibility(View.VISIBLE);
                    ivFav.setVisibility(View.GONE);
                }
            } else {
                // A video from another app belongs to no list, so it has no favourite toggle.
                ivUnFav.setVisibility(View.GONE);
                ivFav.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            finish();
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        Uri videoUri = Uri.parse(dVideoPath);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoView != null) {
                    videoView.setMediaController(mediaController);
                }
                // Setting the same Uri again and restarting makes the video repeat from the
                // beginning each time it ends.
                videoView.setVideoURI(videoUri);
                videoView.start();
            }
        });

        // This icon is visible only for a favourite. A tap re-checks the database, removes the
        // item and swaps the icons.
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
                        dSuperDBHelper.removeFromFavorite(CUSTOM_LIST.get(position).getMediaId());
                        ivUnFav.setVisibility(View.VISIBLE);
                        ivFav.setVisibility(View.GONE);
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        });

        // The opposite action: it re-checks the database and stores the whole superCustomMedia
        // item. An index error is ignored, so the icons stay as they were.
        ivUnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (CUSTOM_LIST != null && !dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
                        dSuperDBHelper.addToFavorite(CUSTOM_LIST.get(position));
                        ivUnFav.setVisibility(View.GONE);
                        ivFav.setVisibility(View.VISIBLE);
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e1) {
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The position is saved before pausing so onResume can seek back to it; any exception
            // is ignored.
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On the first resume stopPosition is still 0, so this seeks to the start of the video
            // that onCreate has already started.
            videoView.seekTo(stopPosition);
            videoView.start();
        } catch (Exception e) {
        }
    }
}
