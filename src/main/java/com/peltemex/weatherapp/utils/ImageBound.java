/*
 * Value holder for where an image sits on the Mercator plane: four corner Coordinates fixed at
 * construction, plus width, height and tile indices set afterwards through setters and 0 until
 * then.
 */
package com.peltemex.weatherapp.utils;

public class ImageBound {

    /**
     * Corners run clockwise from north-west; RadarImageBoundFinder fills them with mercator
     * results for the image's north and south latitudes paired with its west and east longitudes.
     */
    private Coordinate nwCoordinate;
    private Coordinate neCoordinate;
    private Coordinate seCoordinate;
    private Coordinate swCoordinate;
    /**
     * Pixel size of the image; RadarImageBoundFinder copies in the width and height it was given.
     */
    private int width;
    private int height;
    /**
     * Tile column and row, which stay 0 unless setTileX and setTileY are called.
     */
    private int tileX;
    private int tileY;

    public ImageBound(Coordinate nwCoordinate, Coordinate neCoordinate, Coordinate seCoordinate, Coordinate swCoordinate) {
        this.nwCoordinate = nwCoordinate;
        this.neCoordinate = neCoordinate;
        this.seCoordinate = seCoordinate;
        this.swCoordinate = swCoordinate;
    }

    public Coordinate getNwCoordinate() {
        return nwCoordinate;
    }

    public Coordinate getNeCoordinate() {
        return neCoordinate;
    }

    public Coordinate getSeCoordinate() {
        return seCoordinate;
    }

    public Coordinate getSwCoordinate() {
        return swCoordinate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTileX() {
        return tileX;
    }

    public void setTileX(int tileX) {
        this.tileX = tileX;
    }

    public int getTileY() {
        return tileY;
    }

    public void setTileY(int tileY) {
        this.tileY = tileY;
    }
}
