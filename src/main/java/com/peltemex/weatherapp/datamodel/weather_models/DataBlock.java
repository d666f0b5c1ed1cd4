/*
 * Wraps the list of points in one block of the weather answer, such as its hourly or daily series.
 */
package com.peltemex.weatherapp.datamodel.weather_models;

import java.util.List;

public class DataBlock {

    private List<Currently> data;

    public List<Currently> getData() {
        return data;
    }

    public void setData(List<Currently> data) {
        this.data = data;
    }
}
