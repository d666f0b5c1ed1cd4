/*
 * Turns raw weather values into display text and resources. Times, given in seconds since the
 * epoch, are shown in the station's time zone. Temperatures are rounded into a string resource,
 * and icon names become drawable ids. MAP_TYPE's toString gives a lowercase map type value such as
 * "roadmap".
 */
package com.peltemex.weatherapp.converter;

import android.content.Context;

import com.peltemex.weatherapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Converter {

    public enum MAP_TYPE {
        NORMAL("roadmap"), SATELLITE("satellite"), HYBRID("hybrid");

        private final String value;

        MAP_TYPE(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Radar products by the radar server's code: base reflectivity, base velocity, storm relative
     * motion, one-hour precipitation, composite reflectivity, storm total precipitation.
     */
    public enum RADAR_TYPE {N0R, N0V, N0S, N1P, NCR, NTP}

    private Context context;

    public Converter(Context context) {
        this.context = context;
    }

    /**
     * The seconds are multiplied by 1000 to get milliseconds; an unknown zone ID makes TimeZone
     * fall back to GMT rather than fail.
     */
    private Calendar getCalendar(long time, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(time * 1000);
        return calendar;
    }

    /**
     * True when both times, in seconds, fall on the same calendar day in the time zone.
     */
    public boolean compareDates(long time1, long time2, String timeZone) {
        Calendar calendar1 = getCalendar(time1, timeZone);
        Calendar calendar2 = getCalendar(time2, timeZone);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A new formatter in the device locale is built on each call, set to the given zone before
     * formatting.
     */
    private String format(String pattern, long time, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date(time * 1000));
    }

    /**
     * The pattern gives the abbreviated weekday, the day number without a leading zero and the
     * abbreviated month name, all in the device locale.
     */
    public String getDate(long time, String timeZone) {
        return format("EEE, d MMM", time, timeZone);
    }

    /**
     * Uses the 24-hour clock with leading zeros, so half past nine in the evening shows as
     * "21:30".
     */
    public String getHour(long time, String timeZone) {
        return format("HH:mm", time, timeZone);
    }

    /**
     * Math.round rounds halves up, so 21.5 becomes 22 and -2.5 becomes -2; the resulting long is
     * formatted by the temperature string resource.
     */
    public String getTemperature(double temperature) {
        return context.getString(R.string.temperature, Math.round(temperature));
    }

    /**
     * Dashes become underscores because resource names cannot hold them: "partly-cloudy-day" looks
     * up the drawable icon_partly_cloudy_day. A null name, or one with no matching drawable
     * (getIdentifier returns 0), falls back to icon_clear_day.
     */
    public int getIcon(String icon) {
        int id = icon == null ? 0 : context.getResources().getIdentifier("icon_" + icon.replace('-', '_'),
                "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.icon_clear_day;
    }
}
