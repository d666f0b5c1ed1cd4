package com.peltemex.weatherapp.apiutils;

/**
 * Addresses of the web services. The system property BASE_URL_SETTING, when set, replaces every
 * service's address with a path under that one URL, so a run can point them all at one server.
 */
public class Urls {

    public static final String BASE_URL_SETTING = "weatherapp.base_url";

    private static String getServiceUrl(String name, String serviceUrl) {
        String baseUrl = System.getProperty(BASE_URL_SETTING);
        return baseUrl == null ? serviceUrl : baseUrl + name + "/";
    }

    public static String getWeatherBaseUrl() {
        return getServiceUrl("weather", "https://api.darksky.net/");
    }

    // Takes zoom, tile x and tile y.
    public static String getRainRadarUrl() {
        return getServiceUrl("tiles", "https://tile.openweathermap.org/map/precipitation_new/") + "%d/%d/%d.png";
    }

    // Takes each parameter's name before its values: center (latitude, longitude), zoom, size
    // (width, height), maptype and key.
    public static String getStaticImageUrl() {
        return getServiceUrl("staticmap", "https://maps.googleapis.com/maps/api/staticmap")
                + "?%s=%f,%f&%s=%d&%s=%dx%d&%s=%s&%s=%s";
    }

    public static String getRadarBaseUrl() {
        return getServiceUrl("radar", "https://radar.weather.gov/ridge/RadarImg/");
    }
}
