/*
 * Top level of a weather answer: the time zone name that Converter formats its times in, the
 * current point, and the hourly and daily blocks, all read through getters.
 */
package com.peltemex.weatherapp.datamodel.weather_models;

public class WeatherData {

    private String timezone;
    private Currently currently;
    private DataBlock hourly;
    private DataBlock daily;

    public String getTimezone() {
        return timezone;
    }

    public Currently getCurrently() {
        return currently;
    }

    public DataBlock getHourly() {
        return hourly;
    }

    public DataBlock getDaily() {
        return daily;
    }
}
