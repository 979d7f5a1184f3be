// Stand-in for what the host (Robolectric) lacks: a geocoder. Robolectric's Geocoder answers only
// what a test hands it; this shadow (registered by robolectric.properties "shadows=") turns a
// latitude/longitude into the nearest places of a small table of cities, nearest first.
package com.valberen.hdgallery.gallery2020.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoderStandIn {

    // area (subLocality), city (locality), state (adminArea), country, country code, lat, lon
    private static final Object[][] PLACES = {
            {"4th Arrondissement", "Paris", "Ile-de-France", "France", "FR", 48.8566, 2.3522},
            {"Westminster", "London", "England", "United Kingdom", "GB", 51.5074, -0.1278},
            {"Manhattan", "New York", "New York", "United States", "US", 40.7128, -74.0060},
            {"SoMa", "San Francisco", "California", "United States", "US", 37.7749, -122.4194},
            {"Downtown", "Toronto", "Ontario", "Canada", "CA", 43.6532, -79.3832},
            {"Mitte", "Berlin", "Berlin", "Germany", "DE", 52.5200, 13.4050},
            {"Centro Storico", "Rome", "Lazio", "Italy", "IT", 41.9028, 12.4964},
            {"Centro", "Madrid", "Community of Madrid", "Spain", "ES", 40.4168, -3.7038},
            {"Downtown", "Cairo", "Cairo Governorate", "Egypt", "EG", 30.0444, 31.2357},
            {"Fort", "Mumbai", "Maharashtra", "India", "IN", 19.0760, 72.8777},
            {"Chiyoda", "Tokyo", "Tokyo", "Japan", "JP", 35.6762, 139.6503},
            {"The Rocks", "Sydney", "New South Wales", "Australia", "AU", -33.8688, 151.2093},
            {"Centro", "Rio de Janeiro", "Rio de Janeiro", "Brazil", "BR", -22.9068, -43.1729},
    };

    @Implementation
    protected static boolean isPresent() {
        // Always true in this shadow, while Android's Geocoder.isPresent returns true only when
        // the device has a geocoding backend installed.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) throw new IllegalArgumentException("latitude/longitude out of range");
        List<Object[]> byDistance = new ArrayList<>(Arrays.asList(PLACES));
        // Results come from the fixed PLACES table of 13 cities, nearest first by great-circle
        // distance with no distance cut-off, so every valid point yields up to max of these
        // cities, where Android asks a backend service.
        byDistance.sort(Comparator.comparingDouble(p -> km(lat, lon, (double) p[5], (double) p[6])));
        List<Address> out = new ArrayList<>();
        for (Object[] p : byDistance.subList(0, Math.max(0, Math.min(max, PLACES.length)))) {
            // Each Address takes the default locale, not the locale passed to the Geocoder
            // constructor as on Android.
            Address a = new Address(Locale.getDefault());
            a.setSubLocality((String) p[0]);
            a.setFeatureName((String) p[0]);
            a.setLocality((String) p[1]);
            a.setAdminArea((String) p[2]);
            a.setCountryName((String) p[3]);
            a.setCountryCode((String) p[4]);
            a.setLatitude((double) p[5]);
            a.setLongitude((double) p[6]);
            a.setAddressLine(0, p[0] + ", " + p[1] + ", " + p[2] + ", " + p[3]);
            out.add(a);
        }
        return out;
    }

    @Implementation
    protected void getFromLocation(double lat, double lon, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(lat, lon, max));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
