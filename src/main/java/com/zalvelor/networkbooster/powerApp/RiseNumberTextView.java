/*
 * A TextView that counts its text from a start value to a target value with a ValueAnimator and
 * appends a unit to each frame. The chainable setters withNumber and setDuration configure the
 * integer run before start is called. start takes the float branch when floatMode is set and the
 * integer branch otherwise. In the integer branch, state is 1 while a run is active, so a repeated
 * start call does nothing. The OnEndFinishListener set by setOnEnd is called from the update
 * callback once the animated fraction reaches 1.
 */
package com.zalvelor.networkbooster.powerApp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RiseNumberTextView extends TextView {

    /**
     * 1 while an integer run is active and 0 otherwise; isRunning reads it, and each update
     * callback resets it to 0 on the final frame.
     */
    int state = 0;
    /**
     * Length of a run in milliseconds. The repeat step halves it, so 1500 becomes 750 for the
     * follow-up run and stays 750 for later calls to start.
     */
    long duration = 1500;
    OnEndFinishListener onEndListener = null;
    /**
     * Appended after each formatted value in the first float run.
     */
    String unit = "M";
    //记录开始的数字
    private int startNumber;
    //记录结束的数字
    private int targetNumber;
    private float fromValue;
    private float toValue;
    private boolean floatMode = false;
    /**
     * One decimal place, so 12.345 is shown as "12.3" followed by the unit.
     */
    String format = "%.1f";
    /**
     * Range of the follow-up float run that starts when repeat is true; that run appends suffix
     * rather than unit.
     */
    float floatStart;
    float floatEnd;
    String suffix;
    boolean repeat;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isRunning() {
        return state == 1;
    }


    public void start() {
        if (floatMode) {
            if (!isRunning()) {

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);
                valueAnimator.setDuration(duration);
                //监听动画过程
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The animated Float goes through toString, parseFloat and then format, so
                        // 3.47 becomes "3.5" and, with the default unit, "3.5M".
                        setText(String.format(format,Float.parseFloat(valueAnimator.getAnimatedValue().toString()))+unit);
                        // A fraction of 1 marks the final frame, so the end listener is called
                        // from here rather than from an AnimatorListener.
                        if (valueAnimator.getAnimatedFraction() >= 1) {
                            state = 0;
                            if (onEndListener!=null){
                                onEndListener.onEndFinish();
                            }
                        }
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // With repeat set, a second run from floatStart to floatEnd follows the
                        // first at half the duration, and its own final frame calls the listener
                        // again.
                        if (repeat) {
                            duration = duration / 2;
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(floatStart, floatEnd);
                            valueAnimator.setDuration(duration);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    setText(String.format(format,Float.parseFloat(animation.getAnimatedValue().toString()))+suffix);
                                    if (animation.getAnimatedFraction() >= 1) {
                                        state = 0;
                                        if (onEndListener!=null){
                                            onEndListener.onEndFinish();
                                        }
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    }
                });
                valueAnimator.start();
            }
        }else {
            if (!isRunning()) {

                // Set before the animator starts, so a second start call during this run is
                // ignored.
                state = 1;
                // With withNumber(200) and 1500 ms, frames go from "0MB" to "200MB". The unit
                // field is not used here.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(startNumber, targetNumber);
                valueAnimator.setDuration(duration);
                //监听动画过程
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        setText(valueAnimator.getAnimatedValue().toString()+"MB");
                        if (valueAnimator.getAnimatedFraction() >= 1) {
                            state = 0;
                            if (onEndListener!=null){
                                onEndListener.onEndFinish();
                            }
                        }
                    }
                });
                valueAnimator.start();
            }
        }
    }


    /**
     * 设置开始-目标值(整型)
     */
    public RiseNumberTextView withNumber(int target) {
        this.targetNumber = target;
        // Every integer run counts up from 0.
        startNumber = 0;
        return this;
    }

    /**
     * 设置动画运行时间
     */
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 设置监听(在动画结束后调用)
     */
    public void setOnEnd(OnEndFinishListener listener) {
        // Replaces any earlier listener; with null, nothing is called at the end.
        this.onEndListener = listener;
    }

}
