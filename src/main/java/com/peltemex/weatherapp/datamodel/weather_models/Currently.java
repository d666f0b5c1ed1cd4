package com.peltemex.weatherapp.datamodel.weather_models;

import com.peltemex.weatherapp.utils.Constants;

/**
 * One point of the weather API's answer. Time is in seconds; an entry with hourly mode DATE only
 * marks the start of a day in the hourly list.
 */
public class Currently {

    private long time;
    private String icon;
    private double temperature;
    private double windSpeed;
    private double windBearing;
    private Constants.HOURLY_MODE hourlyMode = Constants.HOURLY_MODE.HOUR;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public Constants.HOURLY_MODE getHourlyMode() {
        return hourlyMode;
    }

    public void setHourlyMode(Constants.HOURLY_MODE hourlyMode) {
        this.hourlyMode = hourlyMode;
    }
}
