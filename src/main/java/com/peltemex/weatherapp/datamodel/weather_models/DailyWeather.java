/*
 * Pairs one day's summary point with the list of that day's hourly points; both are filled in
 * through the setters.
 */
package com.peltemex.weatherapp.datamodel.weather_models;

import java.util.List;

public class DailyWeather {

    private Currently dayData;
    private List<Currently> hourlyData;

    public void setDayData(Currently dayData) {
        this.dayData = dayData;
    }

    public void setHourlyData(List<Currently> hourlyData) {
        this.hourlyData = hourlyData;
    }
}
