/*
 * Runs the news flow end to end in Robolectric against a StubServer on a free local port that
 * serves a temporary JSON file as the article feed. setUp points the news, news-stat and web URLs
 * at that server through system properties, starts a HubiiNewsManager and registers the test on
 * the default EventBus. onEvent re-posts each EventHubiiRequest carried in a RemoteEvent so the
 * manager receives what the screens ask for. Each test writes or deletes the feed file, triggers a
 * fetch and polls with await until the result shows. tearDown undoes each registration, property
 * and file in turn so nothing leaks into later tests.
 */
package com.zalvelor.networkbooster.servers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.activity.NewsActivity;
import com.zalvelor.networkbooster.activity.NewsDetailActivity;
import com.zalvelor.networkbooster.database.HubiiDb;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiRequest;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.manager.HubiiNewsManager;
import com.zalvelor.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news job against the stub server on 127.0.0.1: the news settings fetched (as MainActivity
 * does), the list the news screen asks the remote news manager for fetched, saved and shown, an
 * article opened on the news site; and a failed fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HubiiNewsManager manager = new HubiiNewsManager();
    private File articles;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // The stub serves this file's contents as the article list; each test fills it in or
        // deletes it to make the fetch fail.
        articles = File.createTempFile("articles", ".json");
        // Port 0 lets the system choose a free port, so base has to be built from the port the
        // server actually bound.
        server = new StubServer(articles, null, null).listen(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before the manager starts and before any fetch, so each URL the app reads during the
        // test points at the stub.
        System.setProperty("networkbooster.news.url", base + "/articles");
        System.setProperty("networkbooster.newsstat.url", base + "/view/portal/api.php");
        System.setProperty("networkbooster.hubiiweb.url", base + "/");
        // The remote service's news manager; this test's onEvent stands in for the process bridge.
        manager.onCreate(app);
        // The default bus is process-wide, so this registration must be undone in tearDown or
        // later tests would still relay through this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering comes first so that no request is relayed while the manager is shutting
        // down.
        EventBus.getDefault().unregister(this);
        manager.onDestroy();
        server.stop(0);
        articles.delete();
        // Cleared so that other test classes fall back to the app's own URLs.
        System.clearProperty("networkbooster.news.url");
        System.clearProperty("networkbooster.newsstat.url");
        System.clearProperty("networkbooster.hubiiweb.url");
    }

    /** LocalService hands the screens' requests to the remote process, where they are posted again. */
    public void onEvent(RemoteEvent remote) {
        // Only the wrapped request is posted, never the RemoteEvent itself, so the re-post cannot
        // come back into this method and loop.
        if (remote.event instanceof EventHubiiRequest) {
            EventBus.getDefault().post(remote.event);
        }
    }

    /**
     * Polls up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so that
     * results posted there from worker threads get delivered. The final call re-checks, so a
     * condition met on the last round still passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void refreshedListIsSavedAndShownAndAnArticleOpensOnTheSite() throws Exception {
        FileWriter writer = new FileWriter(articles);
        // Two articles, the second with no Published field, so the list is built from one complete
        // and one partial entry.
        writer.write("[{\"ArticleId\":\"n1\",\"Header\":\"Rain tomorrow\",\"Published\":\"2026-12-15T08:00:00.000Z\"},"
                + "{\"ArticleId\":\"n2\",\"Header\":\"Trains late\"}]");
        writer.close();
        // The settings fetch is asynchronous. The wait ends once the detail client id reads
        // "local", which also appears as the id in the article URL checked below.
        HubiiNewsManager.getNewsSettingFromServer(app);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "local".equals(HubiiNewsManager.getDetailClientId());
            }
        });

        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, Navigator.getNewsListIntent(app, null, false)).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.lv_news);
        // The adapter holds one row more than the two articles, which puts "Trains late" at
        // position 2.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        TextView title = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title);
        assertEquals("Trains late", title.getText().toString());
        // The saved list is keyed by country and language, and this derives the same key from the
        // default locale.
        Locale locale = Locale.getDefault();
        assertEquals(2, HubiiDb.getInstance(app).getArticleList(
                HubiiNewsManager.getCountryLanguage(locale.getCountry(), locale.getLanguage())).size());

        // Robolectric records the activity start instead of running it, so the detail screen is
        // built from the recorded intent.
        list.getAdapter().getView(2, null, list).performClick();
        Intent detail = shadowOf(news).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        // The URL is base plus /article/, the ArticleId and ?id= with the client id fetched above.
        assertEquals(base + "/article/n2?id=local", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void failedFetchShowsRequestFailed() throws Exception {
        // With the feed file gone the stub has no article list to serve, so the fetch fails.
        articles.delete();
        // pulled down to refresh (with nothing cached it refreshes on opening as well)
        Robolectric.buildActivity(NewsActivity.class, Navigator.getNewsListIntent(app, null, false)).setup().get().onRefresh();
        // Compared as resolved text, because ShadowToast reports only the string of the latest
        // toast.
        final String failed = app.getString(R.string.news_list_request_failed);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return failed.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
