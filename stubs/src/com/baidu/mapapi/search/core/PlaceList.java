/* Part of the Baidu search and location stand-ins (not an SDK class): the places they know, read from the data
   file baidu_places.tsv that ships in stubs/data, in place of Baidu's online place database. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The place list: one place a line, tab-separated uid, name, city, district, address, latitude,
 * longitude; lines starting with '#' are comments.
 */
public class PlaceList {
    private static List<Place> places;

    public static class Place {
        public final String uid;
        public final String name;
        public final String city;
        public final String district;
        public final String address;
        public final LatLng location;

        Place(String[] fields) {
            uid = fields[0];
            name = fields[1];
            city = fields[2];
            district = fields[3];
            address = fields[4];
            location = new LatLng(Double.parseDouble(fields[5]), Double.parseDouble(fields[6]));
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> read = new ArrayList<>();
            InputStream in = PlaceList.class.getResourceAsStream("/baidu_places.tsv");
            if (in == null) {
                throw new IllegalStateException("baidu_places.tsv is not on the classpath");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        read.add(new Place(line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(read);
        }
        return places;
    }

    /**
     * Whether a place's city is the city asked for; "西安" and "西安市" name the same city, and
     * no city asked for matches every place.
     */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        return stripShi(place.city).equals(stripShi(city.trim()));
    }

    private static String stripShi(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /**
     * The listed place nearest to the point.
     */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : all()) {
            double distance = DistanceUtil.getDistance(point, place.location);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }
}
