/*
 * Holds a radar site's code, fixed when the object is built.
 */
package com.peltemex.weatherapp.datamodel;

public class RadarStation {

    private String mCode;

    public RadarStation(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
