/*
 * Callback through which DatabaseHelper reports each station it inserts or deletes, tagged with an
 * ACTION value.
 */
package com.peltemex.weatherapp.interfaces;

import com.peltemex.weatherapp.datamodel.WeatherStation;

public interface OnStationAddOrRemoveListener {

    enum ACTION {ADDED, REMOVED}

    void onStationAddedOrRemoved(ACTION action, WeatherStation stationChanged);
}
