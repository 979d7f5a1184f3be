// Stand-in for what the host (Robolectric) lacks: mounted storage with sample media, the media
// provider, the media decoders' knowledge of each video's duration, and the download-count web
// service on 127.0.0.1. Tests call Host.install() before they launch activities.
package com.valberen.hdgallery.gallery2020.host;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Host {

    /** Build base dir (surefire sets "basedir"). */
    public static File base() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")));
    }

    /** Installs the sample media of stubs/media/ (or the folder named by -Dmedia.dir). */
    public static File install() {
        String dir = System.getProperty("media.dir");
        return install(dir != null && !dir.isEmpty() ? new File(dir) : new File(base(), "stubs/media"));
    }

    /** Mounts storage, copies mediaDir's files onto it (same sub-folders), registers the stand-ins. */
    public static File install(File mediaDir) {
        Context app = RuntimeEnvironment.getApplication();
        serve(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = storage();
        root.mkdirs();
        for (File f : MediaStandIn.files(mediaDir)) {
            File to = new File(root, mediaDir.toURI().relativize(f.toURI()).getPath());
            to.getParentFile().mkdirs();
            try {
                Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            long taken = MediaStandIn.meta(to)[0]; // a clone's mtimes are all alike: date the copy as taken
            to.setLastModified(taken != 0 ? taken : f.lastModified());
        }
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        registerVideos();
        return root;
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** Tells MediaPlayer/VideoView and MediaMetadataRetriever each stored video's real duration. */
    public static void registerVideos() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            File f = fileOf(ReflectionHelpers.getField(ds, "dataSource"));
            return f != null && f.isFile() ? new ShadowMediaPlayer.MediaInfo((int) MediaStandIn.mp4(f)[0], 0) : null;
        });
        for (File f : MediaStandIn.files(storage())) if (MediaStandIn.type(f) == 3) registerVideo(f);
    }

    static void registerVideo(File f) {
        String[] location = new String[1];
        long[] m = MediaStandIn.mp4(f, location);
        long id = MediaStandIn.id(f);
        for (String s : new String[]{f.getAbsolutePath(), Uri.fromFile(f).toString(),
                "content://media/external/video/media/" + id, "content://media/external/file/" + id}) {
            DataSource ds = DataSource.toDataSource(s);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(m[0]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(m[2]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(m[3]));
            if (location[0] != null) ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_LOCATION, location[0]);
        }
    }

    /** The file a path, file: uri or content://media uri names, or null. */
    static File fileOf(String s) {
        if (s == null) return null;
        if (s.startsWith("/")) return new File(s);
        Uri uri = Uri.parse(s);
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        if ("content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (c != null && c.moveToFirst()) return new File(c.getString(0));
            }
        }
        return null;
    }

    // ---- download-count web service ------------------------------------------------------------
    // Counts live in the JVM's system properties, so every Robolectric sandbox of this JVM sees one.

    /** How many POSTs the download-count stand-in has counted for a package. */
    public static int downloadCount(String pkg) {
        return Integer.parseInt(System.getProperty("host.download.count." + pkg, "0"));
    }

    /** Starts the download-count stand-in at the address R.string.download_count_url names (one per JVM; while
     * another JVM holds the port, that one answers and each call tries the port again). */
    public static synchronized void serve(Context context) {
        if (System.getProperty("host.download.server", "").startsWith("http")) return; // ours runs; else (re)try the port
        int res = context.getResources().getIdentifier("download_count_url", "string", context.getPackageName());
        if (res == 0) return;
        URI url = URI.create(context.getString(res));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort() < 0 ? 80 : url.getPort()), 0);
            server.createContext(url.getPath().isEmpty() ? "/" : url.getPath(), x -> {
                String pkg = null;
                String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String q = x.getRequestURI().getRawQuery();
                for (String pair : (body + "&" + (q == null ? "" : q)).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("PackageName")) pkg = URLDecoder.decode(kv[1], "UTF-8");
                }
                String reply = pkg == null || pkg.isEmpty() ? "Missing parameter: PackageName."
                        : "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">success</string>";
                if (pkg != null && !pkg.isEmpty()) synchronized (System.getProperties()) {
                    System.setProperty("host.download.count." + pkg, String.valueOf(downloadCount(pkg) + 1));
                }
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", pkg == null ? "text/plain; charset=utf-8" : "text/xml; charset=utf-8");
                x.sendResponseHeaders(pkg == null || pkg.isEmpty() ? 500 : 200, out.length);
                try (OutputStream o = x.getResponseBody()) {
                    o.write(out);
                }
            });
            server.start();
            System.setProperty("host.download.server", url.toString());
        } catch (IOException busy) { // another JVM's stand-in holds the port: that one answers
            System.setProperty("host.download.server", "port held by another JVM, whose stand-in answers and counts");
        }
    }
}
