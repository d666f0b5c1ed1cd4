/*
 * Fetches weather for one station on a background thread and hands the result back on the main
 * thread. doInBackground calls the Retrofit weather service with the station's coordinates, then
 * rewrites the hourly list so that a date marker comes before each new day. onPostExecute stores
 * the result on the station, even when it is null. Stations whose name is empty or "Current
 * Location" are passed on to FetchAddress with the same listener, while named ones go to the
 * listener directly. The context is used for the API key lookup, the date Converter and
 * FetchAddress.
 */
package com.peltemex.weatherapp.apiutils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.peltemex.weatherapp.converter.Converter;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.datamodel.weather_models.Currently;
import com.peltemex.weatherapp.datamodel.weather_models.DailyWeather;
import com.peltemex.weatherapp.datamodel.weather_models.WeatherData;
import com.peltemex.weatherapp.interfaces.OnWeatherListener;
import com.peltemex.weatherapp.interfaces.api_interfaces.WeatherListener;
import com.peltemex.weatherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceTask extends AsyncTask<Void, Void, WeatherData> {
    private OnWeatherListener onWeatherListener;
    private Context context;
    private WeatherStation weatherStation;
    private String TAG = ServiceTask.class.getName();

    public ServiceTask(Context context, WeatherStation weatherStation, OnWeatherListener onWeatherListener) {
        this.context = context;
        this.weatherStation = weatherStation;
        this.onWeatherListener = onWeatherListener;
    }

    @Override
    protected WeatherData doInBackground(Void... avoid) {
        Log.d(TAG, "doInBackground: invoked");
        // loadData yields null when the station has no position or the call throws or has no body;
        // the next two steps both accept null.
        WeatherData weatherData = loadData(weatherStation.getLatLng());
        addDatesToHourlyWeather(weatherData);
        return weatherData;
    }


    @Override
    protected void onPostExecute(WeatherData weatherData) {
        super.onPostExecute(weatherData);
        // With no station or no listener, the result is dropped and no callback fires.
        if (weatherStation != null && onWeatherListener != null) {
            weatherStation.setWeatherData(weatherData);
            // Stations without a real name are resolved to an address first
            if (TextUtils.isEmpty(weatherStation.getName()) ||
                    weatherStation.getName().equals("Current Location")) {
                new FetchAddress(context, weatherStation, onWeatherListener)
                        .execute();
            } else {
                onWeatherListener.onWeatherUpdate(weatherStation);
            }

        }
    }


    /**
     * The service is asked for SI units and English text, with a key taken from
     * RandomApiKeyGenerator on each call. The request runs synchronously with execute, which is
     * fine only because this is reached from doInBackground.
     */
    private WeatherData loadData(LatLng latLng) {
        if(latLng!=null)
            Log.e("ServiceTask","load data called for lat "+latLng.latitude+"   , long: "+latLng.longitude);
        WeatherListener weatherListener = ApiServiceGenerator.createService(WeatherListener.class);
        String apiKey = new RandomApiKeyGenerator().getApiKey(context);
        try {
            Call<WeatherData> call = weatherListener.getWeather(apiKey, latLng.latitude, latLng.longitude, "si", "en");
            Response<WeatherData> res = call.execute();
            // An HTTP error response has no parsed body, so body() gives null here rather than
            // throwing.
            return res.body();
        }catch (Exception e){
            Log.d(TAG, "loadData: exp: "+ e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Builds one DailyWeather per daily entry and attaches the hourly entries that compareDates
     * matches to that day's time. Example: 8 daily and 48 hourly entries yield 8 items, each
     * holding only its own day's hours. It returns an empty list when daily data is absent or
     * empty, and leaves hourly data unset on each item when hourly data is absent.
     */
    private List<DailyWeather> getDailyWeather(WeatherData weatherData) {
        List<DailyWeather> dailyWeatherList = new ArrayList<>();
        if (weatherData != null && weatherData.getDaily() != null
                && weatherData.getDaily().getData() != null
                && weatherData.getDaily().getData().size() > 0) {
            for (int i = 0; i < weatherData.getDaily().getData().size(); i++) {
                Currently daily = weatherData.getDaily().getData().get(i);
                DailyWeather dailyWeatherData = new DailyWeather();
                dailyWeatherData.setDayData(daily);
                if (weatherData.getHourly() != null
                        && weatherData.getHourly().getData() != null
                        && weatherData.getHourly().getData().size() > 0) {
                    List<Currently> hourlyWeatherDataList = weatherData.getHourly().getData();
                    List<Currently> hourlyData = addHourlyData(hourlyWeatherDataList, daily.getTime(), weatherData.getTimezone()
                    );
                    dailyWeatherData.setHourlyData(hourlyData);
                }
                dailyWeatherList.add(dailyWeatherData);
            }
        }
        return dailyWeatherList;
    }

    // Inserts a date marker entry before the first hourly entry of each new day
    private void addDatesToHourlyWeather(WeatherData weatherData) {
        if (weatherData != null && weatherData.getHourly() != null
                && weatherData.getHourly().getData() != null
                && weatherData.getHourly().getData().size() > 0) {
            Converter converter = new Converter(context);
            List<Currently> hourlyWeatherDataList = new ArrayList<>();
            // The first day is the one holding the current conditions, so getCurrently must be
            // present whenever hourly data is.
            long startDate = weatherData.getCurrently().getTime();
            String timeZone = weatherData.getTimezone();
            // Example: hourly times A and B on the current day, then C and D on the next, give A,
            // B, a marker at C, C, D.
            for (Currently hourlyWeatherData : weatherData.getHourly().getData()) {
                if (converter.compareDates(startDate, hourlyWeatherData.getTime(), timeZone)) {
                    hourlyWeatherDataList.add(hourlyWeatherData);
                } else {
                    Currently dateMarker = new Currently();
                    dateMarker.setHourlyMode(Constants.HOURLY_MODE.DATE);
                    dateMarker.setTime(hourlyWeatherData.getTime());
                    hourlyWeatherDataList.add(dateMarker);
                    hourlyWeatherDataList.add(hourlyWeatherData);
                    // Moving the reference to the first entry of the new day lets that day's later
                    // entries compare equal, so each of them does not get its own marker.
                    startDate = hourlyWeatherData.getTime();
                }
            }
            // The list is replaced on the same object, so the station later receives the marked
            // list. Markers carry only the time and the DATE mode.
            weatherData.getHourly().setData(hourlyWeatherDataList);
        }
    }

    /**
     * Keeps, in their original order, the entries that compareDates matches to date in the given
     * zone. Null input yields an empty list.
     */
    private List<Currently> addHourlyData(List<Currently> allHourlyData, Long date, String timeZone) {
        List<Currently> columns = new ArrayList<>();
        Converter converter = new Converter(context);
        if (allHourlyData != null) {
            for (Currently hourlyWeatherData : allHourlyData) {
                if (converter.compareDates(date, hourlyWeatherData.getTime(), timeZone)) {
                    columns.add(hourlyWeatherData);
                }
            }
        }
        return columns;

    }


}
