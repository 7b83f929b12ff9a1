package com.zalvelor.networkbooster.weather;

/**
 * One day of the 10-day forecast.
 */
public class DayWeather {
    public int maxTempC;
    public int maxTempF;
    public int minTempC;
    public int minTempF;
    public String clouds;
    public String weatherPrimary;
    /**
     * "yyyy-MM-dd HH:mm:ss", local time.
     */
    public String dateTime;
    /**
     * Set by WeatherApi.getDayWeathers / getFourDayWeathers.
     */
    public int week;
}
