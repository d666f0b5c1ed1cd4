/*
 * Shows one station on a Google map: the map type is read from preferences, a rain tile layer is
 * added, and a marker is placed at the station location. The station's name and location must be
 * set before the map becomes ready, because only onMapReady triggers the radar. If the name
 * matches either configured United States string, NearestStationFinder picks a radar station, and
 * a RadarLoader downloads frames. The frames are shown as one ground overlay whose bitmap a
 * Handler runnable swaps every second. Changing the map-type or radar-type preferences re-applies
 * the map type or reloads the radar.
 */
package com.peltemex.weatherapp.fragments;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.peltemex.weatherapp.R;
import com.peltemex.weatherapp.apiutils.RadarLoader;
import com.peltemex.weatherapp.apiutils.Urls;
import com.peltemex.weatherapp.converter.Converter;
import com.peltemex.weatherapp.datamodel.RadarStation;
import com.peltemex.weatherapp.interfaces.api_interfaces.RadarImageDownloadListener;
import com.peltemex.weatherapp.utils.NearestStationFinder;
import com.peltemex.weatherapp.utils.PreferenceConstants;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class MapFragment extends BaseFragment implements OnMapReadyCallback, RadarImageDownloadListener {

    private String TAG = MainFragment.class.getName();


    @BindView(R.id.container_root)
    RelativeLayout containerRoot;

    private GoogleMap mMap;
    private MarkerOptions markerOptions = null;
    private LatLng stationLocation = null;
    private String stationName = null;
    private TileOverlay tileOverlay = null;

    private GroundOverlay imageOverlay = null;
    private RadarLoader radarLoader = null;

    private Handler radarHandler = new Handler();
    private int imageIndex = 0;
    private RadarStation radarStation = null;
    private ArrayList<Bitmap> mRadarImages = new ArrayList<>();
    private ArrayList<String> mRadarLocations = new ArrayList<>();
    /**
     * When true, the runnable finishes its current swap without posting itself again.
     */
    private boolean removeCallback = false;
    /**
     * Advances to the next frame and wraps around. For example, with 3 frames the index goes 0, 1,
     * 2, 0. It then reposts itself after one second.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops the cycle once the fragment is detached or no overlay exists, and does not
            // post again.
            if (getContext() == null || imageOverlay == null) {
                return;
            }
            Log.e(TAG, "postDelayed " + imageIndex);
            imageIndex++;
            if (imageIndex >= mRadarImages.size()) {
                imageIndex = 0;
            }
            imageOverlay.setImage(BitmapDescriptorFactory.fromBitmap(mRadarImages.get(imageIndex)));
            if (!removeCallback) {

                radarHandler.postDelayed(this, 1000);
            }
        }
    };

    public MapFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_location);
        // onMapReady is called once the map is available, and it drives all map setup.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (PreferenceConstants.PREFERENCE.fromString(key)) {
            case MAP_TYPE:
                setMapType();
                break;
            case RADAR_TYPE:
                // The same radar station is reloaded; loadRadar reads the new radar type from
                // preferences.
                if (radarStation != null) {
                    loadRadar(radarStation.getCode());
                }
                break;
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        setMapType();

        setTileOverlay();

        showStationMarker();

        // Returning true consumes the click, so the map's default marker behaviour of moving the
        // camera and opening the info window does not run.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                return true;
            }
        });

        setRadar();
    }

    /**
     * mMap must already be set; MAP_TYPE values other than the three listed leave the map type
     * unchanged.
     */
    private void setMapType() {

        Converter.MAP_TYPE mapType = preferenceManager.getMapTypeUnit();
        switch (mapType) {
            case NORMAL:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case SATELLITE:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case HYBRID:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }
    }

    public void setStationLocation(LatLng stationLocation) {
        this.stationLocation = stationLocation;
        showStationMarker();


    }


    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Each call adds another marker, so repeated location updates leave earlier markers on the
     * map.
     */
    private void showStationMarker() {
        if (mMap == null || stationLocation == null) {
            return;
        }
        markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_current_location_thumb))
                .position(stationLocation);
        mMap.addMarker(markerOptions).showInfoWindow();


        // The zoom never drops below 6. For example, a current zoom of 4 animates to 6, while a
        // zoom of 10 stays 10.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(stationLocation, mMap.getCameraPosition().zoom > 6 ? mMap.getCameraPosition().zoom : 6));
    }


    private void setTileOverlay() {
        // The tiles are 256 by 256 pixels. The rain radar template is filled with z, x and y in
        // that order.
        UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {


                String s = String.format(Urls.getRainRadarUrl(), z, x, y);
                URL url = null;
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // An invalid template is turned into an unchecked error instead of returning
                    // null.
                    throw new AssertionError(e);
                }

                return url;
            }
        };
        if (mMap != null) {
            tileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }
    }


    private void setRadar() {
        if (stationLocation == null) {
            return;
        }
        // Radar frames are only looked up for stations whose name marks them as being in the
        // United States.
        if (isUsStation()) {
            radarStation = new NearestStationFinder().getNearestStation(getContext(), stationLocation);
            if (radarStation != null) {
                loadRadar(radarStation.getCode());
            }
        }

    }

    private void loadRadar(String code) {
        showProgress();
        // The earlier loader loses its listener and is flagged as cancelled before the new loader
        // starts.
        if (radarLoader != null) {
            radarLoader.setRadarImageDownloadListener(null);
            radarLoader.setCancel(true);
        }
        radarLoader = new RadarLoader(getContext());
        radarLoader.setRadarImageDownloadListener(this);
        radarLoader.loadRadar(preferenceManager.getRadarTypeUnit().toString(), code);
    }


    private boolean isUsStation() {
        // Pattern.quote makes each resource string a literal, matched anywhere in the name without
        // regard to case.
        return !TextUtils.isEmpty(stationName) && (Pattern.compile(Pattern.quote(getResources().getString(R.string.united_states)), Pattern.CASE_INSENSITIVE).
                matcher(stationName).find() || (Pattern.compile(Pattern.quote(getResources().getString(R.string.usa)), Pattern.CASE_INSENSITIVE).
                matcher(stationName).find()));
    }

    @Override
    public void onDownloadCompleted(ArrayList<Bitmap> images) {

    }

    @Override
    public void onDownloadCompleted(ArrayList<Bitmap> images, ArrayList<String> latLongList) {
        try {
            mRadarImages.clear();
            mRadarImages.addAll(images);
            mRadarLocations.clear();
            mRadarLocations.addAll(latLongList);
            if (imageOverlay != null) {
                imageOverlay.remove();
            }
            if (radarHandler != null) {
                // Pending frame swaps are removed and reposting is blocked before the overlay is
                // replaced, so an old runnable never works on the new frames.
                radarHandler.removeCallbacks(runnable);
            }
            removeCallback = true;
            if (mMap != null && mRadarImages != null && mRadarImages.size() > 0 && mRadarLocations != null && mRadarLocations.size() == 6) {
                imageIndex = 0;
                int w = mRadarImages.get(imageIndex).getWidth(),
                        h = mRadarImages.get(imageIndex).getHeight();
                double north = Double.parseDouble(mRadarLocations.get(5)),
                        latitudePerPixel = Double.parseDouble(mRadarLocations.get(3));
                double south = north + (latitudePerPixel * h);

                double west = Double.parseDouble(mRadarLocations.get(4));
                double longitudePerPixel = Double.parseDouble(mRadarLocations.get(0));
                double east = west + (longitudePerPixel * w);

                LatLngBounds radarBounds = new LatLngBounds(
                        new LatLng(south, west),       // South west corner
                        new LatLng(north, east));      // North east corner


                GroundOverlayOptions radarOverlayOptions = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(mRadarImages.get(imageIndex)))
                        .anchor(0, 1)
                        .positionFromBounds(radarBounds);
                imageOverlay = mMap.addGroundOverlay(radarOverlayOptions);
                // A single frame stays static, and only several frames start the one-second cycle.
                if (mRadarImages.size() > 1) {
                    removeCallback = false;
                    radarHandler.postDelayed(runnable, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception or when the location list does not have six entries, so the
        // progress indicator never stays up.
        dismissProgress();
    }
}
