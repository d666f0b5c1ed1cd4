/*
 * Reads the map type and radar type choices from the default shared preferences and turns the
 * stored enum names back into Converter constants, defaulting to NORMAL and N0R when nothing is
 * stored.
 */
package com.peltemex.weatherapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltemex.weatherapp.converter.Converter;

public class SharedPreferenceManager {

    private SharedPreferences mPreferences;

    public SharedPreferenceManager(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Converter.MAP_TYPE getMapTypeUnit() {
        // valueOf needs an exact constant name; a stored string such as lower-case normal would
        // throw IllegalArgumentException.
        return Converter.MAP_TYPE.valueOf(mPreferences.getString(PreferenceConstants.PREFERENCE.MAP_TYPE.getKey(),
                Converter.MAP_TYPE.NORMAL.name()));
    }

    public Converter.RADAR_TYPE getRadarTypeUnit() {
        return Converter.RADAR_TYPE.valueOf(mPreferences.getString(PreferenceConstants.PREFERENCE.RADAR_TYPE.getKey(),
                Converter.RADAR_TYPE.N0R.name()));
    }
}
