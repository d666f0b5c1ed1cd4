// Stand-in for Google Maps' GroundOverlayOptions (the map renderer lives in Google Play services, absent here): image, anchor and bounds.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    public BitmapDescriptor image;
    public float anchorU, anchorV;
    public LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }
}
