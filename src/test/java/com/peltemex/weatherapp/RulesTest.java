/*
 * Checks rules that need no UI: same-day comparison of two timestamps in a time zone, the Mercator
 * round trip, radar world-file bounds, tile bounds, and the nearest radar site lookup.
 */
package com.peltemex.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.peltemex.weatherapp.converter.Converter;
import com.peltemex.weatherapp.utils.BoundFinder;
import com.peltemex.weatherapp.utils.Coordinate;
import com.peltemex.weatherapp.utils.ImageBound;
import com.peltemex.weatherapp.utils.NearestStationFinder;
import com.peltemex.weatherapp.utils.RadarImageBoundFinder;
import com.peltemex.weatherapp.utils.TileBoundFinder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class RulesTest extends AppTest {

    @Test
    public void datesCompareInTheGivenTimeZone() {
        Converter converter = new Converter(RuntimeEnvironment.getApplication());
        long lateEvening = 1797550200L; // 2026-12-17 23:30 UTC
        // In Etc/GMT+5, which is UTC−5, the two times are 18:30 and 19:30 on the same day; in UTC
        // the second one crosses midnight to 00:30.
        assertTrue(converter.compareDates(lateEvening, lateEvening + 3600, "Etc/GMT+5"));
        assertFalse(converter.compareDates(lateEvening, lateEvening + 3600, "UTC"));
    }

    @Test
    public void boundsFollowMercatorAndWorldFiles() {
        BoundFinder finder = new BoundFinder();
        // The equator maps to mid-tile, 256 / 2 = 128.
        assertEquals(128, finder.mercator(0, 0).Y, 1e-9);
        Coordinate point = finder.mercator(40, -100);
        // inverseMercator must undo mercator for both latitude and longitude.
        assertEquals(40, finder.inverseMercator(point.X, point.Y).Latitude, 1e-9);
        assertEquals(-100, finder.inverseMercator(point.X, point.Y).Longitude, 1e-9);

        // The world file gives 0.01° pixel width, -0.01° pixel height and an upper-left corner at
        // (-88, 35); 300 px wide gives east = -88 + 3 = -85, and 200 px tall gives south = 35 − 2
        // = 33.
        ImageBound radar = new RadarImageBoundFinder().getBounds(Arrays.asList("0.01", "0", "0", "-0.01", "-88", "35"), 300, 200);
        assertEquals(33, radar.getSeCoordinate().Latitude, 1e-9);
        assertEquals(-85, radar.getSeCoordinate().Longitude, 1e-9);
        // The north-west corner's Y is the Mercator Y of the upper-left pixel.
        assertEquals(finder.mercator(35, -88).Y, radar.getNwCoordinate().Y, 1e-9);

        // The zoom-5 tile that contains (40, -100) must straddle that point in both directions.
        ImageBound tile = new TileBoundFinder().getBounds(40, -100, 5);
        assertTrue(tile.getNwCoordinate().Latitude > 40 && tile.getSeCoordinate().Latitude < 40);
        assertTrue(tile.getNwCoordinate().Longitude < -100 && tile.getSeCoordinate().Longitude > -100);
    }

    @Test
    public void nearestRadarStationIsTheClosestSite() {
        NearestStationFinder finder = new NearestStationFinder();
        // Each position must resolve to the site listed closest to it in the raw resource.
        assertEquals("BMX", finder.getNearestStation(RuntimeEnvironment.getApplication(), new LatLng(33.5, -86.8)).getCode());
        assertEquals("OKX", finder.getNearestStation(RuntimeEnvironment.getApplication(), new LatLng(40.8, -73)).getCode());
    }
}
