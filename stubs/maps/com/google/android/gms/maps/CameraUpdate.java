// Stand-in for Google Maps' CameraUpdate (the map renderer lives in Google Play services, absent here): the target position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
