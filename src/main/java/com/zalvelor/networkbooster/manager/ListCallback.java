/*
 * Handles the reply to one article-list request started by HubiiNewsManager. Network failures,
 * non-2xx replies and unparseable bodies all go through notifyFailure. A readable body is parsed
 * by parseArticles, stored in HubiiDb and reported as a success. The constructor used decides
 * where the response goes: the listener one sends it to the listener and leaves limit at 0, while
 * the other posts it through RemoteEvent.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;

import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.beans.HubiiImage;
import com.zalvelor.networkbooster.database.HubiiDb;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiListResponse;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.utils.AppLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ListCallback implements Callback
{
    final OkHttpClient httpClient;
    /**
     * Echoed unchanged in every response; on the event path it is the request's requestCode.
     */
    int limit;
    String country;
    String language;
    String url;
    /**
     * Null selects RemoteEvent posting; only the second constructor sets it.
     */
    ArticleListListener listener;
    Context context;

    public ListCallback(Context context, String url, String country, String language, int limit, OkHttpClient httpClient)
    {
        this.url = url;
        this.country = country;
        this.language = language;
        this.limit = limit;
        this.context = context;
        this.httpClient = httpClient;
    }

    public ListCallback(Context context, String url, String country, String language, ArticleListListener l, OkHttpClient httpClient)
    {
        this.url = url;
        this.country = country;
        this.language = language;
        this.listener = l;
        this.context = context;
        this.httpClient = httpClient;
    }

    /**
     * OkHttp calls this when no response arrived, for example on a connection error, a timeout or
     * a cancel.
     */
    @Override
    public final void onFailure(Call call, IOException exception)
    {
        AppLog.e("Hubii(remote)", "ListCallback - onFailure");
        notifyFailure();
    }

    private void notifyFailure()
    {
        AppLog.e("Hubii(remote)", "ListCallback - onResponse, onFail");
        if (this.listener != null)
            this.listener.onArticleListEnd(new EventHubiiListResponse(false, null, this.language, this.country, this.limit));
        else
            RemoteEvent.postRemoteAndLoal(new EventHubiiListResponse(false, null, this.language, this.country, this.limit), false);
    }

    /**
     * A reply is parsed into articles, saved under the country/language key the news toast reads,
     * and reported as a success (an empty list included); an unreadable reply is a failure.
     */
    @Override
    public final void onResponse(Call call, Response response)
    {
        List<HubiiArticle> articles;
        try
        {
            // Non-2xx statuses and replies without a body count as failures and are never parsed.
            if (!response.isSuccessful() || response.body() == null)
            {
                notifyFailure();
                return;
            }
            // string() consumes the body, so it must run here, before the finally block closes the
            // response.
            articles = parseArticles(response.body().string());
        }
        catch (IOException | JSONException e)
        {
            AppLog.e("Hubii(remote)", "ListCallback - onResponse, " + e.getMessage());
            notifyFailure();
            return;
        }
        finally
        {
            // Runs on all three paths, both early returns included, so the response is released
            // each time.
            response.close();
        }
        AppLog.d("Hubii(remote)", "ListCallback - onResponse, " + articles.size() + " articles");
        // Stored under getCountryLanguage's key; for example, country US and language en give
        // us_en.
        HubiiDb.getInstance(this.context).saveArticleList(articles, HubiiNewsManager.getCountryLanguage(this.country, this.language));
        EventHubiiListResponse event = new EventHubiiListResponse(true, articles, this.language, this.country, this.limit);
        if (this.listener != null)
            this.listener.onArticleListEnd(event);
        else
            RemoteEvent.postRemoteAndLoal(event, false);
    }

    /**
     * The reply is a JSON array of articles, or an object holding that array (e.g. "Articles").
     * Keys are those of HubiiArticle: ArticleId, Header, Excerpt, Image {Url, Width, Height},
     * Published, PublicationName.
     */
    static List<HubiiArticle> parseArticles(String body) throws JSONException
    {
        JSONArray array = null;
        // A body that is a bare string or number leaves array null and ends in the exception
        // below.
        Object root = new JSONTokener(body).nextValue();
        if (root instanceof JSONArray)
        {
            array = (JSONArray) root;
        }
        else if (root instanceof JSONObject)
        {
            Iterator<String> keys = ((JSONObject) root).keys();
            // Takes the first key, in the object's iteration order, whose value is an array. For
            // {"Total":30,"Articles":[...]}, Total yields null and Articles is used.
            while (array == null && keys.hasNext())
            {
                array = ((JSONObject) root).optJSONArray(keys.next());
            }
        }
        if (array == null)
        {
            throw new JSONException("no article list");
        }
        List<HubiiArticle> articles = new ArrayList<HubiiArticle>();
        for (int i = 0; i < array.length(); i++)
        {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            JSONObject item = array.optJSONObject(i);
            if (item == null)
                continue;
            HubiiArticle article = new HubiiArticle();
            // A missing key leaves its field null instead of an empty string.
            article.ArticleId = item.optString("ArticleId", null);
            article.Header = item.optString("Header", null);
            article.Excerpt = item.optString("Excerpt", null);
            article.Published = item.optString("Published", null);
            article.PublicationName = item.optString("PublicationName", null);
            JSONObject image = item.optJSONObject("Image");
            if (image != null)
            {
                // Capitalized keys win when present, and lowercase ones are the fallback. With
                // neither, the url is null and width or height is 0.
                article.Image = new HubiiImage(image.has("Url") ? image.optString("Url") : image.optString("url", null));
                article.Image.width = image.has("Width") ? image.optInt("Width") : image.optInt("width");
                article.Image.height = image.has("Height") ? image.optInt("Height") : image.optInt("height");
            }
            article.initPublishedTime();
            articles.add(article);
        }
        return articles;
    }
}
