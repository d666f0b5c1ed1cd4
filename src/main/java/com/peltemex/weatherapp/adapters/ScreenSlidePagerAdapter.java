/*
 * Feeds the weather pager one WeatherFragment per station, taken from the list given to the
 * constructor. Each fragment is made on first request and cached by its station. Page ids are the
 * stations' database indexes. getItemPosition reports a fragment whose station has left the list
 * as POSITION_NONE, so the pager drops that page once notified.
 */
package com.peltemex.weatherapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.fragments.WeatherFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

    private List<WeatherStation> mWeatherStations;
    /**
     * Keyed by station object; WeatherStation does not override equals or hashCode, so lookups
     * match by identity, as does indexOf in getItemPosition.
     */
    private Map<WeatherStation, WeatherFragment> mFragments = new HashMap<>();

    public ScreenSlidePagerAdapter(FragmentManager fm, List<WeatherStation> weatherStations) {
        super(fm);
        mWeatherStations = weatherStations;
    }

    @Override
    public Fragment getItem(int position) {
        WeatherStation weatherStation = mWeatherStations.get(position);
        WeatherFragment fragment = mFragments.get(weatherStation);
        if (fragment == null) {
            fragment = new WeatherFragment();
            fragment.setWeatherStation(weatherStation);
            mFragments.put(weatherStation, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mWeatherStations.size();
    }

    @Override
    public long getItemId(int position) {
        // The station's database index, which is -1 for a station that is not stored.
        return mWeatherStations.get(position).getIndex();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mWeatherStations.indexOf(((WeatherFragment) object).getWeatherStation());
        return position == -1 ? POSITION_NONE : position;
    }

    public void refreshItem(WeatherStation weatherStation) {
        WeatherFragment fragment = mFragments.get(weatherStation);
        if (fragment != null) {
            fragment.showWeather();
        }
    }

    /**
     * The entry is found by database index rather than identity, so a different object for the
     * same stored station still removes it. The removed list element is then also dropped from the
     * fragment cache.
     */
    public void removeItem(WeatherStation weatherStation) {
        int position = getWeatherStationPosition(weatherStation);
        if (position != -1) {
            mFragments.remove(mWeatherStations.remove(position));
        }
    }

    /**
     * Matches on database index and returns -1 when none matches; a station with index -1 matches
     * the first unstored station in the list.
     */
    public int getWeatherStationPosition(WeatherStation weatherStation) {
        for (int i = 0; i < mWeatherStations.size(); i++) {
            if (mWeatherStations.get(i).getIndex() == weatherStation.getIndex()) {
                return i;
            }
        }
        return -1;
    }
}
