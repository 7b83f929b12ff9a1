/*
 * Receives the EventHubiiListResponse, success or failure, for a callArticleList request.
 */
package com.zalvelor.networkbooster.manager;

import com.zalvelor.networkbooster.eventbus.message.EventHubiiListResponse;

public abstract interface ArticleListListener
{
    void onArticleListEnd(EventHubiiListResponse msg);
}
