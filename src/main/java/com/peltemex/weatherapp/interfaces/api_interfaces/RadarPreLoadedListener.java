/*
 * Callback interface with two hooks, one taking a list of radar location strings and one taking a
 * list of radar URL strings.
 */
package com.peltemex.weatherapp.interfaces.api_interfaces;

import java.util.ArrayList;

public interface RadarPreLoadedListener {

    void onRadarLocationLoaded(ArrayList<String> radarLocation);

    void onRadarUrlsLoaded(ArrayList<String> radarUrls);
}
