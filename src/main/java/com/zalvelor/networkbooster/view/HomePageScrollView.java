/*
 * Scroll view that adds an elastic pull at its top and bottom edges, a pull-up gesture handed to a
 * listener, and snapping of the scroll position to section boundaries. The child tree is read by
 * position: container is the first child and footerView is its last child, which holds a StarView.
 * sections lists the first two children of the last child of the container's first child, then
 * every child of the container's second child. While the finger drags past an edge,
 * dispatchTouchEvent shifts container and footer. On release, animateReset restores them from the
 * bounds saved in onLayout, and fling snaps to a section.
 */
package com.zalvelor.networkbooster.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.zalvelor.networkbooster.R;

public class HomePageScrollView extends ScrollView {

    /**
     * Set once an edge drag shifts the content by more than 5 dp; it makes the release reset the
     * content instead of snapping.
     */
    private boolean moved;
    private boolean wasAtBottom;
    private boolean wasAtTop;
    /**
     * Point the edge stretch is measured from; it follows the finger while the view is not at an
     * edge.
     */
    private float touchStartY;
    View container;
    View footerView;
    private StarView starView;
    /**
     * Container bounds from the last layout; the rest position that pulled content is put back to.
     */
    private Rect contentRect = new Rect();
    View contentView;
    private View[] sections;
    private boolean scrolled;
    /**
     * Last offset seen in onScrollChanged; scrollTo measures new targets against it.
     */
    int lastY;
    boolean animating = false;
    float density;
    /**
     * Set by setFirst; the next onDraw jumps past the mask view, and until then scrollTo accepts
     * any jump.
     */
    private boolean scrollToMaskPending = false;
    private boolean scrollable = true;
    /**
     * True while the reset animator runs, so a drag that is still going cannot start another one.
     */
    boolean pullLoading = false;

    /**
     * Shared by the release snap and fling. Its only value is a placeholder, and each evaluator
     * moves the scroll position as a side effect; both callers set their own duration.
     */
    ValueAnimator mAnim = new ValueAnimator();

    PullLoadListener scrollListener;

    public HomePageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // set how long the animation lasts
        mAnim.setObjectValues("");
        mAnim.setDuration(500);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
    }

    public void setScrollAble(boolean status){
        scrollable = status;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Built once; the casts require the nesting described above. The length is the second
        // child's child count plus the two leading views.
        if(sections == null) {

            ViewGroup tab = (ViewGroup) getChildAt(0);
            footerView = tab.getChildAt(tab.getChildCount() - 1);
            starView = (StarView) ((ViewGroup) footerView).getChildAt(0);
            contentView = tab.getChildAt(1);

            sections = new View[((ViewGroup) tab.getChildAt(1)).getChildCount() + 2];
            for (int i = 0; i < sections.length; i++) {
                if (i == 0 || i == 1) {
                    // This local shadows the container field and is the first child of container.
                    ViewGroup container = (ViewGroup) tab.getChildAt(0);
                    ViewGroup tabHost = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
                    sections[i] = tabHost.getChildAt(i);
                } else {
                    sections[i] = ((ViewGroup) tab.getChildAt(1)).getChildAt(i - 2);
                }
            }
        }
        if(footerView == null){
            footerView = ( ((ViewGroup)container).getChildAt(((ViewGroup)container).getChildCount() - 1));
            starView = (StarView) ((ViewGroup) footerView).getChildAt(0);
        }
        // Keeps the footer parked just below the content on every measure.
        footerView.setY(container.getHeight());
    }

    public void setScrollViewListener(PullLoadListener l) {
        scrollListener = l;
    }

    public boolean getIsMoved(){
        return moved;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        lastY = t;

        // More than 10 px from the top counts as scrolled.
        scrolled = t > 10;

        // Same lazy setup as in onMeasure, in case a scroll event comes first.
        if(sections == null) {

            ViewGroup tab = (ViewGroup) getChildAt(0);
            footerView = tab.getChildAt(tab.getChildCount() - 1);
            starView = (StarView) ((ViewGroup) footerView).getChildAt(0);
            contentView = tab.getChildAt(1);

            sections = new View[((ViewGroup) tab.getChildAt(1)).getChildCount() + 2];
            for (int i = 0; i < sections.length; i++) {
                if (i == 0 || i == 1) {
                    ViewGroup container = (ViewGroup) tab.getChildAt(0);
                    ViewGroup tabHost = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
                    sections[i] = tabHost.getChildAt(i);
                } else {
                    sections[i] = ((ViewGroup) tab.getChildAt(1)).getChildAt(i - 2);
                }
            }
        }

        // Lets the content fill at least the viewport less the height of sections[1]; a 1600 px
        // view and a 200 px section give 1400 px.
        contentView.setMinimumHeight(getHeight() - sections[1].getHeight());

        if (scrollListener != null) {
            scrollListener.onScrollChanged(t, oldt, sections);
        }
    }


    @Override
    protected void onFinishInflate() {
        // Taken before super so that onLayout and touch handling can use it; with no child it
        // stays null and touches go straight to super.
        if (getChildCount() > 0) {
            container = getChildAt(0);
        }
        super.onFinishInflate();
    }

    public boolean getScrolled(){
        return scrolled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (container != null) {
            contentRect.set(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(container != null && !animating){
            boolean pullOut = false;

            // A finger at or beyond the top or bottom of this view counts as having left it.
            if (ev.getY() >= getHeight() || ev.getY() <= 0) {
                pullOut = true;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    wasAtBottom = isAtBottom();
                    wasAtTop = isAtTop();
                    touchStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The drag is halved: 100 px upward gives scrolledY -100 and scaledY -50.
                    int scrolledY = (int) (ev.getY() - touchStartY);
                    int scaledY = (int) (0.5f * scrolledY);

                    if (pullOut) {
                        // Rewritten as ACTION_UP so that super ends the gesture; true is returned
                        // without the edge logic.
                        ev.setAction(MotionEvent.ACTION_UP);
                        try {
                            super.dispatchTouchEvent(ev);
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                    if (wasAtBottom || wasAtTop) {
                        // Only a drag away from the edge it started at counts: upward at the
                        // bottom, or downward at the top.
                        if ((wasAtBottom && scrolledY < 0) || (wasAtTop && scrolledY > 0)) {

                            // The content follows only while scaledY lies between -80 dp and 50
                            // dp; the footer moves twice as far as the content.
                            if(scaledY <= 50*density) {
                                if (scaledY >= -80*density) {
                                    footerView.setY(container.getHeight() + 2*scaledY);
                                    starView.startStarsTwinkle();
                                    container.layout(contentRect.left, contentRect.top + scaledY, contentRect.right,
                                            contentRect.bottom + scaledY);
                                    if (Math.abs(scaledY) > 5f*density) {
                                        moved = true;
                                    }
                                }
                            }
                            // Below -75 dp, that is an upward drag of more than 150 dp, with an ad
                            // loaded and no reset running, the reset starts with this offset; it
                            // then sends the footer away and calls onPullToLoad.
                            if (!pullLoading && scaledY < -75*density) {
                                if(scrollListener != null){
                                    if( scrollListener.adIsLoaded()){
                                        animateReset(scaledY);
                                    }
                                }
                            }
                            wasAtBottom = isAtBottom();
                            wasAtTop = isAtTop();
                            // Consumed so that ScrollView does not also scroll while the content
                            // is stretched.
                            return true;
                        }

                    } else {
                        touchStartY = ev.getY();
                        wasAtBottom = isAtBottom();
                        wasAtTop = isAtTop();

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        // If the content item is fully shown, pull it back to home position
                        int offset = (int)(touchStartY - ev.getY());
                        fling(offset);
                        animateReset(0);
                        // Returning before super keeps ScrollView from handling this release.
                        return false;
                    }
                    else{
                        int currentY = getScrollY();
                        // Snapping applies only while the scroll lies inside the first section.
                        if(sections != null && currentY < sections[0].getHeight()){
                            float sum = 0;
                            for(int i=0;i<sections.length;i++){
                                sum += sections[i].getHeight();
                                if(sum > currentY){
                                    float fst = sections[i].getHeight();
                                    float scy = sum;
                                    // Snaps to the nearer end of the section holding currentY.
                                    // With sections of 300 and 200 px, currentY 100 leaves 200 >
                                    // 150, so aim is 0; currentY 200 leaves 100, so aim is 300.
                                    if(scy - currentY > fst/2){
                                        sum = sum - fst;
                                    }
                                    float aim = sum;
                                    // One millisecond per pixel of travel.
                                    mAnim.setDuration(Math.abs((long)(sum-currentY)));
                                    mAnim.setEvaluator(new TypeEvaluator() {
                                        @Override
                                        public Object evaluate(float fraction, Object startValue, Object endValue) {
                                            float t = 1.0f - fraction;
                                            // Each frame closes part of the remaining gap with a
                                            // cubic ease measured from the present scroll, not
                                            // from the start.
                                            scrollTo(0, (int) ( (getScrollY() - aim) * t * t * t + aim));
                                            return null;
                                        }
                                    });
                                    mAnim.start();
                                    // Leaves the loop; the case then falls into default, and the
                                    // event still reaches super.
                                    break;
                                }
                            }

                        }
                    }
                default:
                    break;
            }

            try {
                return super.dispatchTouchEvent(ev);
            }catch (Exception e){
                return false;
            }
        }
        else{
            try {
                return super.dispatchTouchEvent(ev);
            }catch (Exception e){
                return false;
            }
        }
    }

    /**
     * The 300 ms animator moves the footer. For a load pull (offset below -75 dp with an ad
     * loaded) it rises by the view height; otherwise it eases back to the container height. Near
     * the end it is pinned there in both cases. The container is laid out at its saved bounds at
     * once, and a TranslateAnimation covers the jump.
     */
    private void animateReset(final float offset){
        starView.stopStarsTwinkle();
        ValueAnimator mAnim = new ValueAnimator();
        mAnim.setDuration(300);
        mAnim.setObjectValues("");
        final float footerY = footerView.getY();
        mAnim.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                if(footerView != null){
                    // offset is tested first, so adIsLoaded is only called for a pull past -75 dp,
                    // which dispatchTouchEvent passes only when a listener is set.
                    if( offset < -75*density && scrollListener.adIsLoaded()){
                        footerView.setY(footerY - getHeight()*fraction);
                    }
                    else{
                        footerView.setY(footerView.getY() + fraction * (container.getHeight() - footerView.getY()));
                    }
                    if(fraction>0.98){
                        footerView.setY(container.getHeight());
                    }
                }
                return null;
            }
        });
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                pullLoading = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(scrollListener != null){
                    if( scrollListener.adIsLoaded() && offset < -75*density){
                        scrollListener.onPullToLoad();
                    }
                }
                pullLoading = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnim.start();

        // The values are deltas from the restored layout: with a saved top of 0 and a pull of -60
        // px, the content is drawn from 60 px up back to 0.
        TranslateAnimation anim = new TranslateAnimation(0, 0, container.getTop(),
                contentRect.top);
        anim.setDuration(300);
        container.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Runs after getTop was read above, so the animation still starts from the shifted
        // position.
        container.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        moved = false;
        wasAtBottom = false;
    }

    private boolean isAtTop() {
        // True at scroll 0, and also whenever the content's bottom sits above the view's bottom.
        return getScrollY() ==0 || container.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        return container.getHeight() <= getHeight() + getScrollY();
    }

    public void setFirst(boolean isFirst){
        // The jump itself happens in the next onDraw.
        scrollToMaskPending = isFirst;
        invalidate();
    }

    @Override
    public void fling(int velocityY) {
        // Without sections this is a plain ScrollView fling. Otherwise the value only chooses how
        // many sections to move, and the scroll animates to that section's top.
        if(sections == null){
            super.fling(velocityY);
        }
        else{
            // Positive values get 5000 added before integer division by 5000: 200 gives 1, -200
            // gives 0 and -12000 gives -2. The result is then clamped to between -4 and 4.
            if(velocityY > 0) velocityY += 5000;
            Float speed = (float)(velocityY/5000);
            if (speed < -4) speed = -4f;
            if (speed > 4) speed = 4f;
            final float scrolledY = getScrollY();
            if(sections!= null) {
                float sum = 0;
                for (int i = 0; i < sections.length; i++) {
                    sum += sections[i].getHeight();
                    if (sum > scrolledY) {
                        float aim = 0;
                        int index = (int) (i + speed);
                        // From the first section the target is at most one section ahead; from
                        // beyond the second, a target at or before index 0 becomes index 1.
                        if (i == 0){
                            if (index > 1)
                                speed = (float) (1 - i);
                        }
                        else if (i > 1){
                            if (index <= 0) {
                                speed = (float) (1 - i);
                            }
                        }
                        // aim sums the heights before index i + speed, giving that section's top:
                        // with i 0, speed 1 and a 300 px first section, aim is 300. Indexes past
                        // the array are skipped.
                        for (int j = 0; j < i + speed; j++) {
                            if(j<sections.length) {
                                aim += sections[j].getHeight();
                            }
                        }
                        mAnim.setDuration(Math.abs((long)(getScrollY() - aim)));
                        final float endY = aim;
                        final float startY = scrolledY;
                        mAnim.setEvaluator(new TypeEvaluator() {
                            @Override
                            public Object evaluate(float fraction, Object startValue, Object endValue) {
                                float t = 1.0f - fraction;
                                scrollTo(0, (int) ((startY - endY) * t * t * t + endY));
                                return null;
                            }
                        });
                        mAnim.start();
                        break;
                    }
                }
            }

            // A zero fling stops ScrollView's own fling so it does not compete with the animation.
            super.fling(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, ScrollView's drag handling is blocked, but the edge pull in
        // dispatchTouchEvent still runs.
        if (scrollable) return super.onTouchEvent(ev);
        else return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(scrollToMaskPending){
            View view = findViewById(R.id.mask_view1);
            // measure(0, 0) passes UNSPECIFIED specs; getHeight still reports the last layout. The
            // scroll lands one pixel above the mask's bottom.
            view.measure(0,0);
            scrollTo(0, view.getHeight() - 1);

            // Cleared only after scrollTo, so that call is exempt from the jump limit.
            scrollToMaskPending = false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // A move of 100 dp or more below lastY is dropped unless a mask jump is pending. At
        // density 2 from lastY 0, 250 is ignored, while 150 or any upward move goes through.
        if(y - lastY < 100*density || scrollToMaskPending){
            super.scrollTo(x, y);
        }
    }
}
