/*
 * Feeds ChangeColorProgressBar a plan size and successive used amounts, and collects every colour
 * its ColorCallback hands out. The expected list holds four colours for five progress updates, so
 * not every update reports a colour.
 */
package com.zalvelor.networkbooster.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The data-plan ring hands its colour to the percent label (DataUsageFragment): it changes with
 * the used share of the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeColorProgressBarTest {

    @Test
    public void colourFollowsTheUsedShareOfThePlan() {
        ChangeColorProgressBar bar = new ChangeColorProgressBar(RuntimeEnvironment.getApplication(), null);
        final List<Integer> colours = new ArrayList<Integer>();
        bar.setOnColorChangeListener(new ColorCallback() {
            @Override
            public void getColor(int color) {
                colours.add(color);
            }
        });
        // The share is the current progress over this maximum: 500, 800 and 950 of 1000 are
        // expected to give the low, middle and high colours.
        bar.setMaxProgress(1000L);
        bar.setCurrentProgress(500L);
        bar.setCurrentProgress(800L);
        bar.setCurrentProgress(950L);
        bar.setCurrentProgress(1500L);
        // no plan: back to the first colour
        bar.setMaxProgress(0L);
        bar.setCurrentProgress(0L);
        List<Integer> expected = new ArrayList<Integer>();
        expected.add(ChangeColorProgressBar.COLOR_LOW);
        expected.add(ChangeColorProgressBar.COLOR_MIDDLE);
        expected.add(ChangeColorProgressBar.COLOR_HIGH);
        expected.add(ChangeColorProgressBar.COLOR_LOW);
        assertEquals(expected, colours);
    }
}
