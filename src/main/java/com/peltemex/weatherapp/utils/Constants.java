/*
 * Holds HOURLY_MODE, an enum with the two values HOUR and DATE.
 */
package com.peltemex.weatherapp.utils;

public class Constants {

    public enum HOURLY_MODE {HOUR, DATE}
}
