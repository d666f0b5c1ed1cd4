// Stand-in for Google Maps' GoogleMap (the map renderer lives in Google Play services, absent here): map type, camera, listener and what was added.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.*;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_HYBRID = 4;
    public int mapType = MAP_TYPE_NORMAL;
    public final List<Marker> markers = new ArrayList<>();
    public final List<TileOverlay> tileOverlays = new ArrayList<>();
    public final List<GroundOverlay> groundOverlays = new ArrayList<>();
    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    public OnMarkerClickListener onMarkerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay o = new TileOverlay(options);
        tileOverlays.add(o);
        return o;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        markers.add(m);
        return m;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay o = new GroundOverlay(options);
        groundOverlays.add(o);
        return o;
    }

    /**
     * Sets the camera at once, whereas the Maps SDK moves it over an animation, so there
     * getCameraPosition changes gradually rather than immediately.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
