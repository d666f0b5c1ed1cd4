// Stand-in for Google Maps' GroundOverlay (the map renderer lives in Google Play services, absent here): image, bounds and removal.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    public BitmapDescriptor image;
    public final LatLngBounds bounds;
    public boolean removed;

    public GroundOverlay(GroundOverlayOptions options) {
        image = options.image;
        bounds = options.bounds;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public void remove() {
        removed = true;
    }
}
