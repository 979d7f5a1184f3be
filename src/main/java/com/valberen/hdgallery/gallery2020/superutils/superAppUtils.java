/*
 * Loads media from the MediaStore into the shared static lists of superConstants and superGlobal,
 * and derives albums and day sections from them. The fetch pairs must run in order: fetchPhotoData
 * before fetchAlbum, fetchVideoData before fetchVideoAlbum and fetchPlaceItemData before
 * fetchPlaceSectionItem, because each second step reads the list the first one filled. The sort
 * helpers take an order string from superSharedPref; its prefix picks the key and a DESC suffix
 * reverses it. The remaining helpers handle files: unused names, copying, deleting together with
 * the store row, scanning and sharing.
 */
package com.valberen.hdgallery.gallery2020.superutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import com.valberen.hdgallery.gallery2020.superactivity.VideoViewActivity;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceSectionItem;
import com.valberen.hdgallery.gallery2020.supermodel.superAlbum;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static helpers over the media store, the shared lists of superConstants and the file system.
 */
public class superAppUtils {

    public static File createDirectory(String path) {
        File dir = new File(path);
        // Returns the File whether or not it had to be created.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** The folder where new albums go. */
    public static File createGalleryDirectory() {
        // The path is also stored in superConstants.EXTERNAL_DIRECTORY for other code to read.
        superConstants.EXTERNAL_DIRECTORY = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HD Gallery";
        return createDirectory(superConstants.EXTERNAL_DIRECTORY);
    }

    /**
     * Reads the media store rows of the given media types, as PhotoSelectActivity.fetchPhotoVideoData
     * does. A missing date taken falls back to date modified.
     */
    public static ArrayList<superCustomMedia> fetchMedia(Context ctx, String... mediaTypes) {
        ArrayList<superCustomMedia> list = new ArrayList<>();
        String[] projection = new String[]{"_id", "_data", "media_type", "datetaken", "bucket_id", "bucket_display_name", "date_modified"};
        String selection = "media_type=?";
        // One placeholder per type, bound in order, e.g. types "1" and "3" give media_type=? OR
        // media_type=?.
        for (int i = 1; i < mediaTypes.length; i++) selection += " OR media_type=?";
        Cursor cur = null;
        try {
            cur = ctx.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                    selection, mediaTypes, "date_modified DESC");
            Calendar c = Calendar.getInstance();
            while (cur != null && cur.moveToNext()) {
                String path = cur.getString(cur.getColumnIndex("_data"));
                // Rows whose file is gone from disk are skipped, so the list holds only files that
                // exist at fetch time.
                if (path == null || !new File(path).exists()) continue;
                long dateMilli = cur.getLong(cur.getColumnIndex("datetaken"));
                // datetaken is in milliseconds but date_modified is in seconds, hence the factor
                // of 1000.
                if (dateMilli == 0) dateMilli = cur.getLong(cur.getColumnIndex("date_modified")) * 1000;
                // The one Calendar is reused for every row; the dd MMM yyyy string it yields is
                // the day key that the Moment sections group by.
                c.setTimeInMillis(dateMilli);
                list.add(new superCustomMedia(cur.getInt(cur.getColumnIndex("_id")), cur.getInt(cur.getColumnIndex("media_type")),
                        dateMilli, DateFormat.format("dd MMM yyyy", c).toString(), cur.getString(cur.getColumnIndex("bucket_id")),
                        cur.getString(cur.getColumnIndex("bucket_display_name")), path));
            }
        } catch (Exception e) {
            // On any error, the rows read so far are still returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path.
            if (cur != null) cur.close();
        }
        return list;
    }

    /** One album per bucket, in the order the buckets first appear. */
    private static ArrayList<superAlbum> albumsOf(List<superCustomMedia> media, int type) {
        // LinkedHashMap keeps buckets in order of first appearance, e.g. buckets A, B, A give A
        // with count 2 and B with count 1; the first item met for a bucket gives the album its
        // path, which the album grid loads as the cover.
        LinkedHashMap<String, superAlbum> map = new LinkedHashMap<>();
        for (superCustomMedia m : media) {
            superAlbum album = map.get(m.getMediaBucketId());
            if (album == null) {
                map.put(m.getMediaBucketId(), new superAlbum(m.getMediaBucketId(), m.getMediaParent(), m.getMediaPath(), 1, type));
            } else {
                album.setCount(album.getCount() + 1);
            }
        }
        return new ArrayList<>(map.values());
    }

    public static void fetchPhotoData(Context ctx) {
        ArrayList<superCustomMedia> list = fetchMedia(ctx, "1");
        // The query runs before the clear, so the shared list keeps its old content until the new
        // rows are ready.
        superConstants.PHOTO_ARRAY_LIST.clear();
        superConstants.PHOTO_ARRAY_LIST.addAll(list);
    }

    public static void fetchAlbum(Context ctx) {
        superConstants.superAlbumListNew.clear();
        superConstants.superAlbumListNew.addAll(albumsOf(superConstants.PHOTO_ARRAY_LIST, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        sortAlbums(superConstants.superAlbumListNew, superSharedPref.getSort(ctx));
    }

    public static void fetchVideoData(Context ctx) {
        ArrayList<superCustomMedia> list = fetchMedia(ctx, "3");
        superConstants.VIDEO_ALBUM_LIST.clear();
        superConstants.VIDEO_ALBUM_LIST.addAll(list);
    }

    public static void fetchVideoAlbum(Context ctx) {
        superConstants.VideoList.clear();
        superConstants.VideoList.addAll(albumsOf(superConstants.VIDEO_ALBUM_LIST, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        sortVideoAlbum(ctx);
    }

    private static void sortAlbums(List<superAlbum> list, final String order) {
        Comparator<superAlbum> cmp;
        // E.g. an order starting Name and ending DESC sorts names from Z to A, ignoring case;
        // String.valueOf turns a null name into the text null instead of throwing.
        if (order.startsWith("Name")) {
            cmp = new Comparator<superAlbum>() {
                public int compare(superAlbum a, superAlbum b) {
                    return String.valueOf(a.getMediaBucketName()).compareToIgnoreCase(String.valueOf(b.getMediaBucketName()));
                }
            };
        } else if (order.startsWith("Size")) {
            cmp = new Comparator<superAlbum>() {
                public int compare(superAlbum a, superAlbum b) {
                    return Integer.compare(a.getCount(), b.getCount());
                }
            };
        } else {
            // Any other order keeps the bucket order that albumsOf produced.
            return;
        }
        // Collections.sort is stable, so albums with equal keys keep their previous order.
        Collections.sort(list, order.endsWith("DESC") ? Collections.reverseOrder(cmp) : cmp);
    }

    private static void sortMedia(List<superCustomMedia> list, final String order) {
        Comparator<superCustomMedia> cmp;
        if (order.startsWith("Name")) {
            cmp = new Comparator<superCustomMedia>() {
                public int compare(superCustomMedia a, superCustomMedia b) {
                    return new File(a.getMediaPath()).getName().compareToIgnoreCase(new File(b.getMediaPath()).getName());
                }
            };
        } else if (order.startsWith("Size")) {
            cmp = new Comparator<superCustomMedia>() {
                public int compare(superCustomMedia a, superCustomMedia b) {
                    // File.length is 0 for a missing file, so such items sort as the smallest.
                    return Long.compare(new File(a.getMediaPath()).length(), new File(b.getMediaPath()).length());
                }
            };
        } else {
            // Any order not starting with Name or Size sorts by date taken, oldest first unless it
            // ends with DESC.
            cmp = new Comparator<superCustomMedia>() {
                public int compare(superCustomMedia a, superCustomMedia b) {
                    return Long.compare(a.getMediaTakenMilli(), b.getMediaTakenMilli());
                }
            };
        }
        Collections.sort(list, order.endsWith("DESC") ? Collections.reverseOrder(cmp) : cmp);
    }

    /** Sorts the open photo album. */
    public static void sortAlbumList(Context ctx) {
        sortMedia(superConstants.PHOTO_LIST, superSharedPref.getAlbumListSort(ctx));
    }

    /** Sorts the open video album. */
    public static void sortVideoAlbumList(Context ctx) {
        sortMedia(superConstants.VIDEO_LIST, superSharedPref.getVideoAlbumListSort(ctx));
    }

    /** Sorts the video albums. */
    public static void sortVideoAlbum(Context ctx) {
        sortAlbums(superConstants.VideoList, superSharedPref.getVideoAlbumSort(ctx));
    }

    /** The file name in dir, or "n_name" with the first n from 1 that no file there takes yet. */
    public static File unusedFile(String dir, String name) {
        File file = new File(dir, name);
        // The prefix is built from the bare name each time, e.g. with a.jpg and 1_a.jpg taken the
        // result is 2_a.jpg.
        for (int n = 1; file.exists(); n++) file = new File(dir, n + "_" + name);
        return file;
    }

    public static boolean copyFileToOther(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // try-with-resources closes both streams; FileOutputStream replaces any existing dst,
            // and the loop stops when read returns -1 at end of stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O failure returns false.
            return false;
        }
    }

    /** Removes the file and its media-store entry. */
    public static boolean deleteFile(Context ctx, superCustomMedia media) {
        return deleteEntry(ctx, media.getMediaPath(), media.getMediaId());
    }

    private static boolean deleteEntry(Context ctx, String path, int id) {
        File file = new File(path);
        // The method fails only when the file exists and cannot be deleted; a file that is already
        // gone still has its store row removed.
        if (file.exists() && !file.delete()) return false;
        try {
            // The store row is matched by _id; a failure here is logged, and the method still
            // returns true.
            ctx.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** Asks the media scanner to index a new file, so the next fetch lists it. */
    public static void refreshMediaStore(Context ctx, File file) {
        // The scan is asynchronous, so a fetch run right after this may not list the file yet.
        MediaScannerConnection.scanFile(ctx, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void shareMultipleFile(Context ctx, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** A dialog with the album's name, path, item count and size. */
    public static void getAlbumDetail(Activity activity, superAlbum album, ArrayList<superCustomMedia> list) {
        long size = 0;
        for (superCustomMedia m : list) {
            // Only items of this bucket add to the size, while the item count shown is the album's
            // stored count.
            if (album.getMediaBucketId().equals(m.getMediaBucketId())) size += new File(m.getMediaPath()).length();
        }
        // The path shown is the folder that holds the album's cover file.
        new AlertDialog.Builder(activity)
                .setTitle("Detail")
                .setMessage("Name: " + album.getMediaBucketName()
                        + "\nPath: " + new File(album.getMediaPath()).getParent()
                        + "\nItems: " + album.getCount()
                        + "\nSize: " + Formatter.formatFileSize(activity, size))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Opens the video player on one video that belongs to no list. */
    public static void videoIntent(Activity activity, String path) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("medium", path);
        intent.putExtra("videoType", "single");
        activity.startActivity(intent);
    }

    /** Removes the file and its media-store entry, and drops it from PLACE_ARRAY_LIST. */
    public static boolean deleteFilePlace(Context ctx, PlaceModel media) {
        if (!deleteEntry(ctx, media.getMediaPath(), media.getMediaId())) return false;
        // Walking backwards keeps the indexes of unvisited entries valid during removal; every
        // entry with the same path is removed.
        for (int i = superGlobal.PLACE_ARRAY_LIST.size() - 1; i >= 0; i--) {
            if (media.getMediaPath().equals(superGlobal.PLACE_ARRAY_LIST.get(i).getMediaPath())) superGlobal.PLACE_ARRAY_LIST.remove(i);
        }
        return true;
    }

    /** PLACEITEM_ARRAY_LIST1: the chosen city's items (PLACEITEM_ARRAY_LIST), newest first. */
    public static void fetchPlaceItemData(Context ctx) {
        // Sorting a copy leaves PLACEITEM_ARRAY_LIST in its own order.
        ArrayList<PlaceModel> items = new ArrayList<>(superGlobal.PLACEITEM_ARRAY_LIST);
        Collections.sort(items, new Comparator<PlaceModel>() {
            public int compare(PlaceModel a, PlaceModel b) {
                return Long.compare(b.getMediaTakenMilli(), a.getMediaTakenMilli());
            }
        });
        superGlobal.PLACEITEM_ARRAY_LIST1.clear();
        superGlobal.PLACEITEM_ARRAY_LIST1.addAll(items);
    }

    /** PlaceSectionItemList: one section per day of PLACEITEM_ARRAY_LIST1, naming its place. */
    public static void fetchPlaceSectionItem(Context ctx) {
        superGlobal.PlaceSectionItemList.clear();
        PlaceSectionItem section = null;
        for (PlaceModel m : superGlobal.PLACEITEM_ARRAY_LIST1) {
            // Relies on PLACEITEM_ARRAY_LIST1 being sorted newest first, so all items of one day
            // are adjacent; only the first item of a day names its place.
            if (section != null && section.getTimestamp().equals(m.getMediaTakenTime())) {
                section.setItemCount(section.getItemCount() + 1);
                continue;
            }
            StringBuilder location = new StringBuilder();
            // Non-empty parts are joined with commas, e.g. area null, city X and country Y give X,
            // Y; if all parts are empty the name is empty.
            for (String part : new String[]{m.getArea(), m.getCity(), m.getCountry()}) {
                if (part != null && !part.isEmpty()) location.append(location.length() > 0 ? ", " : "").append(part);
            }
            // The count starts at 1 because the current item is the section's first.
            section = new PlaceSectionItem(location.toString(), m.getMediaTakenTime(), 1);
            superGlobal.PlaceSectionItemList.add(section);
        }
    }
}
