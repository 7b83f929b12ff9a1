package com.zalvelor.networkbooster.weather;

import java.io.Serializable;

/**
 * A located place. Passed between screens in intent extras; the city names the weather cache.
 */
public class WeatherAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public String city;
    public String province;
    public String country;

    public String getLog() {
        return "city=" + city + ", province=" + province + ", country=" + country
                + ", latitude=" + latitude + ", longitude=" + longitude;
    }
}
