package com.valberen.hdgallery.gallery2020.superutils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.superAlbum;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMediaPrivate;

import java.io.File;
import java.util.ArrayList;

/**
 * Extra keys and the shared media lists; every list starts empty, never null.
 */
public class superConstants {
    public static final String INT_position = "position";
    public static final String INT_imgPath = "imgPath";
    public static final String INT_albumName = "albumName";
    public static final String INT_bucketId = "bucketId";

    /** The app's own folder on external storage. */
    public static String EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HD Gallery";

    public static Bitmap dCropBitmap;
    public static int dNormalColor = R.color.colorNormal;
    public static int dSelectedColor = R.color.colorSelected;

    /** All photos. */
    public static ArrayList<superCustomMedia> PHOTO_ARRAY_LIST = new ArrayList<>();
    /** The open photo album. */
    public static ArrayList<superCustomMedia> PHOTO_LIST = new ArrayList<>();
    /** The photo albums. */
    public static ArrayList<superAlbum> superAlbumListNew = new ArrayList<>();
    /** All videos. */
    public static ArrayList<superCustomMedia> VIDEO_ALBUM_LIST = new ArrayList<>();
    /** The open video album. */
    public static ArrayList<superCustomMedia> VIDEO_LIST = new ArrayList<>();
    /** The video albums. */
    public static ArrayList<superAlbum> VideoList = new ArrayList<>();
    public static ArrayList<superCustomMedia> MOMENT_LIST = new ArrayList<>();
    public static ArrayList<superCustomMedia> RECENT_IMAGES = new ArrayList<>();
    public static ArrayList<superCustomMediaPrivate> PRIVATE_IMAGE_LIST = new ArrayList<>();
}
