/*
 * Mutable point holding a latitude and longitude plus projected X and Y; the constructor sets only
 * the first pair, so X and Y stay 0 until a caller fills them.
 */
package com.peltemex.weatherapp.utils;

public class Coordinate {

    public double Latitude;
    public double Longitude;
    public double X;
    public double Y;

    public Coordinate(double latitude, double longitude) {
        Latitude = latitude;
        Longitude = longitude;
    }
}
