/*
 * Static getters and setters that keep app settings in SharedPreferences: plain strings and ints,
 * a date stamp, an indexed list of media paths, a place list stored as JSON, four sort orders,
 * view types and pinch-hint flags. Every method opens its preference file through the passed
 * Context on each call. The only shared object is the static date formatter. Most setters use
 * commit, which writes before returning; setRecentTime and setPlaceList use apply, which returns
 * before the disk write. Each getter supplies its own default when the key is absent.
 */
package com.valberen.hdgallery.gallery2020.superutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers over several preference files (the main dMyPref file plus "adsDelay", "Recent",
 * "RecentPref", "PlaceList", "LoopCount" and "Sort"), all private to the app.
 */
public class superSharedPref {
    /**
     * Sort-order values passed to the sort setters; SIZE_DESC is the default returned by all four
     * sort getters.
     */
    public static String NAME_ASC = "Name_ASC";
    public static String NAME_DESC = "Name_DESC";
    public static String DATE_ASC = "Date_ASC";
    public static String DATE_DESC = "Date_DESC";
    public static String SIZE_ASC = "Size_ASC";
    public static String SIZE_DESC = "Size_DESC";
    /**
     * Name of the main preference file, used by the generic string accessors, the view types and
     * the pinch hints.
     */
    public static final String dMyPref = "com.valberen.hdgallery.gallery2020";

    public static final String dOneTime = "OneTime";
    public static final String dGridColumn = "GridColumn";
    public static final String dPinLock = "PinLock";


    public static final String dSecurityQue = "SecurityQue";
    public static final String dSecurityAns = "SecurityAns";
    public static final String dSlideTimeDelay = "SlideTimeDelay";
    public static final String dVibrate = "Vibrate";

    /**
     * Shared by setRecentTime and getRecentTime so the stored text parses back. The pattern keeps
     * only whole seconds, so milliseconds of a saved Date are dropped. Locale.US keeps the digits
     * ASCII whatever the device locale.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);


    /**
     * An unset key reads as the string "0", so a stored "0" cannot be told apart from an absent
     * key.
     */
    public static String getSharedPrefData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE);
        return sp.getString(key, "0");
    }

    /**
     * commit writes to disk before returning; its boolean result is ignored.
     */
    public static void setSharedPrefData(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.commit();
    }


    public static void setAds(Context context, Integer ads) {
        context.getSharedPreferences("adsDelay", Context.MODE_PRIVATE).edit().putInt("ads", ads).commit();
    }

    /**
     * Stored in its own "adsDelay" file; returns 1 until a value has been saved.
     */
    public static Integer getAds(Context context) {
        return context.getSharedPreferences("adsDelay", Context.MODE_PRIVATE).getInt("ads", 1);
    }

    /**
     * Kept as formatted text rather than a long. apply updates the in-memory values at once, so a
     * later getRecentTime in the same process sees it before the disk write ends.
     */
    public static void setRecentTime(Context context, Date date) {
        context.getSharedPreferences("Recent", Context.MODE_PRIVATE).edit().putString("mydate", sdf.format(date)).apply();
    }

    public static Date getRecentTime(Context context) {
        // With nothing saved, the default is the current time formatted the same way, so the first
        // call yields now, cut to whole seconds.
        String oldTime = context.getSharedPreferences("Recent", Context.MODE_PRIVATE).getString("mydate", sdf.format(Calendar.getInstance().getTime()));
        Date dt = null;
        try {
            dt = sdf.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;

    }

    /**
     * Stores only each item's media path: the count goes under key+"size" and path i under key+i.
     * For example, key "recent" with two items writes recentsize=2, recent0 and recent1.
     */
    public static void setSharedPreferenceStringList(Context mContext, String preferenceKeyString, ArrayList<superCustomMedia> values) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).edit();
        editor.putInt(preferenceKeyString + "size", values.size());
        editor.commit();
        // Each path is committed through its own editor. When the list shrinks, entries above the
        // new count stay in the file but are never read back.
        for (int i = 0; i < values.size(); i++) {
            SharedPreferences.Editor editorOne = mContext.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).edit();
            editorOne.putString(preferenceKeyString + i, values.get(i).getMediaPath());
            editorOne.commit();
        }
    }

    /**
     * Reads the count written by setSharedPreferenceStringList, then that many indexed paths. A
     * missing count gives an empty list, and a missing index yields "" in its place.
     */
    public static ArrayList<String> getSharedPreferenceStringList(Context mContext, String preferenceKeyString) {
        int size = mContext.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).getInt(preferenceKeyString + "size", 0);
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            values.add(mContext.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).getString(preferenceKeyString + i, ""));
        }
        return values;
    }

    public static void setPlaceList(Context mContext, String value, ArrayList<PlaceModel> mPlaceModel) {
        Gson gson = new Gson();
        // The whole list becomes one JSON string stored under the key "PlaceList" in the file of
        // the same name.
        String jsonPlaceList = gson.toJson(mPlaceModel);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("PlaceList", Context.MODE_PRIVATE).edit();
        editor.putString("PlaceList", jsonPlaceList);
        editor.apply();
    }

    /**
     * Returns null when nothing has been stored, since Gson returns null for an empty string.
     */
    public static ArrayList<PlaceModel> getPlaceList(Context mContext, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("PlaceList", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("PlaceList", "");
        // The anonymous TypeToken subclass keeps the generic element type, so elements come back
        // as PlaceModel objects rather than maps.
        Type type = new TypeToken<ArrayList<PlaceModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    public static void setLoopCount(Context context, int loop) {
        SharedPreferences.Editor sp = context.getSharedPreferences("LoopCount", Context.MODE_PRIVATE).edit();
        sp.putInt("loop", loop);
        sp.commit();
    }

    /**
     * Returns 0 until a loop count has been committed.
     */
    public static int getLoopCount(Context context) {
        return context.getSharedPreferences("LoopCount", Context.MODE_PRIVATE).getInt("loop", 0);
    }


    /**
     * The four sort settings each have their own key in the "Sort" file. Keys are case-sensitive,
     * so "videoalbumListSort" must keep its lowercase a in both its setter and its getter.
     */
    public static void setSort(Context context, String AlbumSort) {
        SharedPreferences.Editor sp = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        sp.putString("albumSort", AlbumSort);
        sp.commit();
    }

    public static String getSort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Sort", Context.MODE_PRIVATE);
        return sharedPreferences.getString("albumSort", SIZE_DESC);
    }

    public static void setVideoAlbumSort(Context context, String AlbumSort) {
        SharedPreferences.Editor sp = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        sp.putString("videoAlbumSort", AlbumSort);
        sp.commit();
    }

    public static String getVideoAlbumSort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Sort", Context.MODE_PRIVATE);
        return sharedPreferences.getString("videoAlbumSort", SIZE_DESC);
    }

    public static void setAlbumListSort(Context context, String AlbumSort) {
        SharedPreferences.Editor sp = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        sp.putString("albumListSort", AlbumSort);
        sp.commit();
    }

    public static String getAlbumListSort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Sort", Context.MODE_PRIVATE);
        return sharedPreferences.getString("albumListSort", SIZE_DESC);
    }

    public static void setVideoAlbumListSort(Context context, String AlbumSort) {
        SharedPreferences.Editor sp = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        sp.putString("videoalbumListSort", AlbumSort);
        sp.commit();
    }

    public static String getVideoAlbumListSort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Sort", Context.MODE_PRIVATE);
        return sharedPreferences.getString("videoalbumListSort", SIZE_DESC);
    }

    /**
     * View types live in the main file; getViewtype defaults to "grid" and getViewtypeVideo to
     * "gridVideo".
     */
    public static void setViewtype(Context context, String viewtype) {
        SharedPreferences.Editor sp = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        sp.putString("viewType", viewtype);
        sp.commit();
    }

    public static String getViewtype(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getString("viewType", "grid");
    }

    public static void setViewtypeVideo(Context context, String viewtype) {
        SharedPreferences.Editor sp = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        sp.putString("viewTypeVideo", viewtype);
        sp.commit();
    }

    public static String getViewtypeVideo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getString("viewTypeVideo", "gridVideo");
    }


    /**
     * Pinch hints are ints in the main file, and both the photo and the video hint read 0 until
     * set.
     */
    public static void  setPinchHint(Context context, int hint) {
        SharedPreferences.Editor sp = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        sp.putInt("pinchHint", hint);
        sp.commit();
    }

    public static int getPinchHint(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("pinchHint", 0);
    }

    public static void  setPinchHintVideo(Context context, int hint) {
        SharedPreferences.Editor sp = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        sp.putInt("pinchHintVideo", hint);
        sp.commit();
    }

    public static int getPinchHintVideo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("pinchHintVideo", 0);
    }

}
