package com.peltemex.weatherapp.datamodel;

/**
 * A NEXRAD weather radar site, named by the code its images carry.
 */
public class RadarStation {

    private String mCode;

    public RadarStation(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
