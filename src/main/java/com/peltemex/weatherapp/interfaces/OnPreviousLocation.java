/*
 * Callback interface through which a map position, as a LatLng, is handed to whoever registered
 * it.
 */
package com.peltemex.weatherapp.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface OnPreviousLocation {

    void previousLocation(LatLng latLng);
}
