/*
 * Builds a Retrofit implementation of the given service interface that reads JSON with Gson,
 * against the weather base URL from Urls; each call makes a new Retrofit instance.
 */
package com.peltemex.weatherapp.apiutils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(Urls.getWeatherBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
