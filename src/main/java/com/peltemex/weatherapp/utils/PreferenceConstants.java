/*
 * Maps the two preference keys map_type and radar_type to enum constants, and maps them back from
 * key strings.
 */
package com.peltemex.weatherapp.utils;

public class PreferenceConstants {

    public enum PREFERENCE {
        MAP_TYPE("map_type"), RADAR_TYPE("radar_type");

        private final String key;

        PREFERENCE(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Linear lookup by key; an unknown key returns null, and so does a null key, because
         * equals(null) is false.
         */
        public static PREFERENCE fromString(String key) {
            for (PREFERENCE preference : values()) {
                if (preference.key.equals(key)) {
                    return preference;
                }
            }
            return null;
        }
    }
}
