package com.peltemex.weatherapp.datamodel;

import com.google.android.gms.maps.model.LatLng;
import com.peltemex.weatherapp.datamodel.weather_models.WeatherData;

/**
 * A place whose weather is shown on one page. The index is the station's database row id, -1 for
 * a station that is not stored; the position stays null until it is known.
 */
public class WeatherStation {

    private String mName;
    private Double mLatitude;
    private Double mLongitude;
    private int mIndex = -1;
    private WeatherData mWeatherData;

    public WeatherStation(String name, Double latitude, Double longitude) {
        mName = name;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public LatLng getLatLng() {
        return mLatitude == null || mLongitude == null ? null : new LatLng(mLatitude, mLongitude);
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public WeatherData getWeatherData() {
        return mWeatherData;
    }

    public void setWeatherData(WeatherData weatherData) {
        mWeatherData = weatherData;
    }
}
