/*
 * Runs the app's main screen: a three-page pager holding a home fragment, a wifi connection
 * fragment and a data usage fragment, with a tab bar, a side drawer menu and a wobbling ad button.
 * onCreate starts the SDKs, builds the pager and binds the buttons to methods of this class by
 * name. It then registers for EventBus events and calls initData before listener, because listener
 * needs the wifi fragment and later code needs the animation that initData builds. The intent
 * extra "fragment_index" picks the page in onCreate, and again in onResume and onNewIntent through
 * handleIntent. Timestamp fields debounce the back button and ad clicks.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.AppInitializer;
import com.sdk.FeatureInitializer;
import com.sdk.SdkInitializer;
import com.zalvelor.ads.core.AdListener;
import com.zalvelor.ads.core.AdManager;
import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.FragmentListPagerAdapter;
import com.zalvelor.networkbooster.eventbus.message.EventCloseNewsPages;
import com.zalvelor.networkbooster.eventbus.message.EventNoop;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.home.DataUsageFragment;
import com.zalvelor.networkbooster.home.HomeCallback;
import com.zalvelor.networkbooster.home.HomeFragment;
import com.zalvelor.networkbooster.home.WifiConnectFragment;
import com.zalvelor.networkbooster.home.WifiStateListener;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.manager.HubiiNewsManager;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.NotifyReporter;
import com.zalvelor.networkbooster.utils.RatePreferences;
import com.zalvelor.networkbooster.utils.SpeedTestUtils;
import com.zalvelor.networkbooster.utils.StatusBarUtils;
import com.zalvelor.networkbooster.utils.share.GooglePlayLinks;
import com.zalvelor.networkbooster.view.NotScrollViewPager;
import com.androidquery.AQuery;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements HomeCallback so the home fragment can call back into this activity, and
 * View.OnClickListener for the close item that listener() wires up.
 */
public class MainActivity extends ForegroundActivity implements View.OnClickListener, HomeCallback
{
    private final long doubleBackInterval = 2000L;
    /**
     * Created in onCreate and kept for the activity's lifetime; the page listener and click
     * handlers use these fields directly, so they must not be replaced after the adapter is built.
     */
    HomeFragment homeFragment;
    WifiConnectFragment wifiFragment;
    DataUsageFragment rankFragment;
    TextView homeTab;
    TextView wifiTab;
    TextView rankTab;
    /**
     * Shows whether wifi is on or off. Both its click handler and the fragment's state listener in
     * listener() set its image.
     */
    ImageView wifiSelector;
    /**
     * Looked up with the same id as viewPager, so the two fields point to the same view.
     */
    private NotScrollViewPager mainPager;
    private ApplicationEx app;
    private AQuery                      viewQuery         = null;
    private List<Fragment>              fragments;
    private FragmentListPagerAdapter    pagerAdapter;
    /**
     * Time of the last back press that only showed the quit hint. Starting at 0 means the first
     * press never counts as a double press.
     */
    private long                        lastBackTime      = 0L;
    /**
     * Makes the daily report thread start at most once per activity instance, even if onResume
     * runs many times on the same day.
     */
    private boolean                     usageChecked      = false;
    /**
     * Built in initData and played on the ad frame in each onResume, so initData must run before
     * the first onResume.
     */
    private RotateAnimation             rotateAnimation;
    /**
     * Time of the last accepted ad click, used by onGoldenballsAd to drop repeat taps within one
     * second.
     */
    private long                        lastAdClickTime   = 0L;
    private NotScrollViewPager viewPager;
    private LinearLayout sideslipMenu;
    private DrawerLayout drawerLayout;
    private FrameLayout adFrame;
    private AdListener adListener;
    /**
     * Index of the selected page, set only by the pager listener when the selected page changes.
     */
    public int currentPage;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SdkInitializer.setup(this);
        AppInitializer.init(this);
        FeatureInitializer.init(this);

        app = (ApplicationEx) getApplication();
        setContentView(R.layout.activity_main);

        StatusBarUtils.translucentStatusBar(this);

        mainPager = (NotScrollViewPager) findViewById(R.id.viewpager);
        homeTab = (TextView) findViewById(R.id.img_home);
        wifiTab = (TextView) findViewById(R.id.img_wifilist);
        rankTab = (TextView) findViewById(R.id.img_rank);
        drawerLayout=(DrawerLayout)findViewById(R.id.main_drawer_layout);
        viewPager=(NotScrollViewPager)findViewById(R.id.viewpager);
        sideslipMenu=(LinearLayout)findViewById(R.id.left_drawer);
        adFrame=(FrameLayout)findViewById(R.id.goldenballs_ad);
        wifiSelector=(ImageView)findViewById(R.id.wifi_selecter);

        // A missing extra yields 255, which maps to page 0. For example, 1 opens the wifi page and
        // 7 falls back to home.
        final int idx = getIntent().getIntExtra("fragment_index", 255);
        int defaultFragmentIndex = idx >= 3 ? 0 : idx;

        // The order of adds sets the page index: 0 home, 1 wifi, 2 data usage. The switch in
        // onPageSelected, the tab colours and handleIntent all assume this order.
        fragments = new ArrayList<Fragment>();
        homeFragment = new HomeFragment();
        homeFragment.setCallback(this);
        fragments.add(homeFragment);
        wifiFragment = new WifiConnectFragment();
        fragments.add(wifiFragment);

        rankFragment = new DataUsageFragment();
        fragments.add(rankFragment);
        pagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), fragments, this);
        mainPager.setAdapter(pagerAdapter);

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrollStateChanged(int state)
            {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Runs on every scroll frame, not just once per page change, so the home fragment
                // ends any touch it is tracking as soon as the pager moves.
                homeFragment.onTouchLayoutOnUp();
            }

            @Override
            public void onPageSelected(int postion)
            {
                currentPage = postion;
                switch (currentPage)
                {
                    case 0:
                        if (homeFragment != null)
                        {
                            homeFragment.updateAD();

                        }
                        break;
                    case 1:
                        if (wifiFragment != null)
                        {
                            wifiFragment.updateAD();
                        }
                        break;
                    case 2:
                        if (rankFragment != null)
                        {
                            rankFragment.fiveMinRefresh(getApplicationContext());
                            rankFragment.updateAD();
                        }
                        break;
                }
                homeTab.setTextColor(getResources().getColor(postion == 0 ? R.color.main_page_wifi_blue_color1 : R.color.main_page_wifi_blue_color2));
                wifiTab.setTextColor(getResources().getColor(postion == 1 ? R.color.main_page_wifi_blue_color1 : R.color.main_page_wifi_blue_color2));
                rankTab.setTextColor(getResources().getColor(postion == 2 ? R.color.main_page_wifi_blue_color1 : R.color.main_page_wifi_blue_color2));

                ((TextView) findViewById(R.id.txt_home)).setTextColor(
                        getResources().getColor(postion == 0 ? R.color.main_page_wifi_blue_color1 : R.color.main_page_wifi_blue_color2)
                );
                ((TextView) findViewById(R.id.txt_wifilist)).setTextColor(
                        getResources().getColor(postion == 1 ? R.color.main_page_wifi_blue_color1 : R.color.main_page_wifi_blue_color2)
                );
                ((TextView) findViewById(R.id.txt_rank)).setTextColor(
                        getResources().getColor(postion == 2 ? R.color.main_page_wifi_blue_color1 : R.color.main_page_wifi_blue_color2)
                );

            }
        });

        // No animation here, so the first frame already shows the requested page.
        mainPager.setCurrentItem(defaultFragmentIndex, false);

        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // recreates one or loses its state.
        mainPager.setOffscreenPageLimit(3);

        viewQuery = new AQuery(this);
        // AQuery calls the named public method with the clicked View, so renaming onHome, onRate
        // and the others breaks these bindings without a compile error.
        viewQuery.id(R.id.btn_home).clicked(this, "onHome");
        viewQuery.id(R.id.btn_wifilist).clicked(this, "onWifiConnectionAction");
        viewQuery.id(R.id.bt_rank).clicked(this, "onDataUsageAction");
        viewQuery.id(R.id.menu_settings).clicked(this, "onSettings");
        viewQuery.id(R.id.menu_about).clicked(this, "onAbout");
        viewQuery.id(R.id.menu_play).clicked(this, "onRate");
        viewQuery.id(R.id.goldenballs_ad).clicked(this,"onGoldenballsAd");
        viewQuery.id(R.id.rl_sideslip_menu).clicked(this,"openSideslip");


        // registerSticky also delivers the last sticky event of each type right away. The
        // isRegistered check prevents a second registration from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        initData();

        SpeedTestUtils.getSwitchFromServer(this);
        HubiiNewsManager.getNewsSettingFromServer(this);
        listener();

        // Closes any open news pages when the main screen is created. onNewIntent does the same.
        RemoteEvent.postRemoteAndLoal(new EventCloseNewsPages(),false);

    }

    /**
     * Sets up three things: a one-shot ad load listener, the close item click, and two-way sync
     * between the wifi icon and the wifi fragment. It must run after the fragments exist, because
     * it dereferences wifiFragment directly.
     */
    public void listener()
    {
        adListener = new AdListener()
        {
            @Override
            public void onAdLoaded(String category)
            {
                if(homeFragment!=null&&category.equals("HOME_PAGE"))
                {
                    homeFragment.initLionAd();
                }
                // The listener removes itself after the first load of any category. If another
                // category loads before "HOME_PAGE", this path never calls initLionAd.
                AdManager.getInstance(getApplicationContext()).setListener(null);
            }

            @Override
            public void onAdError(String category)
            {

            }
        };
        AdManager.getInstance(getApplicationContext()).setListener(adListener);
        findViewById(R.id.close_item).setOnClickListener(this);
        wifiSelector.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if(wifiFragment!=null)
                        {
                            switch (wifiFragment.getWifiState())
                            {
                                case 0:
                                    wifiSelector.setImageResource(R.drawable.wifi_off);
                                    break;
                                case 1:
                                    wifiFragment.closePersonHotSpot();
                                    wifiFragment.openWifi();
                                    wifiSelector.setImageResource(R.drawable.wifi_on);
                                    break;
                                case 2:
                                    wifiSelector.setImageResource(R.drawable.wifi_on);
                                    break;
                                case 3:
                                    wifiFragment.closeWifi();
                                    wifiSelector.setImageResource(R.drawable.wifi_off);
                                    break;
                                case 4:
                                    wifiSelector.setImageResource(R.drawable.wifi_off);
                                    break;
                            }

                        }
                    }
                }
        );

        // Keeps the icon in step with changes from elsewhere: states 2 and 3 show wifi on; states
        // 0, 1 and 4 show wifi off.
        wifiFragment.setOnWifiStateChangeListener(new WifiStateListener() {
            @Override
            public void onWifiStateChange(int newState)
            {
                switch (newState)
                {
                    case 0:
                    case 1:
                    case 4:
                        if(wifiSelector!=null)
                        {
                            wifiSelector.setImageResource(R.drawable.wifi_off);
                        }
                        break;
                    case 2:
                    case 3:
                        if(wifiSelector!=null)
                        {
                            wifiSelector.setImageResource(R.drawable.wifi_on);
                        }
                        break;

                }
            }
        });
    }

    protected void onStart()
    {
        super.onStart();

    }

    protected void onResume()
    {
        super.onResume();

        // Uses the intent saved with the activity. handleIntent strips the extra, so later resumes
        // do not jump back to that page.
        handleIntent(getIntent());

        // When AdController.hasFBApp is false the ad frame is hidden rather than animated.
        if(AdController.hasFBApp(this))
        {
            adFrame.startAnimation(rotateAnimation);
        }else
        {
            adFrame.setVisibility(View.GONE);
        }

        // Starts the report thread when the stored "used_day" differs from today's day of the year
        // and it has not already run in this instance. The three NotifyReporter calls run off the
        // main thread.
        if((app.getGlobalSettingPreference().getInt("used_day", 0) != AppUtils.getTodayDayInYear()) && (!usageChecked)) {
            usageChecked = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NotifyReporter.sendMainData(MainActivity.this);
                    NotifyReporter.uploadWifiInfo(MainActivity.this);
                    NotifyReporter.uploadNotifyCation(MainActivity.this);
                }
            }).start();
        }
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        RemoteEvent.postRemoteAndLoal(new EventCloseNewsPages(),false);
        handleIntent(intent);
    }

    /**
     * Only indexes 0 to 2 move the pager, without animation. The default 255, or a negative value,
     * leaves the page unchanged and keeps the extra.
     */
    private void handleIntent(Intent intent)
    {
        int idx = intent.getIntExtra("fragment_index", 255);
        if ((idx >= 3) || (idx < 0)) {
            return;
        }
        intent.removeExtra("fragment_index");
        mainPager.setCurrentItem(idx, false);
        if( (isEnterToolsbar()) && ((idx == 0) || (idx == 2) || (idx == 1)) )
        {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves the drawer closed when the user comes back to this screen.
        closeSlideslip();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the AQuery bindings, the ad listener and the EventBus registration so that these
        // singletons stop referring to the destroyed activity.
        viewQuery.clear();
        AdManager.getInstance(getApplicationContext()).setListener(null);
        adListener=null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * An open drawer uses up the press and is only closed. Otherwise two presses within 2000 ms
     * quit. For example, a press at 10000 ms stores the time and shows the hint, and a press at
     * 11500 ms (difference 1500) calls finish and then ends the process 200 ms later.
     */
    public void onBackPressed()
    {
        long currentTime = new Date().getTime();
        boolean isDrawerClosed = closeSlideslip();
        if (!isDrawerClosed) {
            if ((currentTime - this.lastBackTime) < 2000L) {
                finish();
                new Handler().postDelayed(new Runnable()
                {
                    public void run() {
                        System.exit(0);
                    }
                }, 200L);
            } else {
                this.lastBackTime = currentTime;
                if (!isFinishing()){
                    Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The tab handlers set colours at once and then animate to the page. onPageSelected sets the
     * same colours again when the page changes.
     */
    public void onWifiConnectionAction(View view)
    {
        homeTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        wifiTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color1));
        rankTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        mainPager.setCurrentItem(1, true);
    }

    public void onDataUsageAction(View view)
    {
        homeTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        wifiTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        rankTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color1));
        mainPager.setCurrentItem(2, true);
    }

    public void onHome(View view)
    {
        homeTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color1));
        wifiTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        rankTab.setTextColor(getResources().getColor(R.color.main_page_wifi_blue_color2));
        mainPager.setCurrentItem(0, true);
    }

    public void onSettings(View view)
    {
        Navigator.toSetting(this,false);
    }

    public void onAbout(View view)
    {
        Navigator.toAbout(this);
    }

    /**
     * First tries to open the store link in the store app's own activity. If that throws, for
     * example when the app is missing, it falls back to a plain view intent that any handler may
     * open. In both cases the rate dialog is turned off afterwards.
     */
    public void onRate(View view)
    {
        try {
            String packageName = getApplicationContext().getPackageName();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(packageName));
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            startActivity(intent);
            System.gc();
        }catch (Exception e)
        {
            String packageName = getApplicationContext().getPackageName();
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(packageName)));
        }

        RatePreferences.setAgreeShowDialog(this, false);
    }

    /**
     * Debounces taps: a tap more than 1000 ms after the last accepted one opens the ad screen.
     * Rejected taps do not reset the timer.
     */
    public void onGoldenballsAd(View view)
    {
        long now = System.currentTimeMillis();
        long diff = now - lastAdClickTime;
        if (diff > 1000) {
            lastAdClickTime = now;
            Navigator.toGoldenballAd(this);
        }
    }

    public void openSideslip(View view)
    {
        if(!drawerLayout.isDrawerOpen(sideslipMenu))
        {
            drawerLayout.openDrawer(sideslipMenu);
        }
    }


    /**
     * Returns whether the drawer was open, so onBackPressed knows the press was used to close it.
     */
    public boolean closeSlideslip()
    {
        boolean result=drawerLayout.isDrawerOpen(sideslipMenu);
        if(result)
        {
            drawerLayout.closeDrawer(sideslipMenu);
        }
        return result;
    }

    public void initData()
    {
        app.loadAdClose(this);
        /**
         * init 第一次启动时间
         */
        SharedPreferences sharedPreferences = getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE);
        // A missing key counts as a first start. The install time and the flag are written in two
        // separate synchronous commits.
        if(sharedPreferences.getBoolean("is_first_start",true))
        {
            getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("inStall_time",System.currentTimeMillis())
                    .commit();
            getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("is_first_start",false)
                    .commit();
        }
        // Rocks between +5 and -5 degrees around the middle of the bottom edge (x 0.5, y 1.0 of
        // the view). With 6 reverse-mode repeats of 60 ms, one play lasts 7 × 60 = 420 ms.
        rotateAnimation=new RotateAnimation(5,-5,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1f);
        rotateAnimation.setRepeatCount(6);
        rotateAnimation.setDuration(60);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
    }




    public ViewPager getViewpager(){
        return viewPager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is passed to the data usage fragment. Results with other codes are
        // not handled here.
        if (requestCode == 0) {

           if ( rankFragment != null)
            rankFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any EventNoop posted on the default bus closes this screen, delivered on the main thread.
     */
    public void onEventMainThread(EventNoop event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.close_item):
                // Jumps straight to the data usage page without animation.
                mainPager.setCurrentItem(2, false);
                break;
        }
    }


}
