/*
 * Fetches current, hourly and daily weather for a place from the weather server and turns the JSON
 * reply into model objects. getWhether posts the request and fills the status through
 * initApiResponse. When the code is 0, it parses the observation and the 24-hour and 10-day arrays
 * into a map under fixed keys. It also splices sunrise and sunset entries into the hourly list
 * with refreshHourWeather. Network failures come back as codes 998 and 999 rather than exceptions.
 * The other static helpers pick today's entry, four days starting from today, or the current hour
 * out of those parsed lists.
 */
package com.zalvelor.networkbooster.weather;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherApi {
    /**
     * On success data holds "today_whether", "24hour_whether" and "10day_whether", each only if it
     * parsed and, for the lists, was non-empty, plus the raw "whether_json"; data stays null
     * whenever the status code is not 0.
     */
    public static ApiResponse<Map> getWhether(Context context, String nation, String province, String city) {
        ApiResponse<Map> result = new ApiResponse<Map>();

        try {
            Map hashMap = NetworkRequest.getBaseParam(context);

            hashMap.put("action", "observation_data");
            hashMap.put("timezone", TimeZone.getDefault().getID());
            hashMap.put("nation", nation);
            hashMap.put("state", province);
            hashMap.put("county", city);

            // The weather server is a setting (runs here point it at 127.0.0.1).
            String url = System.getProperty("networkbooster.weather.url", "http://203.0.113.10:8080/view/portal/api.php");
            JSONObject response = NetworkRequest.doPost(url, hashMap);
            // A reply without a usable status object ends with code 999, so isSuccess rejects it.
            initApiResponse(response, result);
            if (isSuccess(result)) {

                Map data = new HashMap<String, Object>();

                JSONObject jsonData = response.getJSONObject("data");
                // A missing "data", "observation" or forecast array throws here and lands in the
                // generic catch as code 999, dropping everything already parsed.
                TodayWeather todayWeather = getTodayWhether(jsonData.getJSONObject("observation"));
                HourWeather sunriseHour = null;
                HourWeather sunsetHour = null;
                HourWeather tomorrowWeatherSunrise = null;
                HourWeather tomorrowWeatherSunset = null;
                // The four sunrise and sunset markers exist only when the observation parsed;
                // otherwise they stay null, and refreshHourWeather ignores null markers.
                if (todayWeather != null) {
                    data.put("today_whether", todayWeather);
                    sunriseHour = new HourWeather();
                    sunriseHour.isSunrise = true;
                    sunriseHour.dateTime = todayWeather.sunrise;
                    sunsetHour = new HourWeather();
                    sunsetHour.isSunset = true;
                    sunsetHour.dateTime = todayWeather.sunset;

                    tomorrowWeatherSunrise = new HourWeather();
                    tomorrowWeatherSunrise.isSunrise = true;
                    tomorrowWeatherSunrise.dateTime = todayWeather.tomorrowSunrise;
                    tomorrowWeatherSunset = new HourWeather();
                    tomorrowWeatherSunset.isSunset = true;
                    tomorrowWeatherSunset.dateTime = todayWeather.tomorrowSunset;
                }

                List<HourWeather> hourWeathers = get24HourWhether(jsonData.getJSONArray("forecast24Hours"));
                if (hourWeathers != null && hourWeathers.size() > 0) {
                    // Each insert can grow the list, so later markers are matched against the
                    // already-extended list; a marker whose hour is not in the list is simply not
                    // added.
                    refreshHourWeather(hourWeathers, sunriseHour);
                    refreshHourWeather(hourWeathers, sunsetHour);
                    refreshHourWeather(hourWeathers, tomorrowWeatherSunrise);
                    refreshHourWeather(hourWeathers, tomorrowWeatherSunset);

                    data.put("24hour_whether", hourWeathers);
                }

                List<DayWeather> dayWeathers = get10DayWhether(jsonData.getJSONArray("forecast10Days"));
                if (dayWeathers != null && dayWeathers.size() > 0) {
                    data.put("10day_whether", dayWeathers);
                }

                // The raw data object is kept as text so it can be stored with saveWeather and
                // logged.
                data.put("whether_json", jsonData.toString());

                result.data = data;
            }
        } catch (SocketTimeoutException e) {
            result.code = 998;
            result.message = "connection time out";
            result.data = null;
        } catch (Exception e) {
            result.code = 999;
            result.message = "connection error";
            result.data = null;
        }
        return result;
    }

    /**
     * If redirect_url is missing, code and msg are set first and then code is overwritten to 999,
     * so the reply is treated as failed even when the server sent code 0.
     */
    public static <T> void initApiResponse(JSONObject jsonObject, ApiResponse<T> response) {
        try {
            JSONObject status = jsonObject.getJSONObject("status");
            response.code = status.getInt("code");
            response.message = status.getString("msg");
            response.redirectUrl = status.getString("redirect_url");
        } catch (JSONException e) {
            response.code = 999;
            response.message = e.getMessage();
        }
    }

    /**
     * 判断请求结果是否成功，成功则代表该api返回所需的字段
     */
    public static <T> boolean isSuccess(ApiResponse<T> response) {
        // Only 0 counts as success, so the locally assigned 998 and 999 always fail.
        if (response.code == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * All or nothing: any missing or mistyped field makes the whole result null instead of a
     * partly filled object.
     */
    public static TodayWeather getTodayWhether(JSONObject jsonObject) {
        TodayWeather todayWhether = new TodayWeather();

        try {
            todayWhether.tempC = (jsonObject.getInt("tempC"));
            todayWhether.tempF = (jsonObject.getInt("tempF"));
            todayWhether.humidity = (jsonObject.getInt("humidity"));
            todayWhether.pressureMb = (jsonObject.getInt("pressureMB"));
            todayWhether.windSpeedKph = (jsonObject.getInt("windSpeedKPH"));
            todayWhether.windSpeedKts = (jsonObject.getInt("windSpeedKTS"));
            todayWhether.windSpeedMph = (jsonObject.getInt("windSpeedMPH"));

            // Converts km/h to m/s by multiplying by 1000/3600 and rounding half-up to one
            // decimal, e.g. 10 km/h gives 2.777… and becomes 2.8, while 18 km/h gives exactly 5.0.
            float mv = todayWhether.windSpeedKph * 1000.0f / (60 * 60);
            todayWhether.windSpeedMs = (new BigDecimal(mv).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            todayWhether.windLevel = getWindLevel(todayWhether.windSpeedKph);

            todayWhether.windDir = (jsonObject.getString("windDir"));
            todayWhether.windDirDeg = (jsonObject.getInt("windDirDEG"));

            todayWhether.weatherCoded = (jsonObject.getString("weatherCoded"));
            todayWhether.cloudsCoded = (jsonObject.getString("cloudsCoded"));

            todayWhether.feelsLikeC = (jsonObject.getInt("feelslikeC"));
            todayWhether.feelsLikeF = (jsonObject.getInt("feelslikeF"));

            todayWhether.sunrise = jsonObject.getString("sunriseISO");
            todayWhether.sunset = jsonObject.getString("sunsetISO");
            todayWhether.tomorrowSunrise = jsonObject.getString("tomorrowSunriseISO");
            todayWhether.tomorrowSunset = jsonObject.getString("tomorrowSunsetISO");

            todayWhether.dateTime = (jsonObject.getString("dateTimeISO"));

            todayWhether.isDay = jsonObject.getBoolean("isDay");
        } catch (Exception e) {
            Log.e("getTodayWhether():", e.getMessage() + "");
            todayWhether = null;
        }
        return todayWhether;
    }

    /**
     * One malformed element makes the whole list null rather than shortening it; an empty array
     * yields an empty list, which getWhether then leaves out of the map.
     */
    public static List<HourWeather> get24HourWhether(JSONArray hourArray) {
        List<HourWeather> hourWeatherList = new ArrayList<HourWeather>();
        try {
            for (int index = 0; index < hourArray.length(); index++) {
                HourWeather item = new HourWeather();
                JSONObject jsonObject = hourArray.getJSONObject(index);

                item.avgTempC = jsonObject.getInt("avgTempC");
                item.avgTempF = jsonObject.getInt("avgTempF");
                item.clouds = jsonObject.getString("cloudsCoded");
                item.weatherPrimary = jsonObject.getString("weatherPrimaryCoded");
                item.dateTime = jsonObject.getString("dateTimeISO");
                item.isDay = jsonObject.getBoolean("isDay");

                hourWeatherList.add(item);
            }
        } catch (Exception e) {
            hourWeatherList = null;
        }
        return hourWeatherList;
    }

    /**
     * Same all-or-nothing rule as get24HourWhether: a bad element nulls the whole list.
     */
    public static List<DayWeather> get10DayWhether(JSONArray dayArray) {
        List<DayWeather> dayWeatherList = new ArrayList<DayWeather>();

        try {
            for (int index = 0; index < dayArray.length(); index++) {
                DayWeather item = new DayWeather();
                JSONObject jsonObject = dayArray.getJSONObject(index);

                item.maxTempC = jsonObject.getInt("maxTempC");
                item.maxTempF = jsonObject.getInt("maxTempF");

                item.minTempC = jsonObject.getInt("minTempC");
                item.minTempF = jsonObject.getInt("minTempF");

                item.clouds = jsonObject.getString("cloudsCoded");
                item.weatherPrimary = jsonObject.getString("weatherPrimaryCoded");

                item.dateTime = jsonObject.getString("dateTimeISO");

                dayWeatherList.add(item);
            }
        } catch (Exception e) {
            Log.e("getTodayWhether():", e.getMessage() + "");
            dayWeatherList = null;
        }
        return dayWeatherList;
    }

    /**
     * 生成风级
     *
     * @return 0-18级
     */
    public static int getWindLevel(int windspeedKph) {
        // Each bound is exclusive above, e.g. 5 gives 1, 6 gives 2, 220 gives 17, and 221 or more
        // gives 18; zero and negative speeds give 0.
        if (windspeedKph <= 0) {
            return 0;
        } else if (windspeedKph < 6) {
            return 1;
        } else if (windspeedKph < 12) {
            return 2;
        } else if (windspeedKph < 20) {
            return 3;
        } else if (windspeedKph < 29) {
            return 4;
        } else if (windspeedKph < 39) {
            return 5;
        } else if (windspeedKph < 50) {
            return 6;
        } else if (windspeedKph < 62) {
            return 7;
        } else if (windspeedKph < 75) {
            return 8;
        } else if (windspeedKph < 89) {
            return 9;
        } else if (windspeedKph < 103) {
            return 10;
        } else if (windspeedKph < 118) {
            return 11;
        } else if (windspeedKph < 134) {
            return 12;
        } else if (windspeedKph < 150) {
            return 13;
        } else if (windspeedKph < 167) {
            return 14;
        } else if (windspeedKph < 184) {
            return 15;
        } else if (windspeedKph < 202) {
            return 16;
        } else if (windspeedKph < 221) {
            return 17;
        }
        return 18;
    }

    /**
     * Matches on the first 13 characters of dateTime (date plus hour) and then on characters 14–16
     * (minutes): the same minute replaces that entry, otherwise the marker goes right after it,
     * e.g. a marker at 06:42 lands after the 06:00 entry. Only the first hour match is used, and
     * both strings need at least 16 characters or substring throws.
     */
    public static void refreshHourWeather(List<HourWeather> list, HourWeather hourWeather) {
        if (hourWeather == null) {
            return;
        }
        String hourDateTime = hourWeather.dateTime;
        for (int i = 0; i < list.size(); i++) {
            String listDateTime = list.get(i).dateTime;
            if (listDateTime.substring(0, 13).equals(hourDateTime.substring(0, 13))) {
                if (listDateTime.substring(14, 16).equals(hourDateTime.substring(14, 16))) {
                    list.set(i, hourWeather);
                } else {
                    list.add(i + 1, hourWeather);
                }
                break;
            }
        }
    }

    /**
     * 获取当天的天气预报
     */
    public static DayWeather getDayWeathers(List<DayWeather> forecast10Days) {
        // Returns null when WeatherView.isDayWeatherValid rejects the list.
        if (!WeatherView.isDayWeatherValid(forecast10Days)) {
            return null;
        }
        DayWeather currentWeather = new DayWeather();
        int currentYear;
        int currentMonth;
        int currentDay;
        Calendar cd = Calendar.getInstance();
        currentYear = cd.get(Calendar.YEAR);
        currentMonth = cd.get(Calendar.MONTH) + 1;
        currentDay = cd.get(Calendar.DAY_OF_MONTH);
        // Resets the calendar to today's date, keeping the current time of day.
        cd.set(currentYear, currentMonth - 1, currentDay);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this yields 6 to 12, e.g. Monday
        // (2) gives 7.
        int currentWeek = cd.get(Calendar.DAY_OF_WEEK) + 5;
        int d = 0;
        // Only the first size−5 entries are searched, e.g. indices 0–4 of a 10-day list. Each
        // dateTime is expected to begin with year-month-day separated by dashes, before its first
        // space.
        for (d = 0; d < forecast10Days.size() - 5; d++) {
            String item = forecast10Days.get(d).dateTime.split(" ")[0];
            int year = Integer.parseInt(item.split("-")[0]);
            int month = Integer.parseInt(item.split("-")[1]);
            int day = Integer.parseInt(item.split("-")[2]);

            if (currentYear == year && month == currentMonth && currentDay == day) {
                break;
            }
        }
        // no matching date: fall back to the first day
        if (d >= forecast10Days.size() - 5) {
            d = 0;
        }
        // The list element itself is returned, so its week field is changed in the caller's list
        // too.
        if (forecast10Days.get(d) != null) {
            currentWeather = forecast10Days.get(d);
            currentWeather.week = currentWeek;
        }
        return currentWeather;
    }

    /**
     * 获取四天的天气预报
     */
    public static List<DayWeather> getFourDayWeathers(List<DayWeather> forecast10Days) {
        // Reads entries d to d+3, so the list must hold at least d+4 entries.
        if (forecast10Days == null || forecast10Days.size() <= 0) {
            return null;
        }
        List<DayWeather> dayWeatherList = new ArrayList<DayWeather>();

        int currentYear;
        int currentMonth;
        int currentDay;
        Calendar cd = Calendar.getInstance();
        currentYear = cd.get(Calendar.YEAR);
        currentMonth = cd.get(Calendar.MONTH) + 1;
        currentDay = cd.get(Calendar.DAY_OF_MONTH);
        cd.set(currentYear, currentMonth - 1, currentDay);
        int currentWeek = cd.get(Calendar.DAY_OF_WEEK) + 5;
        int d = 0;
        // Same date search as getDayWeathers: only the first size−5 entries are checked, and no
        // match falls back to index 0.
        for (d = 0; d < forecast10Days.size() - 5; d++) {
            String item = forecast10Days.get(d).dateTime.split(" ")[0];
            int year = Integer.parseInt(item.split("-")[0]);
            int month = Integer.parseInt(item.split("-")[1]);
            int day = Integer.parseInt(item.split("-")[2]);

            if (currentYear == year && month == currentMonth && currentDay == day) {
                break;
            }
        }
        // no matching date: start from the first day
        if (d >= forecast10Days.size() - 5) {
            d = 0;
        }
        // Weeks count up from today's value without wrapping, e.g. 7, 8, 9, 10 when today is
        // Monday.
        for (int i = 0; i < 4; i++) {
            if (forecast10Days.get(i + d) == null) {
                continue;
            } else {
                DayWeather dayWeather = forecast10Days.get(i + d);
                // Writes week onto the shared list entry, not a copy.
                forecast10Days.get(i + d).week = (currentWeek + i);
                dayWeatherList.add(dayWeather);
            }
        }
        return dayWeatherList;
    }

    /*
     * 获取当小时的24小时预报
     */
    public static HourWeather getHourWeather(List<HourWeather> hour24Whether) {
        //如果返回的数据不正确，则返回null
        if (!WeatherView.isHourWeatherValid(hour24Whether)) {
            return null;
        }
        HourWeather currentWhether = null;
        int hourDataSize = hour24Whether.size();
        //获取本地的当前时间
        long currentTime = System.currentTimeMillis();
        // Times outside the list's span snap to the nearest end: before the first entry gives the
        // first entry, after the last gives the last, and anything between is matched by hour of
        // day.
        long startTime = hour24Whether.get(0).getMillionDateTime();
        if (hourDataSize > 1) {
            long endTime = hour24Whether.get(hourDataSize - 1).getMillionDateTime();
            if (currentTime < startTime) {
                currentWhether = hour24Whether.get(0);
            } else if (currentTime > endTime) {
                currentWhether = hour24Whether.get(hourDataSize - 1);
            } else {
                // HOUR_OF_DAY is 0–23 and is compared with the number before the first colon after
                // the first space in each dateTime; if no hour matches, the result stays null.
                String currTime = ((Calendar.getInstance()).get(Calendar.HOUR_OF_DAY)) + "";
                for (int i = 0; i < hourDataSize; i++) {
                    int time = Integer.parseInt(hour24Whether.get(i).dateTime.split(" ")[1].split(":")[0]);
                    if (Integer.parseInt(currTime) == time) {
                        currentWhether = hour24Whether.get(i);
                        break;
                    }
                    currentWhether = null;
                }
            }
        } else {
            // With a single entry, it is returned whatever the current time.
            currentWhether = hour24Whether.get(0);
        }
        return currentWhether;
    }
}
