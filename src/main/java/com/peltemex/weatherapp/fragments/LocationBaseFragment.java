/*
 * Listens for GPS fixes while the fragment is resumed and stops in onPause. On the first resume
 * without permission, it asks once for fine location. If permission is granted while the fragment
 * is still resumed, updates start at once; otherwise they start at the next resume that finds the
 * permission. Subclasses get fixes through the LocationListener methods. If they implement
 * OnPreviousLocation, they also get the last known fix when updates start.
 */
package com.peltemex.weatherapp.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.peltemex.weatherapp.interfaces.OnPreviousLocation;

public abstract class LocationBaseFragment extends BaseFragment implements LocationListener {

    /**
     * The request code that onRequestPermissionsResult checks to find this fragment's own request.
     */
    private static final int REQUEST_LOCATION = 1;

    private LocationManager mLocationManager;
    /**
     * Never reset, so after a denial the fragment does not ask again during its lifetime, and
     * later resumes just skip the updates.
     */
    private boolean mPermissionRequested = false;

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else if (!mPermissionRequested) {
            mPermissionRequested = true;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // isResumed keeps updates from starting after onPause, where nothing would remove them
        // again.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && isResumed()) {
            startLocationUpdates();
        }
    }

    /**
     * Only called once the fine location permission is known to be granted.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // GPS only, with at least 60000 ms and 100 metres between updates.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 100, this);
        // The cached fix can be old or missing; when it is null, no previous location is passed
        // on.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null && this instanceof OnPreviousLocation) {
            ((OnPreviousLocation) this).previousLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }
}
