/*
 * Web Mercator conversion on a single 256-unit world tile: mercator maps latitude and longitude to
 * X and Y, inverseMercator maps X and Y back, and both return a Coordinate that carries both
 * forms.
 */
package com.peltemex.weatherapp.utils;

public class BoundFinder {

    protected static final int TileSize = 256;

    public Coordinate mercator(double latitude, double longitude) {
        Coordinate coordinate = new Coordinate(latitude, longitude);
        double sinLatitude = Math.sin(Math.toRadians(latitude));
        coordinate.X = TileSize * (0.5 + longitude / 360);
        // Y = 256·(0.5 − ln((1+sinφ)/(1−sinφ))/(4π)); at latitude 0 the log is 0, so Y = 128, and
        // at ±90 the log diverges.
        coordinate.Y = TileSize * (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI));
        return coordinate;
    }

    public Coordinate inverseMercator(double x, double y) {
        // n is the Mercator y in radians, and latitude = atan(sinh(n)); y = 128 gives n = 0 and
        // latitude 0, and longitude = x/256·360 − 180.
        double n = Math.PI * (1 - 2 * y / TileSize);
        Coordinate coordinate = new Coordinate(Math.toDegrees(Math.atan(Math.sinh(n))), x / TileSize * 360 - 180);
        coordinate.X = x;
        coordinate.Y = y;
        return coordinate;
    }
}
