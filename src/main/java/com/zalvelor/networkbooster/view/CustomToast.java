/*
 * Shows a single window-level banner across the top of the screen and hides it again. show()
 * queues message 1 on a main-looper handler. Handling that message adds the root view to the
 * WindowManager, slides the inner layout down by 72 dp and schedules message 0 after delayMillis.
 * Message 0, or a tap on the layout, runs dismiss(), which slides the layout back and removes the
 * window once that animation ends. The shown flag keeps each addView paired with one removal.
 */
package com.zalvelor.networkbooster.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.manager.DisplayUtils;

public class CustomToast implements Handler.Callback {

    /**
     * Static, and set only by the private constructor, which newInstance runs at most once, so
     * every call shares this main-looper handler.
     */
    private static Handler handler;

    WindowManager windowManager;

    /**
     * Volatile so the double-checked lock in newInstance publishes a fully built object.
     */
    private static volatile CustomToast instance;

    private WindowManager.LayoutParams params;
    private LinearLayout view;
    /**
     * Time from showing until the automatic dismiss: 5000 ms.
     */
    private long delayMillis = 5 * 1000l;

    View root;
    /**
     * True from addView until removal after the hide animation; it guards against adding the view
     * twice.
     */
    boolean shown = false;

    private CustomToast(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null, false);
        this.root = root;
        view = (LinearLayout) root.findViewById(R.id.toast_layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.TOP;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        //系统级别的权限
        handler = new Handler(context.getMainLooper(), this);
    }

    /**
     * Lazily creates the singleton; later calls return the existing instance and ignore their
     * context argument.
     */
    public static CustomToast newInstance(Context context) {
        if (instance == null) {
            synchronized (CustomToast.class) {
                if (instance == null) {
                    instance = new CustomToast(context);
                }
            }
        }
        return instance;
    }

    /**
     * Display starts 500 ms after this call; returns the shared instance for chaining.
     */
    public CustomToast show() {
        handler.sendEmptyMessageDelayed(1, 500);
        return instance;
    }

    /**
     * Does nothing unless the banner is shown. The view is detached only when the 500 ms slide-up
     * ends, so shown stays true during the animation.
     */
    public void dismiss() {
        if (root != null && shown) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", DisplayUtils.dp2Px(72), 0f);
            anim.setDuration(500);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again because overlapping dismiss calls each start an animation;
                    // only the first one to end removes the view.
                    if (root != null && shown) {
                        try {
                            root.setVisibility(View.GONE);
                            windowManager.removeViewImmediate(root);
                        } catch (Exception e) {

                        }
                        // Cleared even if removal threw, so a later show() can add the view again.
                        shown = false;
                    }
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


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Skipped while already showing, so a repeated show() neither adds the view twice
                // nor restarts the timer.
                if (root != null && params != null && !shown) {
                    shown = true;
                    windowManager.addView(root, params);
                    root.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0f, DisplayUtils.dp2Px(72));
                    anim.setDuration(500);
                    anim.start();
                    // A stale message 0 can remain from an earlier tap-dismiss; removing it keeps
                    // the new display from being cut short.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
                break;
            }
            case 0: {
                dismiss();
                break;
            }
            default:
                break;
        }
        // Returning false lets Handler.handleMessage also run, which the base Handler leaves
        // empty.
        return false;
    }
}
