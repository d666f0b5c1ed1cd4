// Stand-in for Google Maps' TileOverlayOptions (the map renderer lives in Google Play services, absent here): the tile provider.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    public UrlTileProvider tileProvider;

    public TileOverlayOptions tileProvider(UrlTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }
}
