/*
 * Retrofit service interface: getWeather builds a GET to forecast/{key}/{latitude},{longitude}
 * relative to the Retrofit base URL, adds units and lang as query parameters, and converts the
 * response body to WeatherData when the returned Call is run.
 */
package com.peltemex.weatherapp.interfaces.api_interfaces;

import com.peltemex.weatherapp.datamodel.weather_models.WeatherData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WeatherListener {

    @GET("forecast/{key}/{latitude},{longitude}")
    Call<WeatherData> getWeather(@Path("key") String key, @Path("latitude") double latitude,
                                 @Path("longitude") double longitude, @Query("units") String units,
                                 @Query("lang") String lang);
}
