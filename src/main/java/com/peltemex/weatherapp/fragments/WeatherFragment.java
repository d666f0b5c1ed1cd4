/*
 * Shows one station's weather on a pager page: an icon with temperature and date, wind bearing and
 * speed, a row of hourly entries and a radar snapshot of the area. The adapter sets the station
 * before the view exists. showWeather fills the views from the station's WeatherData and can be
 * called again through the adapter's refreshItem; it does nothing until the view is bound. The
 * compass, turbine and scroll methods do nothing while their views are missing. Any settings
 * change rebuilds the radar snapshot with the chosen map and radar types.
 */
package com.peltemex.weatherapp.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltemex.weatherapp.R;
import com.peltemex.weatherapp.converter.Converter;
import com.peltemex.weatherapp.custom_views.CustomCircleView;
import com.peltemex.weatherapp.custom_views.CustomCompassView;
import com.peltemex.weatherapp.custom_views.CustomCompassWindView;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.datamodel.weather_models.Currently;
import com.peltemex.weatherapp.datamodel.weather_models.WeatherData;
import com.peltemex.weatherapp.utils.Constants;
import com.peltemex.weatherapp.utils.RadarSnapShotCreator;

public class WeatherFragment extends BaseFragment {

    /**
     * Bound by ButterKnife in onCreateView; every bound field is null before that, which the
     * public methods check.
     */
    @BindView(R.id.circle_view)
    CustomCircleView mCircleView;
    @BindView(R.id.compass_view)
    CustomCompassView mCompassView;
    @BindView(R.id.compass_wind_view)
    CustomCompassWindView mCompassWindView;
    @BindView(R.id.img_wind_turbine)
    ImageView mWindTurbine;
    @BindView(R.id.txt_wind_speed)
    TextView mWindSpeed;
    @BindView(R.id.scroll_hourly)
    HorizontalScrollView mHourlyScroll;
    @BindView(R.id.layout_hourly)
    LinearLayout mHourlyLayout;
    @BindView(R.id.img_radar)
    ImageView mRadarImage;
    @BindView(R.id.progress_map)
    View mProgressMap;

    /**
     * The same object the adapter uses as its cache key and looks up in getItemPosition, so
     * replacing it here would break those lookups.
     */
    private WeatherStation mWeatherStation;

    public void setWeatherStation(WeatherStation weatherStation) {
        mWeatherStation = weatherStation;
    }

    public WeatherStation getWeatherStation() {
        return mWeatherStation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data that arrived before the view existed is drawn as soon as the views are bound.
        showWeather();
    }

    public void showWeather() {
        // The adapter's refreshItem can call this before the view exists; a null mCircleView marks
        // that state.
        if (mCircleView == null || mWeatherStation == null) {
            return;
        }
        WeatherData weatherData = mWeatherStation.getWeatherData();
        // Without current data, the views keep whatever they showed, and only the radar check
        // below runs.
        if (weatherData != null && weatherData.getCurrently() != null) {
            Converter converter = new Converter(getContext());
            Currently currently = weatherData.getCurrently();
            mCircleView.setIcon(converter.getIcon(currently.getIcon()));
            mCircleView.setTemperature(converter.getTemperature(currently.getTemperature()));
            mCircleView.setDate(converter.getDate(currently.getTime(), weatherData.getTimezone()));
            mCircleView.invalidate();
            mCompassWindView.setWindBearing((float) currently.getWindBearing());
            // The speed is passed as a double to the string resource, which sets its format and
            // unit.
            mWindSpeed.setText(getString(R.string.wind_speed, currently.getWindSpeed()));
            // Cleared first so that a repeated call replaces the hourly row instead of adding to
            // it.
            mHourlyLayout.removeAllViews();
            if (weatherData.getHourly() != null && weatherData.getHourly().getData() != null) {
                for (Currently hour : weatherData.getHourly().getData()) {
                    TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_hourly, mHourlyLayout, false);
                    // A DATE-mode entry marks the start of a day and shows only the date; any
                    // other entry shows its hour, such as "14:00", above its rounded temperature.
                    textView.setText(hour.getHourlyMode() == Constants.HOURLY_MODE.DATE
                            ? converter.getDate(hour.getTime(), weatherData.getTimezone())
                            : converter.getHour(hour.getTime(), weatherData.getTimezone()) + "\n"
                            + converter.getTemperature(hour.getTemperature()));
                    mHourlyLayout.addView(textView);
                }
            }
        }
        showRadarSnapShot();
    }

    // Taken once the station's weather is loaded, when its position and name are final; a
    // stored station's page would otherwise fetch it again when its weather arrives.
    private void showRadarSnapShot() {
        // Does nothing before the view is bound, for a station with no position yet, or before its
        // weather has loaded.
        if (mRadarImage != null && mWeatherStation.getLatLng() != null && mWeatherStation.getWeatherData() != null) {
            new RadarSnapShotCreator(getContext(), mRadarImage, mProgressMap)
                    .create(mWeatherStation, preferenceManager.getMapTypeUnit(), preferenceManager.getRadarTypeUnit());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs for every changed key, whatever its name, and rebuilds the snapshot with the map
        // and radar types now set.
        showRadarSnapShot();
    }

    public void setCompassNorth(float north) {
        if (mCompassView != null) {
            mCompassView.setNorth(north);
        }
    }

    public void startWindTurb() {
        if (mWindTurbine != null) {
            // Pivots on the image's centre (0.5 of its width and height), making one full turn per
            // second at constant speed and repeating until stopWindTurb clears it.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            mWindTurbine.startAnimation(animation);
        }
    }

    public void stopWindTurb() {
        if (mWindTurbine != null) {
            mWindTurbine.clearAnimation();
        }
    }

    public void updateScrollPosition() {
        if (mHourlyScroll != null) {
            // Scrolls back so the first hourly entry is in view.
            mHourlyScroll.scrollTo(0, 0);
        }
    }
}
