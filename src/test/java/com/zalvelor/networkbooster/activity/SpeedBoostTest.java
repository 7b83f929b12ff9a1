package com.zalvelor.networkbooster.activity;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Speed boost, opened as the home page opens it (Navigator.toSpeedBoost) with no other app
 * running: only the wireless optimize steps run, each once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedBoostTest extends ScreenTestBase {

    private static Intent boost(Application app) throws InterruptedException {
        Navigator.toSpeedBoost(app, false);
        SpeedBoostActivity activity = Robolectric.buildActivity(SpeedBoostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("start_from", -1));
        return result;
    }

    @Test
    public void optimizeStepsRunOnceADayAndTheResultShowsWhatWasFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 20 + 30 + 20 + 30 MB credited for the four steps.
        assertEquals(100L * 1024 * 1024, boost(app).getLongExtra("killed_app_flow", -1));
        assertTrue(SpeedBoostActivity.getWirelessOptimizeList(app).isEmpty());
        // Later the same day there is nothing left to optimize.
        Intent again = boost(app);
        assertEquals(0L, again.getLongExtra("killed_app_flow", -1));
        assertTrue(Robolectric.buildActivity(SaveResultActivity.class, again).setup().get().resultView != null);
    }
}
