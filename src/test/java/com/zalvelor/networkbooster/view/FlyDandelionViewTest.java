/*
 * Checks FlyDandelionView drawing through a RecordingCanvas, which keeps the position of each
 * drawBitmap call, so one draw returns one position per dandelion. The view is measured to
 * 1000x1500 before use because particles are placed from its size. The animation advances on the
 * main looper in real time, so waitMillis alternates idling and sleeping. The second test steps a
 * single DandelionParticle directly to see when it counts as out of view.
 */
package com.zalvelor.networkbooster.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dandelions flying over the golden-balls ad screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyDandelionViewTest {

    /** Canvas that notes where bitmaps are drawn. */
    static class RecordingCanvas extends Canvas {
        /**
         * Positions are kept in draw order, and the first test compares entry i across two frames.
         */
        final List<float[]> drawn = new ArrayList<float[]>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Only this left/top overload is recorded, so drawing through another drawBitmap
            // overload would not be counted.
            drawn.add(new float[]{left, top});
        }
    }

    private static RecordingCanvas draw(FlyDandelionView view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    /**
     * Real time has to pass for the animation to advance, and the looper is idled every 20 ms so
     * that posted frames run.
     */
    private static void waitMillis(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void startedViewDrawsMovingDandelionsUntilStopped() throws Exception {
        FlyDandelionView view = new FlyDandelionView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1500);

        view.startAnimation();
        waitMillis(300);
        RecordingCanvas first = draw(view);
        // Each dandelion is drawn as one bitmap, so the count equals DANDELION_COUNT.
        assertEquals(FlyDandelionView.DANDELION_COUNT, first.drawn.size());
        waitMillis(300);
        RecordingCanvas later = draw(view);
        // still as many, all further right than before (they enter from the left)
        assertEquals(FlyDandelionView.DANDELION_COUNT, later.drawn.size());
        for (int i = 0; i < later.drawn.size(); i++) {
            assertTrue(later.drawn.get(i)[0] > first.drawn.get(i)[0]);
        }

        // 200 ms after stopAnimation(true), a draw must produce no bitmaps at all.
        view.stopAnimation(true);
        waitMillis(200);
        assertEquals(0, draw(view).drawn.size());
    }

    @Test
    public void dandelionIsOutOfViewOnlyOnceItCrossedAnEdge() {
        FlyDandelionView view = new FlyDandelionView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        // The particle reads the view's measured size, so measure() must run first; layout is not
        // needed here.
        DandelionParticle particle = new DandelionParticle(view);
        // starts a third of the width left of the view, four fifths down: not out of view
        assertEquals(-1000 / 3, particle.getX(), 0.5f);
        assertEquals(1200, particle.getY(), 0.5f);
        int steps = 0;
        do {
            // Each step advances the particle by 50. The 100000-step cap ends the loop even if the
            // particle never leaves the view.
            particle.updateParticle(50);
            steps++;
        } while (!particle.isOutOfView && steps < 100000);
        assertTrue(particle.isOutOfView);
        // More than one step is needed, so the starting spot is not itself out of view.
        assertTrue(steps > 1);
        // Leaving the view means passing the right edge, the bottom, or going higher than one
        // dandelion height above the top.
        assertTrue(particle.getX() > 1000 || particle.getY() > 1500 || particle.getY() < -view.dandelionHeight);
    }
}
