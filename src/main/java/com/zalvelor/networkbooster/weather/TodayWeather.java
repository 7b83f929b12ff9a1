/*
 * Plain holder for the current conditions. It keeps temperature, feels-like and wind speed in
 * several units side by side, and only the metres-per-second wind speed is a float.
 */
package com.zalvelor.networkbooster.weather;

/**
 * The current observation of the weather reply.
 */
public class TodayWeather {
    public int tempC;
    public int tempF;
    public int humidity;
    public int pressureMb;
    public int windSpeedKph;
    public int windSpeedKts;
    public int windSpeedMph;
    public float windSpeedMs;
    public int windLevel;
    public String windDir;
    public int windDirDeg;
    public String weatherCoded;
    public String cloudsCoded;
    public int feelsLikeC;
    public int feelsLikeF;
    public String sunrise;
    public String sunset;
    public String tomorrowSunrise;
    public String tomorrowSunset;
    public String dateTime;
    public boolean isDay;
}
