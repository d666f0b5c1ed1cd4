package com.peltemex.weatherapp.utils;

/**
 * A position in degrees with its point X, Y in the 256-pixel mercator world of zoom 0.
 */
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
