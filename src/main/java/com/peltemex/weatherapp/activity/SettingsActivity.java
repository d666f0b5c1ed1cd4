/*
 * Shows the app's settings screen, built from the preferences XML resource; BaseFragment's
 * preference listener hears the values it changes.
 */
package com.peltemex.weatherapp.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.peltemex.weatherapp.R;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
