/*
 * Maps a latitude/longitude to the index of the tile containing it at a given zoom. It returns
 * that tile's corner coordinates, pixel size and indices as an ImageBound.
 */
package com.peltemex.weatherapp.utils;

public class TileBoundFinder extends BoundFinder {


    private static final String TAG = TileBoundFinder.class.getName();

    public ImageBound getBounds(double latitudeDegrees, double longitudeDegrees, int zoom) {
        // Web Mercator tile indexing: zoom 5 gives 32 tiles per axis, so longitude 0 gives
        // floor(180/360 × 32) = 16.
        int xtile = (int) Math.floor((longitudeDegrees + 180) / 360 * (1 << zoom)) ;
        int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(latitudeDegrees)) + 1 / Math.cos(Math.toRadians(latitudeDegrees))) / Math.PI) / 2 * (1 << zoom)) ;
        // Clamping keeps indices within 0 to 2^zoom − 1 for inputs at or beyond the projection's
        // edges.
        if (xtile < 0)
            xtile=0;
        if (xtile >= (1 << zoom))
            xtile=((1 << zoom)-1);
        if (ytile < 0)
            ytile=0;
        if (ytile >= (1 << zoom))
            ytile=((1 << zoom)-1);

        // Tile edges are expressed in units where the whole world spans TileSize, the same scale
        // StaticImageBoundFinder passes to inverseMercator. Tiles are square, so one size serves
        // both axes.
        double lonSize = TileSize / Math.pow(2,zoom);
        double x1 =  xtile * lonSize;
        double x2 = x1 + lonSize;

        double y1 =  ytile * lonSize;
        double y2 = y1 + lonSize;

        Coordinate NEBound = inverseMercator(x2, y1);
        Coordinate SWBound = inverseMercator(x1, y2);
        Coordinate NWBound = inverseMercator(x1, y1);
        Coordinate SEBound = inverseMercator(x2, y2);

        ImageBound imageBound = new ImageBound(NWBound, NEBound, SEBound, SWBound);
        imageBound.setHeight(TileSize);
        imageBound.setWidth(TileSize);
        imageBound.setTileX(xtile);
        imageBound.setTileY(ytile);
        return imageBound;
    }
}
