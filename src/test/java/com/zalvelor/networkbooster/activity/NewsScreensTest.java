/*
 * Exercises the news screens without a network. The list's answer is posted as an
 * EventHubiiListResponse carrying the current locale. The detail's base URL is taken from a system
 * property pointing at a local address. Closing is driven by EventCloseNewsPages and
 * EventConnectionTypeChanged posted on the default EventBus. Each screen is built from the intent
 * the previous one started, so the extras that Navigator and the adapters write are checked on the
 * way.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.eventbus.message.EventCloseNewsPages;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiListResponse;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news list (as the news toast's card opens it), an article (a list row), and the news toast
 * (as the tools bar starts it). The remote news service's answer is posted on the bus as it would
 * post it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest extends ScreenTestBase {

    /**
     * Builds an article with only an id and a header; every other field keeps its default value.
     */
    static HubiiArticle article(String id, String header) {
        HubiiArticle a = new HubiiArticle();
        a.ArticleId = id;
        a.Header = header;
        return a;
    }

    @Test
    public void listShowsTheAnsweredArticlesAndARowOpensItsArticle() {
        System.setProperty("networkbooster.hubiiweb.url", "http://127.0.0.1:1/");
        Application app = RuntimeEnvironment.getApplication();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, Navigator.getNewsListIntent(app, null, false)).setup().get();
        Locale locale = Locale.getDefault();
        EventBus.getDefault().post(new EventHubiiListResponse(true, Arrays.asList(article("a1", "First"), article("a2", "Second")),
                locale.getLanguage(), locale.getCountry(), 100));

        ListView list = (ListView) news.findViewById(R.id.lv_news);
        // The weather header comes first.
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the second article because the header takes position 0. The click must
        // start the detail screen with that article's id in the "id" extra.
        list.getAdapter().getView(2, null, list).performClick();
        Intent detailIntent = shadowOf(news).getNextStartedActivity();
        assertEquals("a2", detailIntent.getStringExtra("id"));

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, detailIntent).setup().get();
        String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the prefix is compared: the property's base plus article/a2, then an id query whose
        // value is not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:1/article/a2?id="));
        // MainActivity posts this on start to close news pages left open.
        EventBus.getDefault().post(new EventCloseNewsPages());
        // A single post finishes both the detail and the list, so both screens must still be
        // registered on the bus at this point.
        assertTrue(detail.isFinishing());
        assertTrue(news.isFinishing());
        System.clearProperty("networkbooster.hubiiweb.url");
    }

    @Test
    public void toastShowsThreeArticlesWithoutWeatherAndClosesWhenWifiIsLost() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<HubiiArticle> articles = new ArrayList<>(Arrays.asList(article("a1", "One"), article("a2", "Two"),
                article("a3", "Three"), article("a4", "Four")));
        // Four articles go in, but the toast list must hold three rows, with the third row showing
        // the third article.
        Intent intent = Navigator.getNewsToastIntent(app, null, articles, "show_toast_news_weather");
        NewsToastActivity toast = Robolectric.buildActivity(NewsToastActivity.class, intent).setup().get();
        ListView list = (ListView) toast.findViewById(R.id.lv_news);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Three", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title)).getText().toString());

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // A connected mobile network, not Wi-Fi, is the change that must make the toast finish.
        EventBus.getDefault().post(new EventConnectionTypeChanged(mobile));
        assertTrue(toast.isFinishing());
    }
}
