/*
 * Single-method callback that passes a WeatherStation to a listener on a weather update.
 */
package com.peltemex.weatherapp.interfaces;

import com.peltemex.weatherapp.datamodel.WeatherStation;

public interface OnWeatherListener {

    void onWeatherUpdate(WeatherStation weatherStation);
}
