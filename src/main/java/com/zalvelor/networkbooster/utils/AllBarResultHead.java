/*
 * Fills and animates a result header made of three icon-and-text rows. enable inflates the
 * ViewStub once and binds the views; setContent calls it, then writes the signal percentage,
 * remembering per network in SharedPreferences whether an improvement was already shown, and the
 * formatted speed. startAdAnimation needs those views bound: it hides the icons and texts, plays
 * nine 150 ms steps strictly one after another, and at the end hands control to the activity's own
 * startAdAnimation.
 */
package com.zalvelor.networkbooster.utils;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.SaveResultActivity;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.view.CheckIconBackView;

import java.util.ArrayList;
import java.util.List;

public final class AllBarResultHead extends ResultHeadBase {
    /**
     * Null until enable inflates the stub; enable and getResultHeadHeight use it to tell whether
     * inflation has happened.
     */
    public View allBarView;
    TextView shieldIconView, safeTextView, infoIconView, improveTextView,
            speedIconView, speedTextView;
    CheckIconBackView safeBack, signalBack, speedBack;

    /**
     * The ResultHeadBase constructor already calls calculateDisTance during this call.
     */
    public AllBarResultHead(SaveResultActivity activity) {
        super(activity);
    }

    /**
     * Returns false only when there is no activity. The stub is inflated on the first call only: a
     * ViewStub leaves the view hierarchy once inflated, so looking it up again would return null,
     * and the allBarView check prevents that.
     */
    public final boolean enable() {
        if (activity == null)
            return false;
        if (allBarView == null) {
            allBarView = ((ViewStub) activity.findViewById(R.id.vstub_result_allbar)).inflate();
            shieldIconView = (TextView) allBarView.findViewById(R.id.shield_icon_view);
            safeTextView = (TextView) allBarView.findViewById(R.id.safe_textview);
            infoIconView = (TextView) allBarView.findViewById(R.id.infoiconview);
            improveTextView = (TextView) allBarView.findViewById(R.id.improve_textview);
            speedIconView = (TextView) allBarView.findViewById(R.id.speedIconView);
            speedTextView = (TextView) allBarView.findViewById(R.id.speed_textview);
            safeBack = (CheckIconBackView) allBarView.findViewById(R.id.safe_back);
            signalBack = (CheckIconBackView) allBarView.findViewById(R.id.signal_back);
            speedBack = (CheckIconBackView) allBarView.findViewById(R.id.speed_back);
            // States are set once here, since later calls skip this whole block.
            safeBack.setState(1);
            signalBack.setState(2);
            speedBack.setState(3);
        }
        return true;
    }

    /**
     * 填充信号提升与速度的显示内容
     *
     * @param speed 每秒字节数
     */
    public final void setContent(long speed) {
        if (!enable())
            return;
        // Reads the current connection on every call, so the text reflects the network at the
        // moment of the call.
        WifiInfo info = new WifiConnectionHelper(activity).getConnectionInfo();
        int level = AppUtils.levelPercent(info.getRssi());

        // The wifiAcceleration file holds the last network given an improvement under KEY_BSSID
        // and that improvement under improve.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("wifiAcceleration", Activity.MODE_PRIVATE);

        String imPro = "";
        // A network whose BSSID was stored earlier, or any level of 95 or more, shows the plain
        // level, so the improvement shows once per network. Example: at level 60 on a new network
        // with an improvement of 10, the text is 70%, because the improvement and level are added
        // as numbers before "%" is appended; the next call on the same network shows 60%.
        if (level >= 95 || sharedPreferences.getString("KEY_BSSID", "").equals(info.getBSSID())) {
            imPro = level + "%";
        } else if (level < 95 && level > 5) {
            imPro = ImproveLevelUtil.percentLevelImprove(level) + level + "%";

            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("KEY_BSSID", info.getBSSID());
            edit.putInt("improve", ImproveLevelUtil.percentLevelImprove(level));
            // commit writes synchronously, so the stored BSSID is in place before the method
            // returns and the next call sees it.
            edit.commit();
        }
        improveTextView.setText(imPro);

        safeTextView.setText(R.string.wifi_safe);

        // The "/s" suffix turns the formatted size into a rate.
        speedTextView.setText(FileSizeUtils.formatFileSize(activity, speed) + "/s");
    }

    @Override
    protected final int calculateDisTance() {
        return 0;
    }

    @Override
    public final void startAdAnimation() {
        shieldIconView.setScaleX(0f);
        shieldIconView.setScaleY(0f);
        safeTextView.setAlpha(0f);

        infoIconView.setScaleX(0f);
        infoIconView.setScaleY(0f);
        improveTextView.setAlpha(0f);

        speedIconView.setScaleX(0f);
        speedIconView.setScaleY(0f);
        speedTextView.setAlpha(0f);

        // All nine animators are built and added before the first starts, so each list.get(index +
        // 1) finds the next one. Order: shield icon grows, shrinks, its text fades in; the info
        // icon and improve text, then the speed icon and speed text, repeat that pattern. With the
        // 500 ms delay on the first, the sequence lasts 500 + 9 × 150 = 1850 ms.
        final List<Animator> list = new ArrayList<Animator>();
        for (int i = 0; i < 9; i++) {
            // 每段动画结束后启动下一段
            final int index = i;
            ValueAnimator objectAnimator = new ValueAnimator();
            // A dummy value so the animator has something to run; each evaluator works by side
            // effect and returns null, which no listener reads.
            objectAnimator.setObjectValues("");
            switch (i) {
                case 0:
                    // Scale runs from 0 to 2 as the fraction v goes from 0 to 1; at v = 0.5 the
                    // icon is at scale 1.
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            shieldIconView.setScaleX(2.0f * v);
                            shieldIconView.setScaleY(2.0f * v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // Each step's end starts the next one, which keeps the steps
                            // sequential instead of overlapping.
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 1:
                    // Shrinks from 2 back to 1, so the icon overshoots and settles at normal size;
                    // at v = 0.5 the scale is 1.5.
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            shieldIconView.setScaleX(2.0f - v);
                            shieldIconView.setScaleY(2.0f - v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 2:
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            // Fades the text from fully transparent to opaque over the step.
                            safeTextView.setAlpha(v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 3:
                    // Same grow step as the first, for the info icon, once the safe text is
                    // visible.
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            infoIconView.setScaleX(2.0f * v);
                            infoIconView.setScaleY(2.0f * v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 4:
                    // Settles the info icon from 2 back to 1.
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            infoIconView.setScaleX(2.0f - v);
                            infoIconView.setScaleY(2.0f - v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 5:
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            // The improve text fades in only after its icon has settled.
                            improveTextView.setAlpha(v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 6:
                    // The third row starts with the same grow step on the speed icon.
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            speedIconView.setScaleX(2.0f * v);
                            speedIconView.setScaleY(2.0f * v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 7:
                    // Settles the speed icon at scale 1.
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            speedIconView.setScaleX(2.0f - v);
                            speedIconView.setScaleY(2.0f - v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            list.get(index + 1).start();
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
                case 8:
                    // Last step: fades in the speed text; its listener chains no further, since
                    // there is no tenth animator.
                    objectAnimator.setDuration(150);
                    objectAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public final Object evaluate(float v, Object startValue, Object endValue) {
                            speedTextView.setAlpha(v);
                            return null;
                        }
                    });
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // After the whole sequence, sets the activity's adAnimEnabled flag and
                            // hands over to its own startAdAnimation, skipped when the activity is
                            // finishing.
                            if (activity != null) {
                                activity.adAnimEnabled = true;
                                if (!activity.isFinishing()) {
                                    activity.startAdAnimation();
                                }
                            }
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    break;
            }
            list.add(objectAnimator);
        }
        // Only the first step is delayed; each later step begins as soon as the previous one ends.
        list.get(0).setStartDelay(500);
        list.get(0).start();
    }

    @Override
    public final int getResultHeadHeight() {
        // Zero before the stub is inflated, and the measured height otherwise, which stays zero
        // until the view has been measured.
        return allBarView == null ? 0 : allBarView.getMeasuredHeight();
    }
}
