/*
 * Reads the bundled resource one code, latitude and longitude triple at a time and measures each
 * site's distance in metres from the given position with Location.distanceBetween. It returns a
 * RadarStation for the closest site, or null if the resource holds no entries.
 */
package com.peltemex.weatherapp.utils;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.peltemex.weatherapp.R;
import com.peltemex.weatherapp.datamodel.RadarStation;

import java.util.Scanner;

/**
 * Finds the NEXRAD site nearest to a position among those in res/raw/nexrad_stations (code,
 * latitude, longitude a line).
 */
public class NearestStationFinder {

    public RadarStation getNearestStation(Context context, LatLng latLng) {
        RadarStation nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        // One-element output array that distanceBetween fills with the distance; it is reused for
        // every line.
        float[] distance = new float[1];
        // try-with-resources closes the Scanner and with it the raw resource stream.
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.nexrad_stations))) {
            // Each pass consumes exactly three tokens; a truncated last triple throws
            // NoSuchElementException, and a non-numeric coordinate throws NumberFormatException.
            while (scanner.hasNext()) {
                String code = scanner.next();
                Location.distanceBetween(latLng.latitude, latLng.longitude,
                        Double.parseDouble(scanner.next()), Double.parseDouble(scanner.next()), distance);
                // A strict less-than keeps the earlier site when two are equally close.
                if (distance[0] < nearestDistance) {
                    nearestDistance = distance[0];
                    nearest = new RadarStation(code);
                }
            }
        }
        return nearest;
    }
}
