/*
 * Fills and animates the header shown after a successful boost, inflated lazily from a view stub.
 * enable() inflates the layout once and caches the views, and setContent() fills the text and
 * percentage for a state. onResume() shifts the text to center it around the percentage, and
 * startAdAnimation() slides the ad layout up while moving the real views toward their fake
 * placeholders. The views are null until enable() has run, so setContent() or enable() must come
 * before onResume() and the animation.
 */
package com.zalvelor.networkbooster.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.SaveResultActivity;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.view.HookView;

/**
 * 加速成功结果页
 */
public final class BoostResultView extends ResultHeadBase {
    ViewGroup resultContainer;
    View circleFakeView;
    View descriptionTextFake;
    View descriptionPercentFake;
    HookView circleView;
    TextView descriptionText;
    TextView descriptionPercent;

    /** 控制提高文案逻辑，只做一次调整 */
    boolean hasChange = false;

    public BoostResultView(SaveResultActivity activity) {
        super(activity);
    }

    public final boolean enable() {
        if (activity == null) {
            return false;
        }
        // The stub can only be inflated once, so inflation is skipped once resultContainer is set
        // and later calls just return true.
        if (resultContainer == null) {
            resultContainer = (ViewGroup) ((ViewStub) activity
                    .findViewById(R.id.vstub_result_boost)).inflate();
            circleView = (HookView) resultContainer
                    .findViewById(R.id.boost_result_circle);
            descriptionText = (TextView) resultContainer
                    .findViewById(R.id.description_text);
            descriptionPercent = (TextView) resultContainer
                    .findViewById(R.id.description_percent);
            circleFakeView = resultContainer
                    .findViewById(R.id.boost_result_circle_fake);
            descriptionTextFake = resultContainer
                    .findViewById(R.id.description_text_fake);
            descriptionPercentFake = resultContainer
                    .findViewById(R.id.description_percent_fake);
        }
        return true;
    }

    /**
     * Only states 3 and 1 change the text; any other state leaves what was there before.
     */
    public final void setContent(int state, long usedMemory) {
        if (!enable()) {
            return;
        }
        switch (state) {
            case 3:
                descriptionText.setText(R.string.speed_boost_result_optimized);
                // 按1000MB折算百分比，限制在3%到50%之间
                int percent = (int) (100L * usedMemory / 1048576000L);
                if (percent > 50) {
                    percent = 50;
                }
                if (percent < 3) {
                    percent = 3;
                }
                descriptionPercent.setText(percent + "%");
                break;
            case 1:
                descriptionText.setText(R.string.speed_boost_result_perfect);
                descriptionPercent.setText("100%");
                break;
            default:
                break;
        }
    }

    /**
     * A measure spec of 0 is UNSPECIFIED, so the views report their natural widths even before
     * layout. If the percentage measures 80 px wide, both views move left 40 px, which centers the
     * pair. Nothing shifts when st is 0 or the percentage has no width.
     */
    public final void onResume(int st) {
        descriptionPercent.measure(0, 0);
        descriptionText.measure(0, 0);
        if (descriptionPercent.getMeasuredWidth() != 0 && st != 0) {
            if (!this.hasChange) {
                this.hasChange = true;
                descriptionText.setX(descriptionText.getX() - descriptionPercent.getMeasuredWidth() / 2);
                descriptionPercent.setX(descriptionPercent.getX() - descriptionPercent.getMeasuredWidth() / 2);
            }
        }
    }

    @Override
    protected final int calculateDisTance() {
        return DisplayUtils.dp2Px(160);
    }

    @Override
    public final void startAdAnimation() {
        // Handler() binds to the calling thread's looper, so the 200 ms delayed work runs on that
        // thread, normally the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Returns early if the views were never inflated, so the animation cannot touch
                // null views.
                if (activity == null || resultContainer == null) {
                    return;
                }
                circleView.hideCircle();
                final View adView = activity.getAdLayout();
                final float y = adView.getY();
                ValueAnimator va = new ValueAnimator();
                va.setDuration(600L);
                Object objV = new Object();
                va.setObjectValues(objV);
                ViewGroup.LayoutParams lp = adView.getLayoutParams();
                // The ad layout grows by distance and later moves up by the same distance, so its
                // bottom edge stays where it was: the new bottom is (y - d) + (h + d) = y + h.
                lp.height = adView.getHeight() + distance;
                adView.setLayoutParams(lp);
                final ViewTransition vtCircle = new ViewTransition(circleView, circleFakeView);
                final ViewTransition vtText = new ViewTransition(descriptionText, descriptionTextFake);
                final ViewTransition vtPercent = new ViewTransition(descriptionPercent, descriptionPercentFake);
                vtCircle.prepareValues();
                vtText.prepareValues();
                vtPercent.prepareValues();
                // The evaluator works as a per-frame callback. fraction goes from 0 to 1 over 600
                // ms, the circle scales from 1 down to 0.5, and the returned value is ignored.
                va.setEvaluator(new TypeEvaluator() {

                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        vtCircle.setTransScale((float) (1.0 - fraction * 0.5));
                        vtCircle.setEvaluator(fraction);
                        vtText.setEvaluator(fraction);
                        vtPercent.setEvaluator(fraction);
                        activity.getAdLayout().setY(y - fraction * distance);
                        return null;
                    }
                });
                va.start();
            }
        }, 200L);
    }

    @Override
    public final int getResultHeadHeight() {
        // Reports 0 until the stub has been inflated.
        return resultContainer == null ? 0 : resultContainer.getMeasuredHeight();
    }

}
