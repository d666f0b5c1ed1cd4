// Stand-in for Google Maps' MarkerOptions (the map renderer lives in Google Play services, absent here): icon and position.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public BitmapDescriptor icon;
    public LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
