// Stand-in for Google Maps' UrlTileProvider (the map renderer lives in Google Play services, absent here): tile size and the URL hook.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
    public final int width, height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
