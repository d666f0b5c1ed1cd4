/*
 * Reverse-geocodes a station's position on a background thread and hands the station back to an
 * OnWeatherListener. The static getAddressName is also used by MainActivity to name a station from
 * a forward-geocoded address.
 */
package com.peltemex.weatherapp.apiutils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.interfaces.OnWeatherListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the station from the address at its position, then calls the listener on the main thread.
 * Without an address the station keeps its name.
 */
public class FetchAddress extends AsyncTask<Void, Void, String> {

    private static final String TAG = FetchAddress.class.getName();

    private Context context;
    private WeatherStation weatherStation;
    private OnWeatherListener onWeatherListener;

    public FetchAddress(Context context, WeatherStation weatherStation, OnWeatherListener onWeatherListener) {
        this.context = context;
        this.weatherStation = weatherStation;
        this.onWeatherListener = onWeatherListener;
    }

    /**
     * Joins locality, admin area and country with ", ", skipping empty and repeated parts. For
     * example, locality "Lyon", no admin area and country "France" give "Lyon, France". If
     * locality and country are both "Singapore", the result is just "Singapore". All three empty
     * gives an empty string.
     */
    public static String getAddressName(Address address) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
            if (!TextUtils.isEmpty(part) && !parts.contains(part)) {
                parts.add(part);
            }
        }
        return TextUtils.join(", ", parts);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Latitude and longitude are Doubles unboxed here, so a station without a position
            // throws. The catch logs that, and the listener still gets the station with its old
            // name.
            List<Address> addresses = new Geocoder(context).getFromLocation(weatherStation.getLatitude(),
                    weatherStation.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return getAddressName(addresses.get(0));
            }
        } catch (Exception e) {
            Log.d(TAG, "doInBackground: " + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String name) {
        if (!TextUtils.isEmpty(name)) {
            weatherStation.setName(name);
        }
        // Runs on the main thread after doInBackground, whether or not a name was found.
        onWeatherListener.onWeatherUpdate(weatherStation);
    }
}
