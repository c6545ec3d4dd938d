// Stands in for Baidu's map data and the phone's position fix: a small list of places (places.json beside this file) and the device position, a setting.
package com.baidu;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device's position is the system property {@code baidu.location} ("latitude,longitude"); by
 * default a point in the app's city, Hangzhou, near Wulin Square. The location stand-in reads it on
 * each fix, the geocoder stand-in searches the place list around a point.
 */
public class Places {

    public static final String POSITION_SETTING = "baidu.location";
    public static final String DEFAULT_POSITION = "30.2750,120.1600";

    /** One place of the list: its name, street address and where it lies. */
    public static class Place {
        public String name;
        public String province;
        public String city;
        public String district;
        public String street;
        public String address;
        public double latitude;
        public double longitude;
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            places = new Gson().fromJson(new InputStreamReader(Places.class.getResourceAsStream("places.json"),
                    java.nio.charset.Charset.forName("UTF-8")), new TypeToken<List<Place>>() { }.getType());
        }
        return places;
    }

    /** The position the device's location fix reports now. */
    public static LatLng devicePosition() {
        String[] parts = System.getProperty(POSITION_SETTING, DEFAULT_POSITION).split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    /** Great-circle distance in metres (haversine, earth radius 6371 km). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<Place> near(final LatLng point, double radius) {
        List<Place> found = new ArrayList<Place>();
        for (Place p : all()) {
            if (distance(point.latitude, point.longitude, p.latitude, p.longitude) <= radius) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point.latitude, point.longitude, a.latitude, a.longitude),
                        distance(point.latitude, point.longitude, b.latitude, b.longitude));
            }
        });
        return found;
    }

    /** The nearest place within 30 km (its city and district name the point's area), or null. */
    public static Place area(LatLng point) {
        List<Place> found = near(point, 30000);
        return found.isEmpty() ? null : found.get(0);
    }
}
