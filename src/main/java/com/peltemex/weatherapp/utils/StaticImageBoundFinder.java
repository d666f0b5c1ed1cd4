package com.peltemex.weatherapp.utils;

public class StaticImageBoundFinder extends BoundFinder {


    private static String TAG = StaticImageBoundFinder.class.getName();

    // Computes the corner coordinates of a static map image centered on the given coordinate
    public ImageBound getBounds(Coordinate center, int zoom, int mapWidth, int mapHeight) {
        // Scaling by 2^zoom (256 at zoom 8) turns the mercator result into pixels at that zoom, so
        // half the map size can be added directly.
        double scale = Math.pow(2, zoom);
        Coordinate centerPx = mercator(center.Latitude, center.Longitude);
        Coordinate centerBoundPx = new Coordinate(0,0);
        centerBoundPx.X = centerPx.X * scale;
        centerBoundPx.Y = centerPx.Y * scale;

        // Pixel Y grows southward, so the SW and SE corners add half the height; NE takes
        // NWCornerPxY.
        double SWCornerPxX = centerBoundPx.X - (double) mapWidth/2;
        double SWCornerPxY = centerBoundPx.Y + (double) mapHeight/2;
        double NWCornerPxX = centerBoundPx.X - (double) mapWidth/2;
        double NWCornerPxY = centerBoundPx.Y - (double) mapHeight/2;
        double NECornerPxX = centerBoundPx.X + (double) mapWidth/2;
        double SECornerPxY = centerBoundPx.Y + (double) mapHeight/2;

        Coordinate NEBound = inverseMercator(NECornerPxX/scale, NWCornerPxY/scale);
        Coordinate SWBound = inverseMercator(SWCornerPxX/scale, SWCornerPxY/scale);
        Coordinate NWBound = inverseMercator(NWCornerPxX/scale, NWCornerPxY/scale);
        Coordinate SEBound = inverseMercator(NECornerPxX/scale, SECornerPxY/scale);

        ImageBound imageBound = new ImageBound(NWBound, NEBound, SEBound, SWBound);
        imageBound.setHeight(mapHeight);
        imageBound.setWidth(mapWidth);
        return imageBound;
    }
}
