// Stand-in for what the host (Robolectric) lacks: the device's media provider (authority "media").
// It indexes the files on the emulated external storage on every call, so files that the app
// copies, moves or deletes show up on the next query. Written for this project's queries only.
package com.valberen.hdgallery.gallery2020.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStandIn extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "_data", "media_type", "mime_type", "_display_name", "title",
            "_size", "date_added", "date_modified", "datetaken", "bucket_id", "bucket_display_name", "relative_path",
            "volume_name", "width", "height", "orientation", "duration", "parent", "is_pending", "is_trashed"};
    private static final Map<String, Object[]> CACHE = new HashMap<>(); // path -> {stamp, taken, w, h, orientation, duration}

    @Override public boolean onCreate() { return true; }

    // ---- the index -------------------------------------------------------------------------
    public static List<File> files(File dir) {
        List<File> out = new ArrayList<>();
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return out;
        Arrays.sort(list);
        for (File f : list) if (f.isDirectory()) out.addAll(files(f)); else out.add(f);
        return out;
    }

    /** 1 image, 3 video, 0 anything else; files in hidden or .nomedia folders and Android/ are not media. */
    public static int type(File f) {
        String n = f.getName().toLowerCase(Locale.ROOT);
        String mime = mime(n);
        if (mime == null || n.startsWith(".")) return 0;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (File d = f.getParentFile(); d != null && d.getAbsolutePath().startsWith(root) && !d.getAbsolutePath().equals(root); d = d.getParentFile())
            if (d.getName().startsWith(".") || new File(d, ".nomedia").exists() || d.getParent().equals(root) && d.getName().equals("Android")) return 0;
        return mime.startsWith("image/") ? 1 : 3;
    }

    /**
     * Only the extensions listed here count as media. Other image and video formats that the
     * platform scanner indexes never appear.
     */
    static String mime(String name) {
        String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (e) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "webp": case "bmp": case "heic": return "image/" + e;
            case "mp4": case "3gp": case "webm": case "mkv": return "video/" + (e.equals("mkv") ? "x-matroska" : e.equals("3gp") ? "3gpp" : e);
            case "mov": return "video/quicktime";
            default: return null;
        }
    }

    public static long id(File f) { return f.getAbsolutePath().hashCode() & 0x7fffffffL; }

    /** {taken ms (0 if unknown), width, height, orientation, duration ms}, cached by size and mtime. */
    static synchronized long[] meta(File f) {
        Object[] c = CACHE.get(f.getAbsolutePath());
        String stamp = f.length() + ":" + f.lastModified();
        if (c != null && c[0].equals(stamp)) return (long[]) c[1];
        long[] m = new long[5];
        try {
            // webm and mkv files are typed as video, but their metadata is never read. Their
            // duration and size are therefore 0 here, where the platform reports real values.
            if (f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mov)")) {
                long[] v = mp4(f);
                m = new long[]{v[1], v[2], v[3], 0, v[0]};
            } else if (String.valueOf(mime(f.getName())).startsWith("image/")) {
                ExifInterface x = new ExifInterface(f.getAbsolutePath());
                String d = x.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (d != null) {
                    SimpleDateFormat p = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT);
                    p.setTimeZone(TimeZone.getTimeZone("UTC"));
                    m[0] = p.parse(d).getTime();
                }
                m[1] = x.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                m[2] = x.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                int o = x.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                m[3] = o == 6 ? 90 : o == 3 ? 180 : o == 8 ? 270 : 0;
            }
        } catch (Exception ignored) {
        }
        CACHE.put(f.getAbsolutePath(), new Object[]{stamp, m});
        return m;
    }

    /** Reads an MP4's boxes: {duration ms (mvhd), creation time ms (mvhd, 0 if unset), width, height (first tkhd)}. */
    public static long[] mp4(File f) {
        return mp4(f, new String[1]);
    }

    /** Same, and puts the ISO 6709 location of the udta/(c)xyz box, if any, into location[0]. */
    public static long[] mp4(File f, String[] location) {
        long[] out = new long[4];
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            boxes(r, 0, r.length(), out, location);
        } catch (IOException ignored) {
        }
        return out;
    }

    private static void boxes(RandomAccessFile r, long pos, long end, long[] out, String[] location) throws IOException {
        while (pos + 8 <= end) {
            r.seek(pos);
            long size = r.readInt() & 0xffffffffL;
            byte[] t = new byte[4];
            r.readFully(t);
            String type = new String(t, "ISO-8859-1");
            int hdr = 8;
            if (size == 1) { size = r.readLong(); hdr = 16; } else if (size == 0) size = end - pos;
            if (size < hdr) return;
            if (type.equals("moov") || type.equals("trak") || type.equals("udta")) boxes(r, pos + hdr, pos + size, out, location);
            else if (type.equals("\u00a9xyz")) {
                byte[] text = new byte[r.readUnsignedShort()];
                r.skipBytes(2);
                r.readFully(text);
                location[0] = new String(text, "UTF-8");
            }
            else if (type.equals("mvhd")) {
                int v = r.read(); r.skipBytes(3);
                long created = v == 1 ? r.readLong() : r.readInt() & 0xffffffffL;
                r.skipBytes(v == 1 ? 8 : 4);
                long scale = r.readInt() & 0xffffffffL, dur = v == 1 ? r.readLong() : r.readInt() & 0xffffffffL;
                out[0] = scale > 0 ? dur * 1000 / scale : 0;
                out[1] = created > 2082844800L ? (created - 2082844800L) * 1000 : 0; // seconds since 1904
            } else if (type.equals("tkhd") && out[2] == 0) {
                int v = r.read();
                r.skipBytes(3 + (v == 1 ? 84 : 72));
                out[2] = r.readInt() >>> 16;
                out[3] = r.readInt() >>> 16;
            }
            pos += size;
        }
    }

    static Map<String, Object> row(File f, File root) {
        Map<String, Object> r = new HashMap<>();
        long[] m = meta(f);
        int type = type(f);
        File parent = f.getParentFile();
        String rel = root.toURI().relativize(parent.toURI()).getPath();
        String name = f.getName();
        r.put("_id", id(f));
        r.put("_data", f.getAbsolutePath());
        r.put("media_type", type);
        r.put("mime_type", mime(name));
        r.put("_display_name", name);
        r.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        r.put("_size", f.length());
        r.put("date_added", f.lastModified() / 1000);
        r.put("date_modified", f.lastModified() / 1000);
        r.put("datetaken", m[0] != 0 ? m[0] : f.lastModified());
        r.put("bucket_id", (long) parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        r.put("bucket_display_name", parent.getName());
        r.put("relative_path", rel.isEmpty() ? null : rel);
        r.put("volume_name", "external_primary");
        r.put("width", m[1] > 0 ? m[1] : null);
        r.put("height", m[2] > 0 ? m[2] : null);
        r.put("orientation", type == 1 ? m[3] : null);
        r.put("duration", type == 3 ? m[4] : null);
        r.put("parent", id(parent));
        // is_pending and is_trashed are fixed at 0, so no item is ever pending or trashed.
        r.put("is_pending", 0);
        r.put("is_trashed", 0);
        return r;
    }

    /** All rows that the uri (file / images / video, optional id) and the selection pick. */
    static List<Map<String, Object>> rows(Uri uri, String selection, String[] args) {
        List<String> seg = uri.getPathSegments();
        String kind = seg.size() > 1 ? seg.get(1) : "file";
        // Audio, downloads and thumbnail uris always give an empty result here, unlike the
        // platform.
        if (kind.equals("audio") || kind.equals("downloads") || seg.contains("thumbnails")) return new ArrayList<>();
        Long only = null;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) only = Long.parseLong(last);
        // A selection that Where cannot parse throws IllegalArgumentException instead of being
        // evaluated by SQLite.
        Predicate<Map<String, Object>> where = selection == null || selection.trim().isEmpty() ? x -> true : new Where(selection, args).parse();
        File root = Environment.getExternalStorageDirectory();
        List<Map<String, Object>> out = new ArrayList<>();
        for (File f : files(root)) {
            int type = type(f);
            if (kind.equals("images") && type != 1 || kind.equals("video") && type != 3) continue;
            if (only != null && id(f) != only) continue;
            Map<String, Object> r = row(f, root);
            if (type == 3) Host.registerVideo(f);
            if (where.test(r)) out.add(r);
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> rows = rows(uri, selection, args);
        int limit = Integer.MAX_VALUE;
        if (sortOrder != null) {
            Matcher lm = Pattern.compile("(?i)\\s*limit\\s+(\\d+)\\s*$").matcher(sortOrder);
            if (lm.find()) { limit = Integer.parseInt(lm.group(1)); sortOrder = sortOrder.substring(0, lm.start()); }
            Comparator<Map<String, Object>> order = null;
            // Each sort term is taken as a bare column name, optionally ending in DESC. A COLLATE
            // NOCASE clause is ignored, so text compares case-sensitively, unlike SQLite.
            for (String term : sortOrder.split(",")) {
                String[] w = term.trim().split("\\s+");
                if (w[0].isEmpty()) continue;
                String col = w[0].toLowerCase(Locale.ROOT);
                boolean desc = w[w.length - 1].equalsIgnoreCase("DESC");
                Comparator<Map<String, Object>> c = (a, b) -> Where.compare(a.get(col), b.get(col));
                if (desc) c = c.reversed();
                order = order == null ? c : order.thenComparing(c);
            }
            if (order != null) rows.sort(order);
        }
        String[] cols = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Map<String, Object> r : rows.subList(0, Math.min(limit, rows.size()))) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                String c = cols[i].trim();
                Matcher as = Pattern.compile("(?i)^(.+?)\\s+as\\s+\\w+$").matcher(c);
                // For an "x AS y" entry, x's value is used, but the whole entry stays the cursor's
                // column name, so a lookup by y fails, unlike SQLite. Unknown columns and
                // expressions give null rather than an error.
                if (as.find()) c = as.group(1);
                values[i] = r.get(c.toLowerCase(Locale.ROOT));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** The file that a ".../<id>" uri names, or null (no reading of EXIF here: ExifInterface itself calls openFile). */
    static File byId(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return null;
        for (File f : files(Environment.getExternalStorageDirectory())) if (id(f) == Long.parseLong(last)) return f;
        return null;
    }

    @Override public String getType(Uri uri) {
        File f = byId(uri);
        return f != null ? mime(f.getName()) : "vnd.android.cursor.dir/" + uri.getPathSegments().get(uri.getPathSegments().size() - 1);
    }

    /**
     * Nothing is stored here, unlike the platform, which adds a row. The result is only a uri
     * ending in the path hash, or null when the values lack _data.
     */
    @Override public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString("_data");
        return path == null ? null : ContentUris.withAppendedId(uri, id(new File(path)));
    }

    /** The app removes the file itself; the row goes with the file. This counts the rows matched. */
    @Override public int delete(Uri uri, String selection, String[] args) { return rows(uri, selection, args).size(); }

    /**
     * The values are ignored and no row changes. Only the matching rows are counted.
     */
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return rows(uri, selection, args).size(); }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = byId(uri);
        if (f == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    /** A small SQL WHERE evaluator: AND/OR/NOT, parentheses, = == != <> < <= > >=, [NOT] LIKE, [NOT] IN, IS [NOT] NULL, ? args. */
    static class Where {
        private final List<String> tokens = new ArrayList<>();
        private final String[] args;
        private int pos, arg;

        Where(String sql, String[] args) {
            this.args = args == null ? new String[0] : args;
            Matcher m = Pattern.compile("\\s*('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|[A-Za-z_][\\w.]*|\"[^\"]*\"|<=|>=|<>|!=|==|[=<>(),?*])").matcher(sql);
            while (m.lookingAt()) { tokens.add(m.group(1)); m.region(m.end(), sql.length()); }
            if (!sql.substring(m.regionStart()).trim().isEmpty())
                throw new IllegalArgumentException("unsupported selection: " + sql);
        }

        Predicate<Map<String, Object>> parse() {
            Predicate<Map<String, Object>> p = or();
            if (pos != tokens.size()) throw new IllegalArgumentException("unsupported selection near " + tokens.subList(pos, tokens.size()));
            return p;
        }

        private boolean at(String word) { return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word); }
        private boolean eat(String word) { if (at(word)) { pos++; return true; } return false; }
        private String next() { return tokens.get(pos++); }

        private Predicate<Map<String, Object>> or() {
            Predicate<Map<String, Object>> p = and();
            while (eat("OR")) p = p.or(and());
            return p;
        }

        private Predicate<Map<String, Object>> and() {
            Predicate<Map<String, Object>> p = not();
            while (eat("AND")) p = p.and(not());
            return p;
        }

        private Predicate<Map<String, Object>> not() {
            if (eat("NOT")) return not().negate();
            if (at("(")) { // a parenthesised condition, else a parenthesised operand
                int save = pos, saveArg = arg;
                pos++;
                try {
                    Predicate<Map<String, Object>> p = or();
                    if (eat(")")) return p;
                } catch (RuntimeException ignored) {
                }
                pos = save;
                arg = saveArg;
            }
            return compare();
        }

        private Function<Map<String, Object>, Object> operand() {
            String t = next();
            if (t.equals("(")) { Function<Map<String, Object>, Object> v = operand(); eat(")"); return v; }
            if (t.equals("?")) { String v = args[arg++]; return r -> v; }
            if (t.startsWith("'")) { String v = t.substring(1, t.length() - 1).replace("''", "'"); return r -> v; }
            if (Character.isDigit(t.charAt(0)) || t.startsWith("-")) { String v = t; return r -> v; }
            if (t.equalsIgnoreCase("NULL")) return r -> null;
            String col = t.replace("\"", "").toLowerCase(Locale.ROOT).replaceFirst("^\\w+\\.", "");
            return r -> r.get(col);
        }

        private Predicate<Map<String, Object>> compare() {
            Function<Map<String, Object>, Object> a = operand();
            if (eat("IS")) {
                boolean neg = eat("NOT");
                eat("NULL");
                return r -> (a.apply(r) == null) != neg;
            }
            boolean neg = eat("NOT");
            Predicate<Map<String, Object>> p;
            if (eat("LIKE")) {
                Function<Map<String, Object>, Object> b = operand();
                p = r -> { Object x = a.apply(r), y = b.apply(r); return x != null && y != null && like(x.toString(), y.toString()); };
            } else if (eat("IN")) {
                eat("(");
                List<Function<Map<String, Object>, Object>> list = new ArrayList<>();
                do list.add(operand()); while (eat(","));
                eat(")");
                p = r -> { Object x = a.apply(r); for (Function<Map<String, Object>, Object> b : list) if (x != null && compare(x, b.apply(r)) == 0) return true; return false; };
            } else if (pos < tokens.size() && tokens.get(pos).matches("=|==|!=|<>|<|<=|>|>=")) {
                String op = next();
                Function<Map<String, Object>, Object> b = operand();
                p = r -> {
                    Object x = a.apply(r), y = b.apply(r);
                    if (x == null || y == null) return false;
                    int c = compare(x, y);
                    switch (op) {
                        case "=": case "==": return c == 0;
                        case "!=": case "<>": return c != 0;
                        case "<": return c < 0;
                        case "<=": return c <= 0;
                        case ">": return c > 0;
                        default: return c >= 0;
                    }
                };
            } else {
                p = r -> { Object x = a.apply(r); return x != null && compare(x, "0") != 0; };
            }
            return neg ? p.negate() : p;
        }

        static boolean like(String s, String pattern) {
            StringBuilder re = new StringBuilder();
            for (char ch : pattern.toCharArray())
                re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
            return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(s).matches();
        }

        /** Numbers compare as numbers, the rest as text; null sorts first. */
        static int compare(Object a, Object b) {
            if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
            try {
                return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
    }
}
