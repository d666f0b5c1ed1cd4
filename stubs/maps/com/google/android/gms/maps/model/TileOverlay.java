// Stand-in for Google Maps' TileOverlay (the map renderer lives in Google Play services, absent here): the tile provider.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    public final UrlTileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.tileProvider;
    }
}
