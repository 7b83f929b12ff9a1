/*
 * Fetches news article lists over HTTP and hands each result either to the event bus or to a
 * direct listener. An instance registers on the default EventBus in onCreate and turns each type 1
 * EventHubiiRequest into a URL built from country, language id and stored client id. That URL is
 * enqueued as an OkHttp call whose ListCallback stores and reports the articles. Static helpers
 * cover several jobs: a one-time asset import of language ids into preferences, loading server
 * settings that feed the URL, and image download and cache checks.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiListResponse;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiRequest;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.ParamUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class HubiiNewsManager
{
    /**
     * Created lazily by the first requestArticleList and reused after that. onDestroy sets it to
     * null, so a later request builds a fresh client.
     */
    private OkHttpClient httpClient;
    private Context context;

    /**
     * Must run before any EventHubiiRequest can reach this instance. The isRegistered check keeps
     * a repeated onCreate from registering the same subscriber twice.
     */
    public final void onCreate(Context context)
    {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public final void onDestroy()
    {
        httpClient = null;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers each posted EventHubiiRequest here. A null event is ignored, and only type
     * 1 starts a fetch; the event's requestCode is passed on as the limit that the response echoes
     * back.
     */
    public final void onEvent(EventHubiiRequest event)
    {
        AppLog.d("NewsDL(remote)", "EventHubiiRequest");
        if (event != null)
        {
            AppLog.d("NewsDL(remote)", "EventHubiiRequest - " + event.getLog());
            switch (event.getType())
            {
                // article list request
                case 1:
                    requestArticleList(event.country, event.language, event.requestCode);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With an empty URL (no country), a failure response is posted at once and nothing goes over
     * the network. Otherwise the result arrives later on an OkHttp thread through ListCallback,
     * which posts it by RemoteEvent because no listener is set.
     */
    public final void requestArticleList(String country, String language, int limit) {
        String url = getRequestArticleListUrl(context, country, language);
        if (TextUtils.isEmpty(url)) {
            RemoteEvent.postRemoteAndLoal(new EventHubiiListResponse(false, null, language, country, limit), false);
        } else {
            ListCallback callback = new ListCallback(this.context, url, country, language, limit, this.httpClient);
            AppLog.d("Hubii(remote)", "request : " + url);
            if (this.httpClient == null)
                this.httpClient = new OkHttpClient();
            enqueueRequest(this.httpClient, url, callback);
        }
    }

    /**
     * Each call makes its own OkHttpClient, and the listener, not EventBus, gets the response. A
     * null context or an empty URL gives an immediate failure with limit 0. A null listener means
     * nothing is requested and nothing is reported.
     */
    public static void callArticleList(Context context, String country, String language, ArticleListListener l) {
        if (context != null && l != null) {
            String url = HubiiNewsManager.getRequestArticleListUrl(context, country, language);
            if (!TextUtils.isEmpty(url)) {
                AppLog.d("Hubii(remote)", "call : " + url);
                OkHttpClient httpClient = new OkHttpClient();
                HubiiNewsManager.enqueueRequest(httpClient, url, new ListCallback(context, url, country, language, l, httpClient));
                return;
            }
        }
        if (l != null) {
            l.onArticleListEnd(new EventHubiiListResponse(false, null, language, country, 0));
        }
    }

    /**
     * Returns null when country is empty. Otherwise the base comes from the
     * networkbooster.news.url system property, or the built-in address, with limit fixed at 30;
     * languages and client are added only when non-empty. For example, country us with no language
     * id found and client abc gives base?limit=30&country=us&client=abc.
     */
    public static String getRequestArticleListUrl(Context context, String country, String language) {
        String url = null;
        if (!TextUtils.isEmpty(country)) {
            String languageValues = getHubiiLanguageId(context, language);
            url = System.getProperty("networkbooster.news.url", "http://api.hubii.com/articles") + "?limit=30&country=" + country;
            String detailClientId = getListClient();
            if (!TextUtils.isEmpty(languageValues)) {
                url = url + "&languages=" + languageValues;
            }
            if (!TextUtils.isEmpty(detailClientId)) {
                url = url + "&client=" + detailClientId;
            }
        }
        return url;
    }

    private static void enqueueRequest(OkHttpClient httpClient, String url, Callback callback) {
        // An empty URL or a null client makes this a silent no-op, and the caller's callback is
        // then never invoked.
        if (!TextUtils.isEmpty(url) && httpClient != null) {
            AppLog.d("Hubii(remote)", "request real : " + url);
            httpClient.newCall(new Request.Builder().header("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:44.0) Gecko/20100101 Firefox/44.0").url(url).build()).enqueue(callback);
        }
    }

    /**
     * Builds the storage key for an article list. ("US", "EN") gives "us_en", ("US", null) gives
     * "us", and an empty country gives null whatever the language.
     */
    public static String getCountryLanguage(String country, String language) {
        String languageValues = null;
        if (!TextUtils.isEmpty(country)) {
            languageValues = country.toLowerCase();
            if (!TextUtils.isEmpty(language)) {
                languageValues = languageValues + "_" + language.toLowerCase();
            }
        }
        return languageValues;
    }


    /**
     * inJustDecodeBounds reads only the image header, so no pixel memory is allocated. A missing,
     * empty or undecodable file returns false.
     */
    public static boolean hasImageCache(File file) {
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocking, because execute runs on the calling thread, so this must be called off the main
     * thread. An empty URL or a null saveFile does nothing, and a null client is replaced for this
     * call. IOExceptions are logged and swallowed.
     */
    public static void downloadPic(String url, File saveFile, OkHttpClient client) {
        if (TextUtils.isEmpty(url) || saveFile == null) {
            return;
        }

        AppLog.d("Hubii(remote)", "downloadPic - " + url);
        FileOutputStream outputStream = null;
        try {
            if (client == null) {
                client = new OkHttpClient();
            }
            Call call = client.newCall(new Request.Builder().url(url).build());
            Response response = call.execute();
            // On a non-2xx status the body is closed to release the connection, and saveFile is
            // left as it was.
            if (!response.isSuccessful()) {
                response.body().close();
                AppLog.d("Hubii(remote)", "downloadPic failed(code " + response.code() + ") - " + url);
                return;
            }
            AppLog.d("Hubii(remote)", "downloadPic success - " + url);
            byte[] imageBytes = response.body().bytes();
            if (imageBytes == null) {
                AppLog.d("NewsDL(remote)", "downloadPic success, save failed(data is null) - " + url);
                return;
            }
            try {
                try {
                    // Any earlier file is deleted first, so a failure once writing has started can
                    // leave saveFile missing or incomplete rather than holding the old image.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    saveFile.createNewFile();
                    outputStream = new FileOutputStream(saveFile);
                    outputStream.write(imageBytes);
                    outputStream.flush();
                    AppLog.d("NewsDL(remote)", "downloadPic success, save success - " + url);
                } catch (Exception e) {
                    AppLog.d("NewsDL(remote)", "downloadPic success, save failed - " + url);
                    e.printStackTrace();
                    return;
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }

            }
        } catch (IOException e) {
            AppLog.d("Hubii(remote)", "downloadPic failed - " + url);
            e.printStackTrace();
        }
    }

    /**
     * Maps a language code to its service id. The first successful call imports the
     * hubii_language.txt asset into the hubii_language preferences as Code to ID pairs; later
     * calls only look up the key. Returns null for a null context, an empty code or an unknown
     * code.
     */
    public static String getHubiiLanguageId(Context context, String langCountry) {
        if (context == null || TextUtils.isEmpty(langCountry))
            return null;

        SharedPreferences sharedPrefer = context.getSharedPreferences("hubii_language", Context.MODE_PRIVATE);

        if (!sharedPrefer.getBoolean("init", false)) {
            InputStream in = null;
            BufferedReader reader = null;
            try {
                in = context.getAssets().open("hubii_language.txt");
                reader = new BufferedReader(new InputStreamReader(in));
                String str = null;

                StringBuffer buffer = new StringBuffer();
                int lineCount = 0;
                SharedPreferences.Editor edit = sharedPrefer.edit();
                // entries come in 7-line blocks whose lines 1 to 5 hold one JSON object
                while (null != (str = reader.readLine())) {
                    int lineNo = lineCount % 7;
                    if (lineNo > 0 && lineNo <= 5) {
                        buffer.append(str);
                        if (lineNo == 5) {
                            JSONObject json = new JSONObject(buffer.toString());
                            edit.putString(json.getString("Code"), json.getString("ID"));
                            // Cleared after each parse so the next block's lines are not appended
                            // to this one.
                            buffer.delete(0, buffer.length());
                        }
                    }
                    lineCount++;
                }
                // init is written only after the whole asset has parsed. Any exception skips this
                // and the commit, so nothing is kept and the import is tried again on the next
                // call.
                edit.putBoolean("init", true);
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("hubii_language", Context.MODE_PRIVATE);
        return sharedPreferences.getString(langCountry, null);
    }

    /**
     * Posts a signed news_stat request; if ParamUtils cannot fill the basic fields, nothing is
     * sent. When the reply's status.code is 0, the open flag and both client ids are stored where
     * isStatusOpen, getListClient and getDetailClientId read them.
     */
    public static void getNewsSettingFromServer(Context context) {
        AppLog.d("HubiiNewsManager", "getNewsSettingFromServer");

        Map<String, String> openNewsParams = new HashMap<String, String>();
        JSONObject requsetJson = new JSONObject();
        AQuery finder = new AQuery(context);
        try {
            requsetJson.put("action", "news_stat");
            boolean param4Json = ParamUtils.makeBasicParam4Json(context, requsetJson);
            if (param4Json) {
                openNewsParams.put("data", requsetJson.toString());
                // v is an MD5 over exactly the string sent as data plus a fixed salt, so
                // requsetJson must not change between the two toString calls.
                openNewsParams.put("v", AppUtils.MD5Encode(requsetJson.toString() + "_SIGN_SALT_PLACEHOLDER"));

                String apiOpenNews = System.getProperty("networkbooster.newsstat.url", "http://settings.example/view/portal/api.php");
                AppLog.d("news_stat", "ajax = " + apiOpenNews);
                finder.ajax(apiOpenNews, openNewsParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        try {
                            // A null reply or a nonzero code leaves every stored setting
                            // unchanged.
                            if (object != null && object.getJSONObject("status").getInt("code") == 0) {
                                ApplicationEx application = ApplicationEx.getInstance();
                                SharedPreferences.Editor edit = application.getGlobalSettingPreference().edit();
                                JSONObject response = object.getJSONObject("data");
                                AppLog.d("news_stat", "success : " + response.toString());
                                // Each field has its own try, so a missing or mistyped field skips
                                // only that key, and the others are still committed.
                                try {
                                    edit.putBoolean("news_stat_open", response.getInt("status") != 0);
                                } catch (Exception e) {
                                }
                                try {
                                    String newsListClientId = response.getString("clientIdApi");
                                    edit.putString("news_stat_list_client", newsListClientId);
                                } catch (Exception e) {
                                }

                                try {
                                    String newsDetailClients = response.getString("clientIdDetail");
                                    edit.putString("news_stat_detail_clientid", newsDetailClients);
                                } catch (Exception e) {
                                }
                                edit.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                AppLog.d("news_stat", "error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defaults to true when there is no application instance or no stored flag, so news counts as
     * open until the server says otherwise.
     */
    public static boolean isStatusOpen() {
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getGlobalSettingPreference();
            return sharedPreferences.getBoolean("news_stat_open", true);
        }
        return true;
    }

    /**
     * This value is appended as the client parameter of article-list URLs. It falls back to a
     * fixed default when no application instance or stored value exists.
     */
    public static String getListClient() {
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getGlobalSettingPreference();
            return sharedPreferences.getString("news_stat_list_client", "client_id_placeholder");
        }
        return "client_id_placeholder";
    }

    public static String getDetailClientId() {
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getGlobalSettingPreference();
            return sharedPreferences.getString("news_stat_detail_clientid", "client_id_placeholder");
        }
        return "client_id_placeholder";
    }
}
