/*
 * Base class for the Robolectric tests, keeping each test independent through a server URL
 * published once per JVM, a Geocoder shadow backed by a static list cleared before every test, and
 * a reflective reset of the DatabaseHelper singleton after every test. Subclasses build state with
 * addPlace and store, start MainActivity, feed location fixes with moveDevice, reach into the
 * activity with page and field, and poll with waitFor until background work shows up.
 */
package com.peltemex.weatherapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.peltemex.weatherapp.activity.MainActivity;
import com.peltemex.weatherapp.adapters.ScreenSlidePagerAdapter;
import com.peltemex.weatherapp.apiutils.Urls;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.fragments.WeatherFragment;
import com.peltemex.weatherapp.utils.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import weatherstub.StubServer;

/**
 * Points the app at the stand-in server, grants the location permission and gives Geocoder a
 * table of places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPlaces.class)
public abstract class AppTest {

    /**
     * Static, so the server started for the first test is reused by every later test in the same
     * JVM.
     */
    private static String baseUrl;

    /**
     * Robolectric shadow that replaces both Geocoder lookups with searches of the static places
     * list.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Matches places whose latitude and longitude differences sum to less than 1 degree; a
            // place at (39.8, -89.65) matches a fix there but not one at (10, 10).
            return places.stream().filter(place -> Math.abs(place.getLatitude() - latitude)
                    + Math.abs(place.getLongitude() - longitude) < 1).collect(Collectors.toList());
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Exact, case-sensitive locality match, so a name with no entry, such as Atlantis,
            // gives an empty list.
            return places.stream().filter(place -> place.getLocality().equals(name)).collect(Collectors.toList());
        }
    }

    @Before
    public void setUpDevice() throws Exception {
        if (baseUrl == null) {
            baseUrl = StubServer.start(0);
        }
        // Set before each test so that the app's base URL points at the local server.
        System.setProperty(Urls.BASE_URL_SETTING, baseUrl);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The list is static, so places added by an earlier test would otherwise still match.
        ShadowPlaces.places.clear();
    }

    @After
    public void resetDatabaseHelper() throws Exception {
        // sInstance is private; closing its database and nulling it makes the next test build a
        // fresh helper instead of reusing one bound to the previous test's application.
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    protected static void addPlace(String locality, String adminArea, String country, double latitude, double longitude) {
        // The tests expect station names joined from locality, admin area and country, such as
        // Springfield, Illinois, United States.
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setAdminArea(adminArea);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        ShadowPlaces.places.add(address);
    }

    protected static void moveDevice(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Hands a GPS fix to the shadow LocationManager, which delivers it to listeners registered
        // for it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
    }

    protected static MainActivity start() {
        // setup() drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static WeatherFragment page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The casts rely on the pager holding a ScreenSlidePagerAdapter whose items are
        // WeatherFragments.
        return (WeatherFragment) ((ScreenSlidePagerAdapter) pager.getAdapter()).getItem(position);
    }

    protected static void store(String name, double latitude, double longitude) {
        // Writes straight into the database, so a test can place stations before the activity
        // starts.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).addStation(new WeatherStation(name, latitude, longitude));
    }

    protected static Object field(Object object, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, so the
        // field must be declared there.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1000 times, idling the main looper and then sleeping 10 ms, about 10
        // seconds in all, so background threads can progress; the final assert fails the test if
        // the condition is still false.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
