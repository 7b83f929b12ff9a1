/*
 * Full-screen page that shows a native ad layout inside eggAdView over a dandelion animation and
 * closes when the root layout is tapped. onCreate runs initView, initData and listener in that
 * order, since initData uses the views found by initView. initData measures the screen, parks
 * eggAdView one screen width off the left edge, inflates the ad layout into it and starts the
 * animation. slideInAd moves the parked view onto the screen, and onDestroy stops the animation.
 */
package com.zalvelor.networkbooster.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.StatusBarUtils;
import com.zalvelor.networkbooster.view.FlyDandelionView;

/**
 * 开蛋广告页面
 */

public class GoldenballsAdActivity extends Activity implements View.OnClickListener{

    private RelativeLayout rootLayout;
    private View adView;
    /**
     * Package-private and read by slideInAd to size the slide.
     */
    int screenWidth;
    private int screenHeight;
    FlyDandelionView dandelionView;
    LinearLayout eggAdView;
    private ApplicationEx app;
    /**
     * Inflating with eggAdView as root returns eggAdView itself, so this is the same view.
     */
    private ViewGroup adContainer;    //存放在 eggAdView 中

    private int retryCount = 0;
    /**
     * Updated in onResume at most once per minute, and only when any of three listed packages is
     * installed.
     */
    private long lastClickTime = 0;

    // 将广告从屏幕左侧滑入
    void slideInAd() {
        // Example at 3x density on a 1080 px screen: dp2Px(8) is 24, so the view parked at -1080
        // moves 1104 px and its left edge lands 24 px (8dp) in; its width of 1080 - 48 leaves 8dp
        // on the right as well.
        int distance = screenWidth + DisplayUtils.dp2Px(8);
        ObjectAnimator animator = ObjectAnimator.ofFloat(eggAdView, "translationX", 0.0F, distance);
        animator.setDuration(1000L);
        animator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldenballs_ad);
        StatusBarUtils.translucentStatusBar(this);
        initView();
        initData();
        listener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 60*1000 is 60000 ms, one minute since the last recorded time.
        if((AppUtils.isAppInstalled(this, "com.facebook.katana")||AppUtils.isAppInstalled(this, "com.facebook.lite")|| AppUtils.isAppInstalled(this, "com.instagram.android")) && (System.currentTimeMillis()-lastClickTime)>60*1000){
            lastClickTime = System.currentTimeMillis();
        }

    }

    public void initView(){
        dandelionView = (FlyDandelionView) findViewById(R.id.fly_dandelion);
        eggAdView = (LinearLayout) findViewById(R.id.facebook_egg_ad);
        rootLayout = (RelativeLayout) findViewById(R.id.facebook_root);

    }

    public void initData(){
        app = (ApplicationEx) getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕宽度及高度
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The cast assumes eggAdView's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) eggAdView.getLayoutParams();
        layoutParams.width = screenWidth - DisplayUtils.dp2Px(16);
        // A negative left margin matched by an equal right margin shifts the view fully off the
        // left side without squeezing its width.
        layoutParams.leftMargin = -screenWidth;
        layoutParams.rightMargin = screenWidth;
        eggAdView.setLayoutParams(layoutParams);
        //加载原生广告
        adContainer = (ViewGroup) (((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.facebook_goldenballs_native_ads, eggAdView));
        adView = adContainer.findViewById(R.id.ll_adview);
        // Started here and stopped in onDestroy.
        dandelionView.startAnimation();
    }

    public void listener(){
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only taps that reach the root itself close the page; child views that consume a
            // click don't.
            case R.id.facebook_root:
                this.finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        dandelionView.stopAnimation(true);
        super.onDestroy();
    }

    /**
     * Finishes the activity on any click, the same effect as tapping the root.
     */
    static final class CloseClickListener implements View.OnClickListener {
        final GoldenballsAdActivity activity;

        CloseClickListener(GoldenballsAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.finish();
        }
    }
}
