// Stand-in for Google Maps' Marker (the map renderer lives in Google Play services, absent here): position, icon and info-window state.
package com.google.android.gms.maps.model;

public final class Marker {
    public final LatLng position;
    public final BitmapDescriptor icon;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
