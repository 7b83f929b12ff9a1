/*
 * getBaseParam copies the device and app fields that ParamUtils writes into a JSONObject into a
 * map that callers can extend. doPost turns such a map into a signed form body, posts it and
 * parses the JSON reply. The post blocks until the reply arrives or a timeout occurs, so it has to
 * run off the main thread.
 */
package com.zalvelor.networkbooster.weather;

import android.content.Context;

import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.ParamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the portal api: the parameters go as JSON in the form field "data", signed in "v"
 * like the app's other api calls.
 */
public final class NetworkRequest {
    private static final int TIMEOUT = 15000;

    /**
     * The basic device and app parameters every api call carries.
     */
    public static Map getBaseParam(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject basic = new JSONObject();
        // When makeBasicParam4Json reports failure, nothing is copied and the map comes back
        // empty.
        if (ParamUtils.makeBasicParam4Json(context, basic)) {
            Iterator<String> keys = basic.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, basic.opt(key));
            }
        }
        return params;
    }

    /**
     * Posts the parameters and returns the JSON reply. A timeout throws SocketTimeoutException, an
     * answer other than 2xx an IOException.
     */
    public static JSONObject doPost(String url, Map params) throws IOException, JSONException {
        String data = new JSONObject(params).toString();
        // Both fields are URL-encoded, so characters such as & and = inside the JSON cannot split
        // the form. v is the AppUtils.MD5Encode digest of the same JSON string with a fixed
        // suffix, so it must be computed from exactly the string that is sent.
        String body = "data=" + URLEncoder.encode(data, "UTF-8")
                + "&v=" + URLEncoder.encode(AppUtils.MD5Encode(data + "_SIGN_SALT_PLACEHOLDER"), "UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            // The limits apply separately to connecting and to each read, so a reply that arrives
            // slowly can take longer than 15 s in total.
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // Any status outside 200..299 ends here, before any body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("http " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            // Decoding only after all bytes are collected keeps a multi-byte character that is
            // split across two 4096-byte reads intact.
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
