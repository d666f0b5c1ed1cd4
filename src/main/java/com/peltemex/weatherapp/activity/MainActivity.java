/*
 * Hosts the main fragment that pages through weather stations and wires the app bar menu to it. On
 * creation it gives that fragment a station for the device's own place, with no position yet, and
 * the page indicator. Adding a station runs the typed name through the geocoder and builds a
 * station from the first match. It then starts a ServiceTask with this activity as listener; when
 * the listener is called, the station is stored and the pager moves to it. setCurrentStation
 * records the page in view and sets the title, and the remove and map items act on whatever it
 * last recorded.
 */
package com.peltemex.weatherapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.peltemex.weatherapp.R;
import com.peltemex.weatherapp.apiutils.FetchAddress;
import com.peltemex.weatherapp.apiutils.ServiceTask;
import com.peltemex.weatherapp.custom_views.CustomCircleIndicator;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.fragments.MainFragment;
import com.peltemex.weatherapp.fragments.MapFragment;
import com.peltemex.weatherapp.interfaces.OnWeatherListener;
import com.peltemex.weatherapp.utils.DatabaseHelper;

import java.io.IOException;
import java.util.List;

public class MainActivity extends FragmentActivity implements OnWeatherListener {

    /**
     * Taken from the layout in onCreate; onWeatherUpdate relies on it already being set.
     */
    private MainFragment mMainFragment;
    /**
     * Null until setCurrentStation is first called, which is why the remove and map items check it
     * before use.
     */
    private WeatherStation mCurrentStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout's fragment has its view once the layout is set.
        mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // This station starts with null latitude and longitude, so its getLatLng returns null and
        // the map item skips it until a position is set.
        mMainFragment.setCurrentWeatherStation(new WeatherStation(getString(R.string.current_location), null, null));
        mMainFragment.setPagerIndicator((CustomCircleIndicator) findViewById(R.id.indicator));
    }

    /**
     * True only when getDefaultSensor finds a rotation-vector sensor; false means the device
     * cannot give a compass heading this way.
     */
    public boolean supportsCompass() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public void setCurrentStation(WeatherStation station) {
        mCurrentStation = station;
        setTitle(station.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                // Captured by the positive button's lambda, which reads the typed text only when
                // the button is pressed.
                final EditText placeName = new EditText(this);
                new AlertDialog.Builder(this).setTitle(R.string.add_station).setView(placeName)
                        .setPositiveButton(R.string.add, (dialog, which) -> addStation(placeName.getText().toString()))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return true;
            case R.id.action_remove:
                // Only stored stations can be removed; the current location has no row.
                if (mCurrentStation != null && mCurrentStation.getIndex() != -1) {
                    DatabaseHelper.getInstance(this).removeStation(mCurrentStation);
                }
                return true;
            case R.id.action_map:
                // The map needs a position, so a station whose latitude or longitude is still null
                // is skipped without any message.
                if (mCurrentStation != null && mCurrentStation.getLatLng() != null) {
                    MapFragment mapFragment = new MapFragment();
                    mapFragment.setStationName(mCurrentStation.getName());
                    mapFragment.setStationLocation(mCurrentStation.getLatLng());
                    // Added over the whole content area and put on the back stack, so Back removes
                    // the map and shows the pager again.
                    getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment)
                            .addToBackStack(null).commit();
                }
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * An IOException is printed and then handled like no match, so the user sees the not-found
     * toast in both cases. Only the first of at most one result is used, and
     * FetchAddress.getAddressName builds its name.
     */
    private void addStation(String placeName) {
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(this).getFromLocationName(placeName, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(this, getString(R.string.place_not_found, placeName), Toast.LENGTH_LONG).show();
            return;
        }
        Address address = addresses.get(0);
        WeatherStation station = new WeatherStation(FetchAddress.getAddressName(address), address.getLatitude(),
                address.getLongitude());
        // The station is not stored here; storing waits until the task calls onWeatherUpdate on
        // this activity.
        new ServiceTask(this, station, this).execute();
    }

    @Override
    public void onWeatherUpdate(WeatherStation weatherStation) {
        // Called back by the task started in addStation: the station is first written to the
        // database, then the pager is moved to show it.
        DatabaseHelper.getInstance(this).addStation(weatherStation);
        mMainFragment.moveToWeatherStation(weatherStation);
    }
}
