package com.valberen.hdgallery.gallery2020.similarimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * State of the duplicate scan (cancel flag, totals, memory the extra copies take) and the two
 * fingerprints it compares: the MD5 of the bytes and a 64-bit difference hash of the picture.
 */
public class superFunctions {
    private static final String dPrefName = "DuplicateScan";
    private static String dMemoryRegainedExact = "";
    private static String dMemoryRegainedSimilar = "";
    private static int dTotalDuplicatesExact = 0;
    private static int dTotalDuplicatesSimilar = 0;

    public static void setCancelFlag(Context context, boolean cancel) {
        context.getSharedPreferences(dPrefName, Context.MODE_PRIVATE).edit().putBoolean("cancelFlag", cancel).commit();
    }

    public static boolean getCancelFlag(Context context) {
        return context.getSharedPreferences(dPrefName, Context.MODE_PRIVATE).getBoolean("cancelFlag", false);
    }

    public static void setMemoryRegainedExact(String memory) {
        dMemoryRegainedExact = memory;
    }

    public static String getMemoryRegainedExact() {
        return dMemoryRegainedExact;
    }

    public static void setMemoryRegainedSimilar(String memory) {
        dMemoryRegainedSimilar = memory;
    }

    public static String getMemoryRegainedSimilar() {
        return dMemoryRegainedSimilar;
    }

    public static void setTotalDuplicatesExact(int total) {
        dTotalDuplicatesExact = total;
    }

    public static int getTotalDuplicatesExact() {
        return dTotalDuplicatesExact;
    }

    public static void setTotalDuplicatesSimilar(int total) {
        dTotalDuplicatesSimilar = total;
    }

    public static int getTotalDuplicatesSimilar() {
        return dTotalDuplicatesSimilar;
    }

    /** Hex MD5 of the file's bytes, or null if it cannot be read. */
    public static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Difference hash: the picture shrunk to 9x8 grey pixels, one bit per pixel that is brighter
     * than its right neighbour. Returns null if the file does not decode.
     */
    public static Long fingerprint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        Bitmap full = BitmapFactory.decodeFile(path, options);
        if (full == null) return null;
        Bitmap small = Bitmap.createScaledBitmap(full, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        if (small != full) small.recycle();
        full.recycle();
        return hash;
    }

    private static int grey(int color) {
        return (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
    }
}
