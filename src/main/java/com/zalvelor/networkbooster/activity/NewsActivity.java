/*
 * Shows a news list with a weather header. It first fills the list from stored articles and cached
 * weather, then asks for a fresh list over the event bus when nothing was stored or the user pulls
 * to refresh. initData reads the default locale into country and language, and onRefresh builds
 * its request from them, so initData must run before the first onRefresh. The reply arrives as an
 * EventHubiiListResponse with request code 100 and replaces the adapter's articles. The flags
 * firstResume, resumed and stopped drive a one-time slide-up entrance and decide whether a new
 * intent resets the page.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.NewsListAdapter;
import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.eventbus.message.EventCloseNewsPages;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiListResponse;
import com.zalvelor.networkbooster.eventbus.message.EventHubiiRequest;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.database.HubiiDb;
import com.zalvelor.networkbooster.manager.HubiiNewsManager;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.view.DisableSwipeRefreshLayout;
import com.zalvelor.networkbooster.weather.DayWeather;
import com.zalvelor.networkbooster.weather.HourWeather;
import com.zalvelor.networkbooster.weather.WeatherAddress;
import com.zalvelor.networkbooster.weather.WeatherApi;
import com.zalvelor.networkbooster.weather.WeatherManager;
import com.zalvelor.networkbooster.weather.WeatherView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends ForegroundActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Its pull gesture is switched on with setRefreshAble(true) in onCreate, and its spinner is
     * driven from onRefresh and stopRefreshing.
     */
    DisableSwipeRefreshLayout refreshLayout;
    private ListView newsListView;
    NewsListAdapter adapter;
    private WeatherView weatherView;
    /**
     * Kept across intents: a later intent without an "address" extra reuses this value instead of
     * clearing it.
     */
    WeatherAddress address;
    View rootView;

    Handler handler = new Handler();

    /**
     * Finishes the page only if no touch has reached it; onPause removes any pending post of it
     * from handler.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!touched) {
                finish();
            }
        }
    };

    /**
     * Set from the default locale in initData and sent by onRefresh, so each request follows the
     * device locale as of the last initData.
     */
    String country, language;
    boolean resumed = false;
    /**
     * True until the entrance animation starts; onNewIntent sets it again when the page was
     * stopped, so the slide-up replays on the next resume.
     */
    boolean firstResume = true;
    /**
     * Starts true and is cleared in onStart, so onNewIntent can tell a page that is off screen
     * from one the user is looking at.
     */
    boolean stopped = true;
    /**
     * Set by every dispatched touch and not cleared anywhere in this class.
     */
    boolean touched = false;
    /**
     * Set by initData only when the database returned at least one article; when false the page
     * starts a network refresh itself.
     */
    boolean hasCachedData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // The check avoids a second registration, which EventBus rejects; the sticky form also
        // delivers any sticky event of a handled type at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        rootView = findViewById(R.id.ll_root);
        refreshLayout = (DisableSwipeRefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setColorSchemeColors(0xffa7cc32, 0xfffab533, 0xffb4b4b4);
        newsListView = (ListView) findViewById(R.id.lv_news);

        // The header is added before setAdapter because older ListView versions do not allow
        // addHeaderView after an adapter is set.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_news_header, null);
        newsListView.addHeaderView(headerView);

        weatherView = (WeatherView) headerView.findViewById(R.id.weather_view);
        weatherView.setVisibility(View.GONE);

        adapter = new NewsListAdapter(this);
        newsListView.setAdapter(adapter);

        refreshLayout.setRefreshAble(true);
        refreshLayout.setOnRefreshListener(this);

        // Must come after the adapter is created, because initData writes the stored articles
        // straight into adapter.articles.
        initData(getIntent());

        // Posted so the spinner is set once the layout is attached; setRefreshing(true) called
        // this early in onCreate may not show.
        if (!hasCachedData) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }

        newsListView.post(new Runnable() {
            @Override
            public void run() {
                adapter.requestAD();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.e("Network_Master", "NewsActivity - onNewIntent");
        // Only intents flagged enter_tools_bar are handled, and only while the page is stopped; a
        // visible page keeps its current list and scroll position.
        if (intent.getBooleanExtra("enter_tools_bar", false)) {
            AppLog.e("Network_Master", "NewsActivity - onNewIntent - EnterPushToolsBar");
            if (stopped) {
                AppLog.e("Network_Master", "NewsActivity - onNewIntent - reset firstResume Flag");
                firstResume = true;
                initData(intent);
                // Position 0 is the weather header, so this scrolls back to the top.
                newsListView.setSelection(0);
                if (!hasCachedData) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The root stays invisible for 500 ms and then slides up from its measured height to 0
        // over 500 ms; for example, a 1200 px root starts 1200 px lower. If the page pauses within
        // those 500 ms, the runnable does nothing and firstResume stays true, so the next onResume
        // schedules it again.
        if (firstResume) {
            rootView.setVisibility(View.INVISIBLE);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (firstResume && resumed) {
                        firstResume = false;
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                                rootView.getMeasuredHeight(),
                                Animation.ABSOLUTE, 0);
                        translateAnimation.setDuration(500);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rootView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rootView.startAnimation(translateAnimation);
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed here is what makes a pending entrance runnable skip its animation.
        resumed = false;
        handler.removeCallbacks(finishRunnable);
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Lets the adapter release its own resources before the activity goes away.
        if (adapter != null) {
            adapter.onDestory();
        }
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit with a slide-down; it must follow super.finish() to apply to
        // this transition.
        overridePendingTransition(R.anim.slide_empty, R.anim.slide_down_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Marks the page as touched before any child view handles the event, so finishRunnable
        // will no longer close it.
        touched = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on create and on a reset by a new intent, starting from hasCachedData false each time.
     * Stored articles are looked up by a key that HubiiNewsManager builds from country and
     * language. The weather address comes from the intent's "address" extra first, then the
     * address already held, then WeatherManager's last location. If none is found, or no cached
     * weather exists for its city, the weather header is left as it was.
     */
    private void initData(Intent intent) {
        hasCachedData = false;

        Locale mLocale = Locale.getDefault();
        country = mLocale.getCountry();
        language = mLocale.getLanguage();

        // get the last list from database
        String countryLanguager = HubiiNewsManager.getCountryLanguage(country, language);
        AppLog.d("NewsActivity", "initData - countryLanguager:" + countryLanguager);
        HubiiDb hubiiDb = HubiiDb.getInstance(this);
        List<HubiiArticle> articles = hubiiDb.getArticleList(countryLanguager);
        AppLog.d("NewsActivity", "HubiiDb-getArticleList, list size is " + (articles != null ? String.valueOf(articles.size()) : "null"));
        if (articles != null && articles.size() > 0) {
            adapter.articles = articles;
            adapter.notifyDataSetChanged();
            hasCachedData = true;
        }

        WeatherAddress addressBuff = null;
        if (intent != null) {
            addressBuff = (WeatherAddress) intent.getSerializableExtra("address");
        }
        if (addressBuff != null) {
            address = addressBuff;
        } else if (address == null) {
            address = WeatherManager.getLastLocation();
        }

        if (address != null) {
            String whetherData = WeatherManager.getCacheData(address.city);
            if (!TextUtils.isEmpty(whetherData)) {
                try {
                    JSONObject jsonObject = new JSONObject(whetherData);
                    // The cached JSON must hold the arrays forecast24Hours and forecast10Days; if
                    // either is missing, the JSONException is only printed and the header is not
                    // filled.
                    List<HourWeather> hourdatas = WeatherApi.get24HourWhether(jsonObject.getJSONArray("forecast24Hours"));
                    List<DayWeather> daydatas = WeatherApi.get10DayWhether(jsonObject.getJSONArray("forecast10Days"));
                    weatherView.fillView(hourdatas, daydatas, address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (weatherView.getVisibility() == View.VISIBLE) {
        }
    }

    @Override
    public void onRefresh() {
        AppLog.d("NewsActivity", "callNews: country is " + country + ", language is " + language);
        // Request code 100 is the tag that onEventMainThread checks to pick out this screen's
        // reply.
        RemoteEvent.postRemote(EventHubiiRequest.createListRequest(country, language, 100), false);
    }

    public void onEventMainThread(EventHubiiListResponse event) {
        AppLog.d("NewsActivity", "EventHubiiListResponse: requestCode is " + (event != null ? event.requestCode : "null"));
        if (event == null) {
            return;
        }
        // Replies with any other request code are ignored and leave the spinner as it is.
        if (event.requestCode == 100) {
            if (event.success) {
                // The reply's list replaces whatever was shown, including stored articles, as it
                // is given.
                adapter.articles = event.articles;
                adapter.notifyDataSetChanged();
                stopRefreshing();
            } else {
                // On failure the current list, stored or earlier, stays on screen and only a toast
                // is shown.
                Toast.makeText(NewsActivity.this, R.string.news_list_request_failed, Toast.LENGTH_SHORT).show();
                stopRefreshing();
            }
        }
    }

    /**
     * Lets another part of the app close the news pages through the event bus.
     */
    public void onEventMainThread(EventCloseNewsPages event) {
        if (!isFinishing()) {
            finish();
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }
}
