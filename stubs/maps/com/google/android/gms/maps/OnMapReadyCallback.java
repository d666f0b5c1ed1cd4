// Stand-in for Google Maps' OnMapReadyCallback (the map renderer lives in Google Play services, absent here): the callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
