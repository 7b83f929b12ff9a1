package com.zalvelor.networkbooster.manager;

import android.content.Context;

import com.zalvelor.networkbooster.eventbus.message.EventHubiiListResponse;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.utils.AppLog;

import d.an;

import java.io.IOException;

final class ListCallback implements d.g
{
    final d.ae httpClient;
    int limit;
    String country;
    String language;
    String url;
    ArticleListListener listener;
    Context context;

    public ListCallback(Context context, String url, String country, String language, int limit, d.ae httpClient)
    {
        this.url = url;
        this.country = country;
        this.language = language;
        this.limit = limit;
        this.context = context;
        this.httpClient = httpClient;
    }

    public ListCallback(Context context, String url, String country, String language, ArticleListListener l, d.ae httpClient)
    {
        this.url = url;
        this.country = country;
        this.language = language;
        this.listener = l;
        this.context = context;
        this.httpClient = httpClient;
    }

    @Override
    public final void onFailure(d.f call, IOException exception)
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

    @Override
    public final void onResponse(d.f call, an response)
    {
        // a successful response is not handled here
    }
}
