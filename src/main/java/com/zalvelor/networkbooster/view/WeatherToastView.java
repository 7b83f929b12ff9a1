/*
 * Fills a small weather card for one address from cached forecast JSON, and hides itself whenever
 * a step fails. init inflates the layout, finds the child views and settles the temperature unit
 * once. fillView then reads the cache entry for the city, parses the hourly and daily arrays,
 * checks them, picks an hour entry and a day entry, and writes either Celsius or Fahrenheit
 * values. Every constructor runs init, so fillView can assume the child views and the unit are
 * set.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.weather.DayWeather;
import com.zalvelor.networkbooster.weather.HourWeather;
import com.zalvelor.networkbooster.weather.WeatherAddress;
import com.zalvelor.networkbooster.weather.WeatherApi;
import com.zalvelor.networkbooster.weather.WeatherManager;
import com.zalvelor.networkbooster.weather.WeatherView;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherToastView extends RelativeLayout{

	ImageView iconImage;
	TextView currentTemp;
	TextView highTemp;
	TextView lowTemp;
	TextView locationText;
	TextView unitText;
	
	/**
	 * A null stored setting falls back to the locale, so after init this is non-null when fillView
	 * unboxes it.
	 */
	Boolean bCelsius = true;
	
	public WeatherToastView(Context context) {
		super(context);
		init(context);
	}
	
	public WeatherToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public WeatherToastView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.weather_toast_view, this);
		iconImage = (ImageView)findViewById(R.id.weatheritem_image);
		currentTemp = (TextView)findViewById(R.id.weatheritem_degree);
		highTemp = (TextView)findViewById(R.id.weatheritem_highdegree);
		lowTemp = (TextView)findViewById(R.id.weatheritem_lowdegree);
        locationText = (TextView) findViewById(R.id.weatheritem_location);
        unitText = (TextView) findViewById(R.id.weatheritem_CorF);
		
		bCelsius = WeatherManager.getTempSetting();
		if (bCelsius == null) {
			Locale locale = Locale.getDefault();
			// Fahrenheit is chosen only for language en together with country US; en_GB or es_US,
			// for example, give Celsius.
			bCelsius = !("us".equals(locale.getCountry().toLowerCase()) && "en".equals(locale.getLanguage().toLowerCase()));
		}
	}

	public void fillView(WeatherAddress address){
		if (address != null) {
			// The cache is keyed by the city, which is also shown as the label.
			String strData = WeatherManager.getCacheData(address.city);
			
			if (!TextUtils.isEmpty(strData)) {
                try {
                	JSONObject data = new JSONObject(strData);

                    // getJSONArray throws JSONException when either key is missing, and the catch
                    // below turns that into a hidden view.
                    List<HourWeather> hourWethers = WeatherApi.get24HourWhether(data.getJSONArray("forecast24Hours"));
                    List<DayWeather> dayWethers = WeatherApi.get10DayWhether(data.getJSONArray("forecast10Days"));
                    if (WeatherView.isHourWeatherValid(hourWethers)
                            && WeatherView.isDayWeatherValid(dayWethers)) {
                        HourWeather hourWeather = WeatherApi.getHourWeather(hourWethers);
                        if (hourWeather == null) {
                            setVisibility(GONE);
                            return;
                        }
                        
                        // the icon key is the third ':'-separated part
                        WeatherView.showWhetherImage(hourWeather.weatherPrimary.split(":")[2], iconImage);
                        
                        DayWeather todayWeather = WeatherApi.getDayWeathers(dayWethers);
                        if (todayWeather == null) {
                            setVisibility(GONE);
                            return;
                        }
                        
                        // The view is shown only after both lookups succeed, so a card with
                        // partial data stays hidden.
                        setVisibility(VISIBLE);
                        if (bCelsius) {
                        	// The current reading has no unit suffix because unitText shows the
                        	// unit, while the high and low labels carry their own.
                        	currentTemp.setText("" + hourWeather.avgTempC);
                        	highTemp.setText(todayWeather.maxTempC + "\u00B0C");
                        	lowTemp.setText(todayWeather.minTempC + "\u00B0C ~ ");
                        	unitText.setText("C");
                        }else {
                        	currentTemp.setText("" + hourWeather.avgTempF);
                        	highTemp.setText(todayWeather.maxTempF + "\u00B0F");
                        	lowTemp.setText(todayWeather.minTempF + "\u00B0F ~ ");
                        	unitText.setText("F");
						}
                        locationText.setText(address.city);
                    }else {
                        setVisibility(GONE);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
					setVisibility(GONE);
				}
            
			}else {
				setVisibility(GONE);
			}
		}else {
			setVisibility(GONE);
		}
	}
}
