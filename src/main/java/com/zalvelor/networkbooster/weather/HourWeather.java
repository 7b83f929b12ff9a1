package com.zalvelor.networkbooster.weather;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One entry of the 24-hour forecast, or a sunrise/sunset mark inserted among them.
 */
public class HourWeather {
    public int avgTempC;
    public int avgTempF;
    public String clouds;
    /**
     * Coded as "coverage:intensity:weather"; the third part is the icon key.
     */
    public String weatherPrimary;
    /**
     * "yyyy-MM-dd HH:mm:ss", local time.
     */
    public String dateTime;
    public boolean isDay;
    public boolean isSunrise;
    public boolean isSunset;

    /**
     * dateTime in epoch milliseconds, 0 when it does not parse.
     */
    public long getMillionDateTime() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
