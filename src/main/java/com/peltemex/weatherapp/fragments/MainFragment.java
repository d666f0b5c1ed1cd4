/*
 * Shows a swipeable pager of weather stations: an optional unstored current-location station
 * first, then every station returned by DatabaseHelper. setCurrentWeatherStation rebuilds that
 * list, refreshes the adapter and starts one ServiceTask per station, with this fragment as the
 * listener, so onWeatherUpdate can refresh the matching page. Location callbacks only rewrite the
 * unstored station at position 0 and request it again. The page selected in the pager decides
 * which WeatherFragment receives compass bearings and runs its wind animation, and DatabaseHelper
 * callbacks add or remove pages while the fragment is shown.
 */
package com.peltemex.weatherapp.fragments;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.peltemex.weatherapp.R;
import com.peltemex.weatherapp.activity.MainActivity;
import com.peltemex.weatherapp.adapters.ScreenSlidePagerAdapter;
import com.peltemex.weatherapp.apiutils.ServiceTask;
import com.peltemex.weatherapp.custom_views.CustomCircleIndicator;
import com.peltemex.weatherapp.custom_views.CustomViewPager;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.interfaces.OnPreviousLocation;
import com.peltemex.weatherapp.interfaces.OnStationAddOrRemoveListener;
import com.peltemex.weatherapp.interfaces.OnWeatherListener;
import com.peltemex.weatherapp.utils.BearingToNorthProvider;
import com.peltemex.weatherapp.utils.DatabaseHelper;
import com.peltemex.weatherapp.utils.PreferenceConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainFragment extends LocationBaseFragment implements BearingToNorthProvider.ChangeEventListener,
        ViewPager.OnPageChangeListener, OnWeatherListener, OnStationAddOrRemoveListener, OnPreviousLocation {


    private static final String TAG = MainFragment.class.getName();


    @BindView(R.id.pager)
    CustomViewPager mPager;

    /**
     * The first onPageScrolled that arrives with no offset is treated once as a selection of page
     * 0, so the first page gets the same station and animation setup as a swiped-to page.
     */
    boolean pageScrolledForFirst = true;

    @BindView(R.id.content_main)
    RelativeLayout rootView;
    /**
     * The page that receives compass bearings and runs the wind animation; onStationChanged
     * replaces it.
     */
    WeatherFragment mCurrentWeatherFragment = null;
    private BearingToNorthProvider mBearingProvider;
    /**
     * The same list object is handed to the adapter in onViewCreated and is later cleared and
     * refilled in place here rather than replaced.
     */
    private List<WeatherStation> mWeatherStations = new ArrayList<>();
    private ScreenSlidePagerAdapter mPagerAdapter = null;
    private DatabaseHelper mDatabaseHelper = null;
    private LatLng currentLatLng = null;

    public MainFragment() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The compass provider exists only when the activity reports compass support, so every
        // later use checks it for null.
        if (((MainActivity) getActivity()).supportsCompass()) {
            mBearingProvider = new BearingToNorthProvider(getContext());
            mBearingProvider.setChangeEventListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBearingProvider != null) {
            mBearingProvider.start();
        }


    }

    @Override
    public void onPause() {
        super.onPause();


        if (mBearingProvider != null) {
            mBearingProvider.stop();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSnackBarRootLayout(rootView);

        // Registering here means station additions and removals made anywhere through the shared
        // DatabaseHelper reach onStationAddedOrRemoved.
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());
        mDatabaseHelper.setOnStationAddOrRemoveListener(this);


        // ViewPager keeps this many pages alive on each side of the current one.
        mPager.setOffscreenPageLimit(11);
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager(), mWeatherStations);
        mPager.setAdapter(mPagerAdapter);

        mPager.addOnPageChangeListener(this);

    }


    public void setPagerIndicator(CustomCircleIndicator mIndicator) {
        // Ignored until the view is bound and the adapter exists, that is, until onViewCreated has
        // run.
        if (mIndicator != null && mPager != null && mPagerAdapter != null) {
            mIndicator.setViewPager(mPager);
            mPagerAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
        }
    }


    public void setCurrentWeatherStation(WeatherStation weatherStation) {

        // A null station is not added, so position 0 then holds the first stored station and
        // loadSavedStations requests every entry.
        mWeatherStations.clear();
        if (weatherStation != null) {
            mWeatherStations.add(weatherStation);
        }
        mWeatherStations.addAll(getDataFromDB());

        showData();

        loadSavedStations();

    }


    /**
     * Position 0 is skipped here when it holds the unstored station (index -1), because
     * loadLocation fills it and requests its weather once a location arrives.
     */
    private void loadSavedStations() {
        if (mWeatherStations.size() > 0) {
            // For example, with [unstored(-1), A, B] the loop starts at 1 and requests A and B;
            // with [A, B] it starts at 0.
            for (int i = mWeatherStations.get(0).getIndex() == -1 ? 1 : 0; i < mWeatherStations.size(); i++) {

                new ServiceTask(getContext(), mWeatherStations.get(i), this).execute();
            }
        }
    }

    private ArrayList<WeatherStation> getDataFromDB() {

        return mDatabaseHelper.getAllStations();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (PreferenceConstants.PREFERENCE.fromString(key)) {

        }
    }

    private void showData() {
        dismissProgress();
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onBearingChanged(double bearing) {

        // Exceptions from the weather fragment are logged and swallowed, so a compass update
        // cannot crash the sensor callback.
        try {
            if (mCurrentWeatherFragment != null) {
                mCurrentWeatherFragment.setCompassNorth((float) bearing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageScrolledForFirst && positionOffset == 0f && positionOffsetPixels == 0) {
            onPageSelected(0);
            pageScrolledForFirst = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The size check drops positions the list does not reach, such as a pager index left over
        // after a removal.
        if (getActivity() != null && mWeatherStations != null && mWeatherStations.size() > position) {

            WeatherStation currentStation = mWeatherStations.get(position);
            if (currentStation != null) {
                ((MainActivity) getActivity()).setCurrentStation(currentStation);
            }
            // The page's fragment is taken from the adapter and cast, so the adapter must return
            // WeatherFragment items.
            onStationChanged((WeatherFragment) mPagerAdapter.getItem(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void onStationChanged(WeatherFragment fragment) {
        if (mPagerAdapter == null || fragment == null) {
            return;
        }

        fragment.startWindTurb();

        // When the same page is selected again, its animation is not stopped right after being
        // started.
        if (mCurrentWeatherFragment != null && mCurrentWeatherFragment != fragment) {
            mCurrentWeatherFragment.stopWindTurb();
        }

        mCurrentWeatherFragment = fragment;
        mCurrentWeatherFragment.updateScrollPosition();
    }

    @Override
    public void onWeatherUpdate(WeatherStation weatherStation) {
        Log.e(TAG,"onWeatherUpdate : "+weatherStation.getName());
        if (mPagerAdapter != null) {
            mPagerAdapter.refreshItem(weatherStation);
        }

    }

    @Override
    public void onStationAddedOrRemoved(ACTION action, WeatherStation stationChanged) {
        // ADDED appends the station, so new stations always appear as the last page.
        if (mWeatherStations == null) {
            return;
        }
        switch (action) {
            case ADDED:
                mWeatherStations.add(stationChanged);
                if (mPagerAdapter != null) {
                    mPagerAdapter.notifyDataSetChanged();
                }
                break;

            case REMOVED:
                // REMOVED goes only through the adapter's removeItem and does not touch
                // mWeatherStations here. The fragment now at the current pager index then becomes
                // the compass and animation target.
                if (mPagerAdapter != null) {
                    mPagerAdapter.removeItem(stationChanged);
                    mPagerAdapter.notifyDataSetChanged();
                    onStationChanged((WeatherFragment) mPagerAdapter.getItem(mPager.getCurrentItem()));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Removes the first station whose getIndex equals index. With no match, station stays null and
     * remove(null) leaves a list without null entries unchanged.
     */
    private void removeWeatherStationAtIndex(int index) {
        WeatherStation station = null;
        for (WeatherStation w : mWeatherStations) {
            if (w != null && w.getIndex() == index) {
                station = w;
                break;
            }
        }
        mWeatherStations.remove(station);

        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }

    }

    public void moveToWeatherStation(WeatherStation stationToMove) {
        int index = -1;
        if (mPagerAdapter != null) {
            // The position comes from the adapter, so a station missing from it yields -1 and the
            // pager stays on the current page.
            index = mPagerAdapter.getWeatherStationPosition(stationToMove);

            // only move if the station is in the adapter
            if (index != -1) {
                mPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void previousLocation(LatLng latLng) {
        // A context is required before ServiceTask is built, so a location delivered after the
        // fragment is detached is ignored.
        if (getContext() != null && latLng != null) {
            loadLocation(latLng);
        }
    }

    /**
     * A location only ever updates the unstored station at position 0, which is changed in place
     * and then requested again. With an empty list, or a stored station at position 0, the location
     * is dropped and currentLatLng keeps its old value.
     */
    private void loadLocation(LatLng latLng) {

        if (getContext() != null && latLng != null && mWeatherStations != null && mWeatherStations.size() > 0
                && mWeatherStations.get(0).getIndex() == -1) {
            // Only updated together with station 0, so it holds the last location that was
            // actually requested.
            currentLatLng = latLng;
            WeatherStation weatherStation = mWeatherStations.get(0);
            weatherStation.setLatitude(currentLatLng.latitude);
            weatherStation.setLongitude(currentLatLng.longitude);
            new ServiceTask(getContext(), weatherStation, this).execute();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Both location callbacks end in loadLocation, so a fresh fix and a remembered location
        // update the same entry.
        Log.e(TAG, "onLocationChanged : " + location.getLatitude() + ":" + location.getLongitude());
        if (getContext() != null && location != null) {
            loadLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }
}
