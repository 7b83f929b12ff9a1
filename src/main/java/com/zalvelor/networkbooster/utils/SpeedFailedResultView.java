/*
 * Builds and animates the failure header used for boost and security results. setContentAccel()
 * and setContentSecurity() each inflate the stub through enable() and then choose the message and
 * button text for a reason code. They also set a button click that returns to the main screen and
 * finishes the activity. startAdAnimation() then hides the circle, slides the ad layout up by the
 * inherited distance and shrinks or moves the header views toward their fake placeholders. The
 * views are looked up on the activity rather than on the inflated container.
 */
package com.zalvelor.networkbooster.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.activity.SaveResultActivity;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.view.HookView;

/**
 * 测速失败结果页
 */
public final class SpeedFailedResultView extends ResultHeadBase {
    View container;
    View circleFakeView;
    View failedTextFake;
    View optimizeTextFake;
    HookView circleView;
    TextView failedText;
    TextView optimizeText;

    public SpeedFailedResultView(SaveResultActivity activity) {
        super(activity);
    }

    /**
     * Inflates the stub, looks up the views and switches the circle to its failed state in the
     * yellow button color. Both content setters call this first.
     */
    public final boolean enable() {
        if (activity == null) {
            return false;
        }
        container = ((ViewStub) activity
                .findViewById(R.id.vstub_result_speedfailed)).inflate();
        circleView = (HookView) activity
                .findViewById(R.id.speedtest_failed_circle);
        failedText = (TextView) activity
                .findViewById(R.id.speed_test_failed_text);
        optimizeText = (TextView) activity.findViewById(R.id.optimize_text);
        circleView.setState(false);
        circleView.setCircleColor(activity.getResources().getColor(
                R.color.button_yellow_color));
        circleFakeView = activity
                .findViewById(R.id.speedtest_failed_circle_fake);
        failedTextFake = activity
                .findViewById(R.id.speed_test_failed_text_fake);
        optimizeTextFake = activity.findViewById(R.id.optimize_text_fake);
        return true;
    }

    public final void setContentAccel(int failReason) {
        if (!enable()) {
            return;
        }
        // 重置wifiAcceleration里面的bssid和提升值
        SharedPreferences sp = activity.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_BSSID", "");
        editor.putInt("improve", 0);
        editor.apply();
        // Reasons 6, 7 and 8 choose the message; any other value keeps the layout's default text.
        // The button always offers to connect to Wi-Fi.
        switch (failReason) {
            case 6:
                failedText.setText(R.string.network_3g);
                break;
            case 7:
                failedText.setText(R.string.not_connect);
                break;
            case 8:
                failedText.setText(R.string.singer_instable);
                break;
            default:
                break;
        }
        optimizeText.setText(R.string.connect_wifi);
        optimizeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the security path, this passes an extra argument of 1 to the main screen.
                Navigator.toMain(activity, 1, 1);
                activity.finish();
            }
        });
    }

    public final void setContentSecurity(int summaryIndex) {
        if (!enable()) {
            return;
        }
        // The view is inflated before this check, so a negative index leaves an inflated header
        // whose text has not been set.
        if (summaryIndex < 0) {
            return;
        }
        // The retry label is the default; indexes 6 and 7 replace it with a Wi-Fi action.
        optimizeText.setText(activity
                .getString(R.string.security_check_retry_button));
        switch (summaryIndex) {
            case 1:
                failedText.setText(activity
                        .getString(R.string.result_encyption_none));
                break;
            case 2:
                failedText.setText(activity
                        .getString(R.string.result_dns_danger));
                break;
            case 3:
                failedText.setText(activity
                        .getString(R.string.result_arp_danger));
                break;
            case 4:
                failedText.setText(activity
                        .getString(R.string.result_ssl_danger));
                break;
            case 6:
                failedText.setText(R.string.network_3g);
                optimizeText.setText(R.string.connect_wifi);
                break;
            case 7:
                failedText.setText(R.string.not_connect);
                optimizeText.setText(R.string.open_wifi);
                break;
            default:
                break;
        }
        optimizeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.toMain(activity, 1);
                activity.finish();
            }
        });
    }

    @Override
    protected final int calculateDisTance() {
        // 222 dp, converted to pixels for the current screen density.
        return DisplayUtils.dp2Px(222);
    }

    @Override
    public final void startAdAnimation() {
        // Runs 200 ms later on the looper of the thread that calls this, so layout can finish
        // first.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Returns early if the content was never set, which means container is still null.
                if (activity == null || container == null) {
                    return;
                }
                circleView.hideCircle();
                final View adView = activity.getAdLayout();
                final float y = adView.getY();
                // The starting size is read once, so each frame scales from the original size
                // instead of compounding on the last frame.
                final float firstTextSize = optimizeText.getTextSize();
                ValueAnimator va = new ValueAnimator();
                va.setDuration(600L);
                Object objV = new Object();
                va.setObjectValues(objV);
                ViewGroup.LayoutParams lp = adView.getLayoutParams();
                // The ad layout's height grows by as much as it will move up, which keeps its
                // bottom edge fixed.
                lp.height = adView.getHeight() + distance;
                adView.setLayoutParams(lp);
                final ViewTransition vtCircle = new ViewTransition(circleView, circleFakeView);
                final ViewTransition vtFailedText = new ViewTransition(failedText, failedTextFake);
                final ViewTransition vtOptimizeText = new ViewTransition(optimizeText, optimizeTextFake);
                vtCircle.prepareValues();
                vtFailedText.prepareValues();
                vtOptimizeText.prepareValues();
                // Runs once per frame with fraction going from 0 to 1. The circle scales down to
                // 0.5 and the optimize text's transition scale goes down to 0.7. Meanwhile the
                // text's font grows to 1.5 times its size: starting at 30 px, it ends at 45 px.
                va.setEvaluator(new TypeEvaluator() {

                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        vtCircle.setTransScale((float) (1.0 - fraction * 0.5));
                        vtCircle.setEvaluator(fraction);
                        vtFailedText.setEvaluator(fraction);
                        vtOptimizeText.setTransScale((float) (1.0 - fraction * 0.3));
                        vtOptimizeText.setEvaluator(fraction);
                        activity.getAdLayout().setY(y - fraction * distance);
                        optimizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstTextSize * (1 + fraction * 0.5f));
                        return null;
                    }
                });
                va.start();
            }
        }, 200L);
    }

    @Override
    public final int getResultHeadHeight() {
        return container == null ? 0 : container.getMeasuredHeight();
    }
}
