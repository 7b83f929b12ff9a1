/*
 * Builds the weather card from an hourly list, a daily list and an optional place. `fillView`
 * first checks both lists, then asks `WeatherApi` for the current hour and today, and stops
 * without touching the views if either is missing. It then picks Celsius or Fahrenheit once, fills
 * the header views and rebuilds one inflated row per forecast day. The `ImageView` fields are
 * found once in `init`, so `fillView` can be called again on the same card. The weather icon for
 * the header and for every day row comes from `showWhetherImage`.
 */
package com.zalvelor.networkbooster.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

import java.util.List;
import java.util.Locale;

/**
 * Weather card of the news list header: the current hour, today's range, the place and four days
 * of forecast, in the unit of the stored setting (or the locale's, Fahrenheit only for en_US).
 */
public class WeatherView extends LinearLayout {

    /**
     * These views are children of the inflated layout, looked up once in `init` and rewritten by
     * each `fillView` call.
     */
    ImageView iconImage;
    TextView currentTemp;
    TextView rangeText;
    TextView locationText;
    LinearLayout daysLayout;

    /**
     * This is the constructor used when the card is inflated from XML, so the attributes go to
     * `LinearLayout` before the children are inflated.
     */
    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children to the card, which
        // is why the `findViewById` calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_weather_view, this);
        iconImage = (ImageView) findViewById(R.id.weather_icon);
        currentTemp = (TextView) findViewById(R.id.weather_degree);
        rangeText = (TextView) findViewById(R.id.weather_range);
        locationText = (TextView) findViewById(R.id.weather_location);
        daysLayout = (LinearLayout) findViewById(R.id.weather_days);
    }

    public static boolean isHourWeatherValid(List<HourWeather> hourWeathers) {
        // An empty list counts as invalid, so `fillView` never asks `WeatherApi` to pick an hour
        // from nothing.
        return hourWeathers != null && hourWeathers.size() > 0;
    }

    /**
     * At least the four days the card and WeatherApi.getFourDayWeathers read.
     */
    public static boolean isDayWeatherValid(List<DayWeather> dayWeathers) {
        return dayWeathers != null && dayWeathers.size() >= 4;
    }

    /**
     * iconKey is the weather part of a coded weather ("::CL" gives "CL"): clear, clouds, rain,
     * snow, thunder or fog/haze; any other key shows clouds.
     */
    public static void showWhetherImage(String iconKey, ImageView imageView) {
        // Cloudy is the fallback, so a null key or an unlisted key such as "XX" still sets an
        // image, because `"CL".equals(null)` is false.
        int resId = R.drawable.weather_cloudy;
        if ("CL".equals(iconKey) || "FW".equals(iconKey)) {
            resId = R.drawable.weather_clear;
        } else if ("T".equals(iconKey)) {
            resId = R.drawable.weather_thunder;
        } else if ("S".equals(iconKey) || "SW".equals(iconKey) || "BS".equals(iconKey) || "IP".equals(iconKey)
                || "RS".equals(iconKey) || "SI".equals(iconKey) || "WM".equals(iconKey) || "A".equals(iconKey)) {
            resId = R.drawable.weather_snow;
        } else if ("R".equals(iconKey) || "RW".equals(iconKey) || "L".equals(iconKey) || "ZR".equals(iconKey)
                || "ZL".equals(iconKey) || "UP".equals(iconKey)) {
            resId = R.drawable.weather_rain;
        } else if ("F".equals(iconKey) || "BR".equals(iconKey) || "H".equals(iconKey) || "K".equals(iconKey)
                || "ZF".equals(iconKey) || "IF".equals(iconKey)) {
            resId = R.drawable.weather_fog;
        }
        imageView.setImageResource(resId);
    }

    /**
     * Shows the card when the current hour and today are found; otherwise the view is left as it
     * is.
     */
    public void fillView(List<HourWeather> hourWeathers, List<DayWeather> dayWeathers, WeatherAddress address) {
        if (!isHourWeatherValid(hourWeathers) || !isDayWeatherValid(dayWeathers)) {
            return;
        }
        HourWeather hourWeather = WeatherApi.getHourWeather(hourWeathers);
        DayWeather today = WeatherApi.getDayWeathers(dayWeathers);
        if (hourWeather == null || today == null) {
            return;
        }
        // A null setting means the user never chose, so the unit falls back to the locale.
        Boolean celsius = WeatherManager.getTempSetting();
        if (celsius == null) {
            Locale locale = Locale.getDefault();
            // Only the language "en" together with the country "us" gives Fahrenheit: `en_US`
            // gives false, while `en_GB` or `fr_US` give true, which means Celsius.
            celsius = !("us".equals(locale.getCountry().toLowerCase()) && "en".equals(locale.getLanguage().toLowerCase()));
        }
        String unit = celsius ? "\u00B0C" : "\u00B0F";

        // The current hour's coded weather is split on colons and the third part is the icon key,
        // so a code with fewer than two colons would leave no index 2.
        showWhetherImage(hourWeather.weatherPrimary.split(":")[2], iconImage);
        currentTemp.setText((celsius ? hourWeather.avgTempC : hourWeather.avgTempF) + unit);
        rangeText.setText(celsius ? today.minTempC + unit + " ~ " + today.maxTempC + unit
                : today.minTempF + unit + " ~ " + today.maxTempF + unit);
        // A null address leaves the place blank instead of keeping the text from an earlier fill.
        locationText.setText(address != null ? address.city : "");

        String[] weekDays = getResources().getStringArray(R.array.weather_week_days);
        // Old day rows are cleared first, so refilling the card replaces the four rows instead of
        // adding four more.
        daysLayout.removeAllViews();
        List<DayWeather> days = WeatherApi.getFourDayWeathers(dayWeathers);
        for (DayWeather day : days) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_weather_day, daysLayout, false);
            ((TextView) item.findViewById(R.id.weather_day_week)).setText(weekDays[day.week % 7]);
            showWhetherImage(day.weatherPrimary.split(":")[2], (ImageView) item.findViewById(R.id.weather_day_icon));
            ((TextView) item.findViewById(R.id.weather_day_range)).setText(celsius
                    ? day.minTempC + "~" + day.maxTempC + "\u00B0" : day.minTempF + "~" + day.maxTempF + "\u00B0");
            daysLayout.addView(item);
        }
        // The card is made visible only on this path, so a failed check above leaves its
        // visibility as it was.
        setVisibility(VISIBLE);
    }
}
