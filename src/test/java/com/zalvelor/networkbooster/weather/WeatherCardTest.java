/*
 * Runs WeatherManager end to end against a loopback HttpServer whose URL goes in the
 * networkbooster.weather.url system property, with a shadow Geocoder that turns any coordinates
 * into Paris. The server decodes the JSON in each request's data form field into request and
 * answers with whatever status and reply the test set, so each test sets those before a fetch.
 * weatherReply offsets the temperatures by index, so a wrong hour or day would show in the card's
 * numbers. Fetches finish asynchronously and waitFor idles the main looper until a condition
 * holds. The manager is a process singleton and is reset after each test.
 */
package com.zalvelor.networkbooster.weather;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvelor.networkbooster.AppSingletons;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.view.WeatherToastView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather card: located, fetched from the weather server (here a server of the test's own on
 * 127.0.0.1, through the networkbooster.weather.url setting), cached under the city and shown by
 * the news toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherCardTest.ParisGeocoder.class)
public class WeatherCardTest {

    /** Geocoder of the test: every place is Paris. */
    @Implements(Geocoder.class)
    public static class ParisGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present lets code that checks for one go on to geocode.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryName("France");
            address.setAdminArea("Ile-de-France");
            address.setLocality("Paris");
            return Collections.singletonList(address);
        }
    }

    /**
     * Static because weatherReply, itself static, sets it and the first test reads it to work out
     * which hourly entry is current.
     */
    private static int startHour;
    private HttpServer server;
    /**
     * volatile because the test thread writes these fields and the server thread reads them, or
     * writes request for the test to read.
     */
    private volatile int status;
    private volatile String reply;
    private volatile JSONObject request;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/view/portal/api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                    // The form body is split on "&", and the value after "data=" (5 characters) is
                    // URL-decoded and parsed as JSON.
                    for (String field : body.toString("UTF-8").split("&")) {
                        if (field.startsWith("data=")) {
                            request = new JSONObject(URLDecoder.decode(field.substring(5), "UTF-8"));
                        }
                    }
                    // reply must be set before any request comes in; a null reply throws here, and
                    // the catch then closes the exchange without an answer.
                    byte[] answer = reply.getBytes("UTF-8");
                    exchange.sendResponseHeaders(status, answer.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer);
                    out.close();
                } catch (Exception e) {
                    exchange.close();
                }
            }
        });
        server.start();
        // The property is set after start() so the bound port is known, and @After clears it
        // again.
        System.setProperty("networkbooster.weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/view/portal/api.php");
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("networkbooster.weather.url");
        server.stop(0);
        // the manager is a process singleton: the next test's application gets its own
        AppSingletons.reset();
    }

    private static String time(Calendar calendar) {
        // Local time with no zone, the same form used for every dateTimeISO in the reply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    /**
     * 24 hours from two hours ago (avgTempC 10 + i, avgTempF 50 + i) and 10 days from yesterday
     * (min/max C 5 + i / 20 + i, F 40 + i / 70 + i), so a wrong hour or day shows in the numbers.
     */
    private static String weatherReply() throws Exception {
        // The hourly series starts at the top of the hour two hours back, so the current hour is
        // normally entry 2.
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.add(Calendar.HOUR_OF_DAY, -2);
        startHour = hour.get(Calendar.HOUR_OF_DAY);
        JSONArray hours = new JSONArray();
        for (int i = 0; i < 24; i++) {
            hours.put(new JSONObject().put("avgTempC", 10 + i).put("avgTempF", 50 + i).put("cloudsCoded", "CL")
                    .put("weatherPrimaryCoded", "::CL").put("dateTimeISO", time(hour)).put("isDay", true));
            hour.add(Calendar.HOUR_OF_DAY, 1);
        }
        Calendar day = Calendar.getInstance();
        // Day entries start yesterday, so today is index 1, with min/max 6/21 °C and 41/71 °F.
        // These are the figures the cards are expected to show.
        day.add(Calendar.DAY_OF_MONTH, -1);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 10; i++) {
            days.put(new JSONObject().put("maxTempC", 20 + i).put("maxTempF", 70 + i).put("minTempC", 5 + i)
                    .put("minTempF", 40 + i).put("cloudsCoded", "CL").put("weatherPrimaryCoded", "::CL")
                    .put("dateTimeISO", time(day)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar now = Calendar.getInstance();
        // The observation's tempF of 54 is not what the card shows; the expected degree comes from
        // the current hourly entry instead.
        JSONObject observation = new JSONObject().put("tempC", 12).put("tempF", 54).put("humidity", 60)
                .put("pressureMB", 1012).put("windSpeedKPH", 10).put("windSpeedKTS", 5).put("windSpeedMPH", 6)
                .put("windDir", "N").put("windDirDEG", 0).put("weatherCoded", "::CL").put("cloudsCoded", "CL")
                .put("feelslikeC", 11).put("feelslikeF", 52).put("sunriseISO", time(now)).put("sunsetISO", time(now))
                .put("tomorrowSunriseISO", time(now)).put("tomorrowSunsetISO", time(now))
                .put("dateTimeISO", time(now)).put("isDay", true);
        return new JSONObject()
                .put("status", new JSONObject().put("code", 0).put("msg", "ok").put("redirect_url", ""))
                .put("data", new JSONObject().put("observation", observation).put("forecast24Hours", hours)
                        .put("forecast10Days", days)).toString();
    }

    /**
     * Polls for up to 10 s, idling the main looper each pass so results posted to it run. It
     * returns quietly on timeout and leaves the assertions to fail.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private interface Check {
        boolean done();
    }

    @Test
    public void weatherCardIsFilledFromTheServerReply() throws Exception {
        status = 200;
        reply = weatherReply();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With the provider enabled and a last known location set, autoRequestWeather has a
        // position without waiting for location updates.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        // what the remote service does every two hours
        WeatherManager.initInstance(app).autoRequestWeather();
        waitFor(new Check() {
            public boolean done() {
                // The cache is keyed by the city the geocoder returned.
                return WeatherManager.getCacheData("Paris") != null;
            }
        });

        assertNotNull(WeatherManager.getCacheData("Paris"));
        assertEquals("observation_data", request.getString("action"));
        assertEquals("France", request.getString("nation"));
        assertEquals("Ile-de-France", request.getString("state"));
        assertEquals("Paris", request.getString("county"));

        // the news toast's card, for the last location (locale en_US: Fahrenheit)
        WeatherToastView card = new WeatherToastView(app);
        // Adding 24 before the modulo handles a wrap past midnight: a start at 23 and a current
        // hour of 1 give (1 - 23 + 24) % 24 = 2, so the card should show 52.
        int hoursSinceStart = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - startHour + 24) % 24;
        // getLastLocation returns the address that the fetch stored.
        card.fillView(WeatherManager.getLastLocation());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("" + (50 + hoursSinceStart), ((TextView) card.findViewById(R.id.weatheritem_degree)).getText().toString());
        assertEquals("F", ((TextView) card.findViewById(R.id.weatheritem_CorF)).getText().toString());
        assertEquals("41\u00B0F ~ ", ((TextView) card.findViewById(R.id.weatheritem_lowdegree)).getText().toString());
        assertEquals("71\u00B0F", ((TextView) card.findViewById(R.id.weatheritem_highdegree)).getText().toString());
        assertEquals("Paris", ((TextView) card.findViewById(R.id.weatheritem_location)).getText().toString());
        // The reply's coded weather is expected to pick the weather_clear drawable.
        assertEquals(R.drawable.weather_clear,
                shadowOf(((android.widget.ImageView) card.findViewById(R.id.weatheritem_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unitFollowsTheSettingElseTheLocale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the city is set, because the cache lookup uses the city alone.
        WeatherAddress address = new WeatherAddress();
        address.city = "Berlin";
        // Stores the data object straight into the cache under "Berlin", with no server involved.
        WeatherManager.saveWeather(new JSONObject(weatherReply()).getJSONObject("data").toString(), "Berlin");
        // The default locale is saved so the finally block can restore it for later tests.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            WeatherToastView card = new WeatherToastView(app);
            card.fillView(address);
            assertEquals("C", ((TextView) card.findViewById(R.id.weatheritem_CorF)).getText().toString());
            // The German locale gives Celsius: today's minTempC is 5 + 1 = 6.
            assertEquals("6\u00B0C ~ ", ((TextView) card.findViewById(R.id.weatheritem_lowdegree)).getText().toString());

            Locale.setDefault(Locale.US);
            // With the US locale and this setting on, the card still shows C, so the setting wins
            // over the locale.
            WeatherManager.setTempSetting(true);
            card = new WeatherToastView(app);
            card.fillView(address);
            assertEquals("C", ((TextView) card.findViewById(R.id.weatheritem_CorF)).getText().toString());
        } finally {
            Locale.setDefault(saved);
        }
        // no weather cached for the place: no card
        address.city = "Madrid";
        WeatherToastView card = new WeatherToastView(app);
        card.fillView(address);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void failedFetchesReachTheCallerWithTheirCode() throws Exception {
        // All three fetches reuse one manager, and status and reply are changed before each call.
        WeatherManager manager = WeatherManager.initInstance(RuntimeEnvironment.getApplication());
        WeatherAddress address = new WeatherAddress();
        address.city = "Paris";
        address.country = "France";
        address.province = "Ile-de-France";
        status = 200;
        // A status code the server puts in the reply body reaches onFailure unchanged.
        reply = "{\"status\":{\"code\":5,\"msg\":\"unknown place\",\"redirect_url\":\"\"}}";
        assertEquals(5, fetch(manager, address));

        // a reply without the hourly forecast
        JSONObject partial = new JSONObject(weatherReply());
        // An hourly forecast holding only an empty object is expected to fail with code 997 even
        // though the status is 0.
        partial.getJSONObject("data").put("forecast24Hours", new JSONArray().put(new JSONObject()));
        reply = partial.toString();
        assertEquals(997, fetch(manager, address));

        status = 500;
        reply = "down";
        // An HTTP 500 is expected to reach the caller as code 999.
        assertEquals(999, fetch(manager, address));
    }

    /**
     * Runs one getWeather call and waits for its callback, returning 0 for success or the failure
     * code. If no callback arrives within 10 s, unboxing the null code throws and the test fails.
     */
    private static int fetch(WeatherManager manager, WeatherAddress address) throws Exception {
        final Integer[] code = new Integer[1];
        manager.getWeather(address, new Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                code[0] = 0;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                code[0] = errorCode;
            }
        });
        waitFor(new Check() {
            public boolean done() {
                return code[0] != null;
            }
        });
        return code[0];
    }
}
