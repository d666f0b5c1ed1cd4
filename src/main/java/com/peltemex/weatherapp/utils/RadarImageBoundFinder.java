package com.peltemex.weatherapp.utils;

import java.util.List;

/**
 * Corners of a radar image from its world file: pixel width, two rotation terms, pixel height,
 * then the longitude and latitude of the upper-left pixel.
 */
public class RadarImageBoundFinder extends BoundFinder {

    public ImageBound getBounds(List<String> values, int width, int height) {
        double west = Double.parseDouble(values.get(4));
        double north = Double.parseDouble(values.get(5));
        double east = west + Double.parseDouble(values.get(0)) * width;
        double south = north + Double.parseDouble(values.get(3)) * height;
        ImageBound imageBound = new ImageBound(mercator(north, west), mercator(north, east),
                mercator(south, east), mercator(south, west));
        imageBound.setWidth(width);
        imageBound.setHeight(height);
        return imageBound;
    }
}
