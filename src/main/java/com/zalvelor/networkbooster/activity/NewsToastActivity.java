/*
 * Shows a popup over a dimmed background with a weather strip and up to three article rows. It
 * slides up from below, closes itself after 13 seconds unless the user is touching it, and closes
 * at once when the connection is not Wi-Fi. applyIntent stops any running animation and timer and
 * computes totalHeight, the slide distance. onResume then starts the show animation 500 ms later,
 * and showEndAnim slides the popup out and finishes. Handler message 0 starts the close and
 * message 1 makes the background clickable; touches pause the close timer.
 */
package com.zalvelor.networkbooster.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.NewsToastAdapter;
import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.view.WeatherToastView;
import com.zalvelor.networkbooster.weather.WeatherAddress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsToastActivity extends ForegroundActivity implements View.OnClickListener {
    private ListView newsListView;
    private WeatherToastView weatherView;
    private View closeButton;
    View backgroundView, contentLayout;
    private NewsToastAdapter adapter;
    private WeatherAddress address;
    ObjectAnimator showAnimator, hideAnimator;
    /**
     * In pixels: 48 dp, plus 90 dp when the weather strip is visible, plus the adapter's row
     * heights. It is the start offset of the show slide and, plus 50, the end offset of the hide
     * slide.
     */
    int totalHeight = 0;

    boolean resumed = false;
    /**
     * Stops each resume from replaying the show animation; only applyIntent clears it, so a new
     * intent plays it again.
     */
    boolean animationStarted = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showEndAnim();
            } else if (msg.what == 1) {
                backgroundView.setClickable(true);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_toast);
        backgroundView = findViewById(R.id.v_bk);
        contentLayout = findViewById(R.id.ll_anim);
        weatherView = (WeatherToastView) findViewById(R.id.weather_view);
        newsListView = (ListView) findViewById(R.id.lv_news);
        adapter = new NewsToastAdapter(this);
        newsListView.setAdapter(adapter);
        closeButton = findViewById(R.id.font_icon_close);
        closeButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        applyIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last sticky connection event decides: any known type other than Wi-Fi closes the
        // popup before it is shown, and no event lets it show.
        EventConnectionTypeChanged eventConnectionTypeChanged = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        if (eventConnectionTypeChanged != null && eventConnectionTypeChanged.networkType != EventConnectionTypeChanged.WIFI) {
            finish();
        } else {
            resumed = true;
            if (!animationStarted) {
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after the delay, because the activity may have paused or
                        // already animated within those 500 ms.
                        if (resumed) {
                            if (!animationStarted) {
                                animationStarted = true;
                                // Slides the content up from totalHeight px below its place while
                                // the background fades in, both over 500 ms.
                                showAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", totalHeight, 0F);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
                                showAnimator.setDuration(500);
                                alphaAnimation.setDuration(500);
                                showAnimator.start();
                                backgroundView.startAnimation(alphaAnimation);
                                contentLayout.setVisibility(View.VISIBLE);
                                backgroundView.setVisibility(View.VISIBLE);
                                showAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Once shown, the popup closes by itself after 13 s, and
                                        // background taps close it only after 2 s, so a tap just
                                        // after it appears does nothing.
                                        handler.sendEmptyMessageDelayed(0, 13000);
                                        handler.sendEmptyMessageDelayed(1, 2000);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Listeners are removed before cancel because cancelling an ObjectAnimator also calls
     * onAnimationEnd, which for the hide animation would finish the activity. Pending close and
     * click messages are also dropped, so an old timer cannot close the new content.
     */
    private void applyIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        contentLayout.setVisibility(View.INVISIBLE);
        backgroundView.setVisibility(View.INVISIBLE);
        backgroundView.clearAnimation();
        backgroundView.setClickable(false);
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        handler.removeMessages(0);
        handler.removeMessages(1);
        animationStarted = false;

        totalHeight = DisplayUtils.dp2Px(48);

        address = (WeatherAddress) intent.getSerializableExtra("address");
        weatherView.fillView(address);
        if (weatherView.getVisibility() == View.VISIBLE) {
            totalHeight += DisplayUtils.dp2Px(90);
        }
        List<HubiiArticle> articles = intent.getParcelableArrayListExtra("newsList");
        int count = articles != null ? articles.size() : 0;
        if (articles != null && count > 0) {
            List<HubiiArticle> newsList = new ArrayList<HubiiArticle>();
            int readPos = 0;
            // Two rows when the weather strip is visible, three otherwise; for example, 5 articles
            // with weather give rows 0 and 1, and 1 article without weather gives a single row.
            int maxSize = weatherView.getVisibility() == View.VISIBLE ? 2 : 3;
            // when set, position 1 is left empty (null) instead of holding an article
            boolean addAdtype = false;
            for (int i = 0; i < maxSize; i++) {
                if (readPos >= count) {
                    break;
                }
                HubiiArticle article;
                // When addAdtype is set, the null goes in without advancing readPos, so 3 rows
                // become article 0, null, then article 1.
                if (i == 1 && addAdtype) {
                    article = null;
                } else {
                    article = articles.get(readPos);
                    readPos++;
                }
                newsList.add(article);
            }
            adapter.setData(newsList);
            // Added after setData so the adapter measures the rows it will actually show.
            totalHeight += adapter.getItemsHeight();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dimmed background or the close icon closes the popup.
            case R.id.v_bk:
            case R.id.font_icon_close:
                showEndAnim();
                break;
            case R.id.ll_anim:
                // Tapping the content opens the news list for this address in a new task, which is
                // needed to start an activity with this flag set, and then closes the popup.
                Intent newIntent = Navigator.getNewsListIntent(this, address, true);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);
                showEndAnim();
            default:
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is shown, a press cancels the pending close and a release or cancel
        // starts a fresh 13 s wait.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (backgroundView.getVisibility() == View.VISIBLE) {
                handler.removeMessages(0);
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (backgroundView.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(0, 13000);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Guarded by isFinishing so a popup that is already closing is not animated again. The content
     * slides down by totalHeight plus 50 px and the background fades out, both over 300 ms, and
     * finish() runs when the slide ends.
     */
    public void showEndAnim() {
        if (!isFinishing()) {
            hideAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0F, totalHeight + 50);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
            hideAnimator.setDuration(300L);
            alphaAnimation.setDuration(300);
            hideAnimator.start();
            backgroundView.startAnimation(alphaAnimation);
            backgroundView.setVisibility(View.INVISIBLE);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    contentLayout.setVisibility(View.INVISIBLE);
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Closes the popup as soon as the connection changes to anything other than Wi-Fi while it is
     * open.
     */
    public void onEventMainThread(EventConnectionTypeChanged event) {
        if (event.networkType != EventConnectionTypeChanged.WIFI) {
            finish();
        }
    }
}
