/*
 * Stores favourite and private media rows in one SQLite database, version 1, whose two tables
 * onCreate builds on first open. Both tables share the seven columns of COLUMNS, filled through
 * values(). The private table adds new_path and has no key, so the same media can be added there
 * more than once. Both readers return rows with the largest taken_milli first and read each column
 * by its position in table order.
 */
package com.valberen.hdgallery.gallery2020.superutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMediaPrivate;

import java.util.ArrayList;

/**
 * The favourites table and the private table. A favourite's id is the media-store id, so a
 * second add of the same id raises SQLiteConstraintException.
 */
public class superDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "hdgallery.db";
    public static final String TABLE_FAVOURITE = "favourite";
    public static final String TABLE_PRIVATE = "private";
    /**
     * Column order here fixes the cursor indexes the readers use: media_id is 0 through path at 6,
     * and new_path is 7 in the private table.
     */
    static final String COLUMNS = "media_id INTEGER, media_type INTEGER, taken_milli INTEGER, taken_time TEXT, bucket_id TEXT, parent TEXT, path TEXT";

    public superDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // PRIMARY KEY(media_id) is what makes a repeated id fail in addToFavorite's insertOrThrow;
        // the private table gets no such key.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE + " (" + COLUMNS + ", PRIMARY KEY(media_id))");
        db.execSQL("CREATE TABLE " + TABLE_PRIVATE + " (" + COLUMNS + ", new_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds only the seven shared columns; the private inserts add new_path to the result
     * themselves.
     */
    private static ContentValues values(int id, int type, long milli, String time, String bucket, String parent, String path) {
        ContentValues cv = new ContentValues();
        cv.put("media_id", id);
        cv.put("media_type", type);
        cv.put("taken_milli", milli);
        cv.put("taken_time", time);
        cv.put("bucket_id", bucket);
        cv.put("parent", parent);
        cv.put("path", path);
        return cv;
    }

    /** The favourites, newest first; null when there are none (FavouriteActivity's empty notice). */
    public ArrayList<superCustomMedia> getFavoriteFile() {
        ArrayList<superCustomMedia> list = new ArrayList<>();
        // Null columns return every column in table order, so c.getInt(0) is media_id and
        // c.getString(6) is path; try-with-resources closes the cursor on every exit, including a
        // thrown read.
        try (Cursor c = getReadableDatabase().query(TABLE_FAVOURITE, null, null, null, null, null, "taken_milli DESC")) {
            while (c.moveToNext()) {
                list.add(new superCustomMedia(c.getInt(0), c.getInt(1), c.getLong(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
            }
        }
        // An empty table gives null, not an empty list, so callers must check for null before
        // iterating.
        return list.isEmpty() ? null : list;
    }

    public boolean getFavoriteData(int id) {
        try (Cursor c = getReadableDatabase().query(TABLE_FAVOURITE, new String[]{"media_id"}, "media_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            // Only the count is read: 1 when the id is stored, 0 otherwise, since the key allows
            // at most one row per id.
            return c.getCount() > 0;
        }
    }

    public void addToFavorite(superCustomMedia m) {
        // Unlike the private inserts below, this one throws on failure instead of returning -1.
        getWritableDatabase().insertOrThrow(TABLE_FAVOURITE, null, values(m.getMediaId(), m.getMediaType(), m.getMediaTakenMilli(),
                m.getMediaTakenTime(), m.getMediaBucketId(), m.getMediaParent(), m.getMediaPath()));
    }

    public void removeFromFavorite(int id) {
        // Deleting an id that is not stored removes nothing and raises no error.
        getWritableDatabase().delete(TABLE_FAVOURITE, "media_id=?", new String[]{String.valueOf(id)});
    }

    public void addToPrivate(superCustomMedia m, String newPath) {
        ContentValues cv = values(m.getMediaId(), m.getMediaType(), m.getMediaTakenMilli(), m.getMediaTakenTime(),
                m.getMediaBucketId(), m.getMediaParent(), m.getMediaPath());
        cv.put("new_path", newPath);
        // insert reports failure by returning -1 rather than throwing; that return value is not
        // read here.
        getWritableDatabase().insert(TABLE_PRIVATE, null, cv);
    }

    public void addToPrivatePlace(PlaceModel m, String newPath) {
        // Builds the same row as addToPrivate from a PlaceModel's matching getters.
        ContentValues cv = values(m.getMediaId(), m.getMediaType(), m.getMediaTakenMilli(), m.getMediaTakenTime(),
                m.getMediaBucketId(), m.getMediaParent(), m.getMediaPath());
        cv.put("new_path", newPath);
        getWritableDatabase().insert(TABLE_PRIVATE, null, cv);
    }

    public ArrayList<superCustomMediaPrivate> getPrivateData() {
        ArrayList<superCustomMediaPrivate> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_PRIVATE, null, null, null, null, null, "taken_milli DESC")) {
            while (c.moveToNext()) {
                // new_path comes from column 7, after the seven shared columns.
                list.add(new superCustomMediaPrivate(c.getInt(0), c.getInt(1), c.getLong(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7)));
            }
        }
        // Unlike getFavoriteFile, an empty table gives an empty list here.
        return list;
    }
}
