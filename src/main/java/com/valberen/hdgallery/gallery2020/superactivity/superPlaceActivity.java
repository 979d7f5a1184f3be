/*
 * Lists the cities where located media was taken, one grid album per city, and opens a city's
 * items on tap. onCreate fills the shared superGlobal.PLACE_ARRAY_LIST from the saved copy if it
 * is empty, then starts FetchPlaces. onResume and the end of the scan both call showPlaces, which
 * turns that list into albums. FetchPlaces reuses earlier results by path and id, looks up a city
 * only for new media, then replaces the shared list, saves it and marks the scan done.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superadapter.superPlaceAdapter;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.supermodel.PlacesAlbum;
import com.valberen.hdgallery.gallery2020.supermodel.PlacesAlbums;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list of places: one album per city that the located photos and videos fall in. The place
 * list kept from the last run is shown at once, then the media is scanned again in the
 * background (EXIF GPS of photos, the location tag of videos, named by the Geocoder).
 */
public class superPlaceActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView dRvPlace;
    View dPbPlace;
    TextView dTvNoPlace;
    superPlaceAdapter dPlaceAdapter;
    /**
     * Album list that onClick indexes by tag position; showPlaces replaces it each time so it
     * matches the adapter's data.
     */
    ArrayList<PlacesAlbums> dPlacesAlbums = new ArrayList<>();
    /**
     * False until the first FetchPlaces finishes, so the "no places" text stays hidden while only
     * the saved list is shown.
     */
    boolean dScanDone;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_place);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dRvPlace = findViewById(R.id.rvPlace);
        dPbPlace = findViewById(R.id.pbPlace);
        dTvNoPlace = findViewById(R.id.tvNoPlace);
        dRvPlace.setLayoutManager(new GridLayoutManager(this, 3));
        dPlaceAdapter = new superPlaceAdapter(dPlacesAlbums, this, this);
        dRvPlace.setAdapter(dPlaceAdapter);
        // The saved copy is read only when the shared list is empty, so a list already built in
        // this process is kept; a null result leaves it empty.
        if (superGlobal.PLACE_ARRAY_LIST.isEmpty()) {
            ArrayList<PlaceModel> saved = superSharedPref.getPlaceList(this, "Placepath");
            if (saved != null) {
                superGlobal.PLACE_ARRAY_LIST.addAll(saved);
            }
        }
        // A rescan runs on every creation; its result replaces the shown list in onPostExecute.
        new FetchPlaces().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the scan ends this shows the saved list; afterwards it shows the fresh one.
        showPlaces();
    }

    /**
     * Groups PLACE_ARRAY_LIST (newest first) by city: the newest item is the cover.
     */
    void showPlaces() {
        // LinkedHashMap keeps cities in first-seen order, and the list is sorted newest first, so
        // both album order and cover come from each city's newest item. Example: [A Paris, B Rome,
        // C Paris] gives Paris (cover A, count 2), then Rome (cover B, count 1).
        LinkedHashMap<String, List<PlaceModel>> cities = new LinkedHashMap<>();
        for (PlaceModel place : superGlobal.PLACE_ARRAY_LIST) {
            if (!cities.containsKey(place.getCity())) {
                cities.put(place.getCity(), new ArrayList<PlaceModel>());
            }
            cities.get(place.getCity()).add(place);
        }
        ArrayList<PlacesAlbums> albums = new ArrayList<>();
        for (Map.Entry<String, List<PlaceModel>> city : cities.entrySet()) {
            albums.add(new PlacesAlbum(city.getKey(), city.getValue().get(0).getMediaPath(), city.getValue().size()));
        }
        dPlacesAlbums = albums;
        dPlaceAdapter.filterNewData(albums);
        // Shown only when a finished scan found no albums.
        dTvNoPlace.setVisibility(dScanDone && albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Expects the tapped view's tag to be an Integer position in dPlacesAlbums.
        PlacesAlbums item = dPlacesAlbums.get((Integer) view.getTag());
        if (item instanceof PlacesAlbum) {
            // The city name travels under the TIMESTAMP key.
            startActivity(new Intent(this, superPlaceItemActivity2.class).putExtra(superGlobal.TIMESTAMP, ((PlacesAlbum) item).getdCity()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Latitude and longitude of a photo's EXIF GPS tags or a video's ISO 6709 location tag, or
     * null.
     */
    static double[] latLong(String path, int mediaType) {
        // Any failure, such as an unreadable file, yields null, and the caller skips that item.
        try {
            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                // getLatLong returns null when the photo has no GPS tags.
                return new ExifInterface(path).getLatLong();
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                // Takes the first two signed numbers, so "+48.8584+002.2945/" gives 48.8584 and
                // 2.2945, and any altitude that follows is ignored. A missing tag is matched as ""
                // and finds nothing.
                Matcher m = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)").matcher(location == null ? "" : location);
                return m.find() ? new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
            } finally {
                // Released in finally, so the retriever is freed even when setDataSource throws
                // and the outer catch returns null.
                retriever.release();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private class FetchPlaces extends AsyncTask<Void, Void, ArrayList<PlaceModel>> {
        /**
         * Maps media path to the earlier PlaceModel. It is filled on the UI thread before
         * doInBackground, which reads only this map. With duplicate paths, the later entry wins.
         */
        HashMap<String, PlaceModel> dKnown = new HashMap<>();

        public void onPreExecute() {
            for (PlaceModel place : superGlobal.PLACE_ARRAY_LIST) {
                dKnown.put(place.getMediaPath(), place);
            }
        }

        public ArrayList<PlaceModel> doInBackground(Void... voids) {
            ArrayList<PlaceModel> places = new ArrayList<>();
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            for (superCustomMedia media : superAppUtils.fetchMedia(getApplicationContext(), "1", "3")) {
                String path = media.getMediaPath();
                PlaceModel known = dKnown.get(path);
                // An entry is reused only if the id matches too, so a different file at the same
                // path is looked up again.
                if (known != null && known.getMediaId() == media.getMediaId()) {
                    places.add(known);
                    continue;
                }
                double[] latLong = latLong(path, media.getMediaType());
                // Media without a location is not kept, so it is read again on the next scan.
                if (latLong == null) {
                    continue;
                }
                try {
                    // One result at most; a failing lookup is caught below and skips only this
                    // item.
                    List<Address> addresses = geocoder.getFromLocation(latLong[0], latLong[1], 1);
                    if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                        continue;
                    }
                    Address address = addresses.get(0);
                    places.add(new PlaceModel(media.getMediaId(), media.getMediaType(), media.getMediaTakenMilli(), media.getMediaTakenTime(),
                            media.getMediaBucketId(), media.getMediaParent(), path, address.getSubLocality(), address.getLocality(),
                            address.getAdminArea(), address.getCountryName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Newest first, which showPlaces relies on for the cover and the album order.
            Collections.sort(places, (a, b) -> Long.compare(b.getMediaTakenMilli(), a.getMediaTakenMilli()));
            return places;
        }

        public void onPostExecute(ArrayList<PlaceModel> places) {
            // The same list object is cleared and refilled, so other holders of the reference see
            // the new contents.
            superGlobal.PLACE_ARRAY_LIST.clear();
            superGlobal.PLACE_ARRAY_LIST.addAll(places);
            // This saved copy is what the next onCreate loads.
            superSharedPref.setPlaceList(getApplicationContext(), "Placepath", superGlobal.PLACE_ARRAY_LIST);
            // Set before showPlaces so an empty result now shows the "no places" text.
            dScanDone = true;
            dPbPlace.setVisibility(View.GONE);
            showPlaces();
        }
    }
}
