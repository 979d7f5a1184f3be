package com.valberen.hdgallery.gallery2020.superutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A file path for a file: or content: Uri; else the Uri itself (e.g. another app's FileProvider), which the player parses back.
 */
public class HDMXPlayerPathUtils {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri.toString();
    }
}
