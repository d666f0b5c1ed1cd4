/*
 * Robolectric tests of MainActivity run against the local server. They cover the current-location
 * page and its geocoded name, falling back to a stored station, the compass, page selection,
 * adding and removing stations through the menu dialog, and the map with its radar overlays
 * following the settings.
 */
package com.peltemex.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;
import com.peltemex.weatherapp.activity.MainActivity;
import com.peltemex.weatherapp.activity.SettingsActivity;
import com.peltemex.weatherapp.apiutils.Urls;
import com.peltemex.weatherapp.custom_views.CustomCircleIndicator;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.fragments.MainFragment;
import com.peltemex.weatherapp.fragments.MapFragment;
import com.peltemex.weatherapp.fragments.WeatherFragment;
import com.peltemex.weatherapp.utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    @Test
    public void currentLocationMovesTheFirstPageAndNamesIt() throws Exception {
        moveDevice(10, 10);
        MainActivity activity = start();
        WeatherFragment page = page(activity, 0);
        TextView windSpeed = page.getView().findViewById(R.id.txt_wind_speed);
        // A non-empty wind speed text is taken as the sign that the weather response reached the
        // page.
        waitFor(() -> windSpeed.length() > 0);
        // No address there: the station keeps its name.
        assertEquals("Current Location", page.getWeatherStation().getName());

        // Adding the place first means the next fix at that spot geocodes to it, renaming the
        // station to locality, admin area and country joined by commas.
        addPlace("Springfield", "Illinois", "United States", 39.8, -89.65);
        moveDevice(39.8, -89.65);
        waitFor(() -> page.getWeatherStation().getName().equals("Springfield, Illinois, United States"));
        // The renamed station also takes the new fix's latitude.
        assertEquals(39.8, page.getWeatherStation().getLatitude(), 0);
    }

    @Test
    public void withoutACurrentStationTheFirstStoredOneLoadsAndStays() throws Exception {
        store("Oslo, Norway", 59.91, 10.75);
        MainActivity activity = start();
        ((MainFragment) field(activity, "mMainFragment")).setCurrentWeatherStation(null);
        // A location fix after that must not replace Oslo on page 0, which the latitude check
        // below confirms.
        moveDevice(10, 10);
        WeatherStation oslo = page(activity, 0).getWeatherStation();
        waitFor(() -> oslo.getWeatherData() != null);
        assertEquals(59.91, oslo.getLatitude(), 0);
    }

    @Test
    public void compassTurnsWithTheSensor() throws Exception {
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The sensor is registered with the shadow SensorManager before start(), so the activity
        // finds a rotation-vector sensor.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(sensor);
        MainActivity activity = start();
        assertTrue(activity.supportsCompass());
        // A turn of -90 degrees about the vertical axis faces east.
        float half = (float) Math.toRadians(-45);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
        // The bearing of 90 should reach the compass view's private north field, within 0.01.
        assertEquals(90, (float) field(page(activity, 0).getView().findViewById(R.id.compass_view), "north"), 0.01);
    }

    @Test
    public void selectingAPageMovesTitleTurbineAndIndicator() throws Exception {
        // Two stored stations plus the current-location page make three pages, and so three
        // indicator dots.
        store("Oslo, Norway", 59.91, 10.75);
        store("Paris, France", 48.85, 2.35);
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling runs the posted page-change work before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Oslo, Norway", activity.getTitle());
        // Only the selected page's turbine image carries an animation.
        assertNotNull(page(activity, 1).getView().findViewById(R.id.img_wind_turbine).getAnimation());
        assertNull(page(activity, 0).getView().findViewById(R.id.img_wind_turbine).getAnimation());
        CustomCircleIndicator indicator = activity.findViewById(R.id.indicator);
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(1).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
    }

    private static void addStation(MainActivity activity, String place) {
        // Opens the add dialog from the menu, types the place into its EditText and presses the
        // positive button; the Geocoder shadow resolves the name.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(place);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void stationsAreAddedStoredAndRemoved() throws Exception {
        addPlace("Paris", "Ile-de-France", "France", 48.85, 2.35);
        addPlace("Denver", "Colorado", "United States", 39.74, -104.99);
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        addStation(activity, "Paris");
        // The pager moves to each new station once it is added, so Paris lands on page 1 and
        // Denver on page 2.
        waitFor(() -> pager.getCurrentItem() == 1);
        addStation(activity, "Denver");
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals("Denver, Colorado, United States", activity.getTitle());
        // The new page's weather must already be present once the pager has moved.
        assertNotNull(page(activity, 2).getWeatherStation().getWeatherData());

        // A name the Geocoder shadow cannot find adds no page and shows a toast naming it.
        addStation(activity, "Atlantis");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No place named Atlantis", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pager.getAdapter().getCount());

        // Removing while on page 2 drops Denver from both the pager and the database, leaving
        // Paris stored.
        shadowOf(activity).clickMenuItem(R.id.action_remove);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, DatabaseHelper.getInstance(activity).getAllStations().size());
        // The current location is not stored and stays.
        pager.setCurrentItem(0);
        // With no idling, the count is checked at once and must still be 2.
        shadowOf(activity).clickMenuItem(R.id.action_remove);
        assertEquals(2, pager.getAdapter().getCount());

        // A fresh activity reads Paris back from the same database as page 1.
        assertEquals("Paris, Ile-de-France, France", page(start(), 1).getWeatherStation().getName());
    }

    private static MapFragment openMap(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_map);
        shadowOf(Looper.getMainLooper()).idle();
        return (MapFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void mapShowsTheStationWithRadarAndFollowsTheSettings() throws Exception {
        // Madrid on page 1 ends up with no radar loader, while Birmingham on page 2, near site BMX
        // in RulesTest, gets radar.
        store("Madrid, Spain", 40.42, -3.7);
        store("Birmingham, Alabama, United States", 33.52, -86.8);
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        MapFragment map = openMap(activity);
        assertNull(field(map, "radarLoader"));
        // Back pops the map fragment off android.R.id.content.
        activity.onBackPressed();
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));

        pager.setCurrentItem(2);
        map = openMap(activity);
        GoogleMap googleMap = (GoogleMap) field(map, "mMap");
        // Waits until one radar frame has been placed as a ground overlay.
        waitFor(() -> googleMap.groundOverlays.size() == 1);

        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
        // The marker sits at Birmingham's longitude.
        assertEquals(-86.8, googleMap.markers.get(0).position.longitude, 0);
        // Tile URLs take the form base + tiles/zoom/x/y.png, so getTileUrl(8, 12, 5) gives
        // tiles/5/8/12.png.
        assertEquals(System.getProperty(Urls.BASE_URL_SETTING) + "tiles/5/8/12.png",
                googleMap.tileOverlays.get(0).tileProvider.getTileUrl(8, 12, 5).toString());
        GroundOverlay radar = googleMap.groundOverlays.get(0);
        BitmapDescriptor frame = radar.image;
        // One second of looper time must swap the overlay's image for another frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(frame, radar.image);

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((ListPreference) settings.findPreference("map_type")).setValue("HYBRID");
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
        ((ListPreference) settings.findPreference("radar_type")).setValue("N0V");
        // A new radar type adds a second overlay and removes the first one.
        waitFor(() -> googleMap.groundOverlays.size() == 2);
        assertTrue(radar.removed);
    }
}
