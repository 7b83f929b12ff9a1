/*
 * Binds two adapters the way their screens do and reads the rows back. CleanHistoryAdapter formats
 * an app's data use, top download speed, block count and ignore mark. SecurityCheckAdapter turns
 * each TestItem's finish and testing fields into an icon, a progress bar or a text colour. Rows
 * come from getView with a throwaway FrameLayout parent, and passing an old row back in exercises
 * reuse.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.ApplicationInfo2;
import com.zalvelor.networkbooster.beans.TestItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean-history list and the safety-check step list, fed as their screens feed them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusListsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cleanHistoryRowShowsUseSpeedBlocksAndIgnoreMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationInfo2 app = new ApplicationInfo2();
        app.setpName("com.example.chat");
        app.setName("Chat");
        // The bytes set here come out as "3.0MB" and "512.0KB/s": 3 * 1024 * 1024 is three units
        // of 1024 * 1024, and 512 * 1024 is 512 units of 1024, each shown with one decimal.
        app.setUseData(3 * 1024 * 1024);
        app.setMaxDownloadSpeed(512 * 1024);
        app.setCleanTimes(4);
        app.setIgnore(true);
        CleanHistoryAdapter adapter = new CleanHistoryAdapter(activity, Collections.singletonList(app));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Chat", text(row, R.id.tv_name));
        assertEquals("3.0MB", text(row, R.id.use_mobile_data));
        assertEquals("512.0KB/s", text(row, R.id.max_download_speed));
        // The block count is the blocked string, a space and the number of clean times.
        assertEquals(activity.getString(R.string.blocked) + " 4", text(row, R.id.block_times));
        assertEquals(activity.getString(R.string.ignored), text(row, R.id.ignore_text));

        // A recycled row for an app that is not ignored loses the mark.
        app.setIgnore(false);
        // The old row goes back in as convertView while the same app object, now unflagged, sits
        // in the adapter's list, so the mark is re-read at bind time.
        assertEquals("", text(adapter.getView(0, row, new FrameLayout(activity)), R.id.ignore_text));
    }

    @Test
    public void safetyCheckStepsShowPassedFailedAndRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TestItem> steps = new ArrayList<>();
        // Each state goes to setIsFinish, and 9 also sets isTesting. Per the asserts, 1 shows the
        // wifi_gou background and 0 shows wifi_cha. The testing step hides the icon, shows the
        // progress bar and colours its name white.
        int[] states = {1, 0, 9};
        for (int i = 0; i < states.length; i++) {
            TestItem step = new TestItem();
            step.setName("Step " + i);
            step.setIsFinish(states[i]);
            step.setIsTesting(states[i] == 9);
            steps.add(step);
        }
        SecurityCheckAdapter adapter = new SecurityCheckAdapter(activity, steps);
        View passed = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Step 0", text(passed, R.id.name));
        assertEquals(R.drawable.wifi_gou,
                shadowOf(passed.findViewById(R.id.isFinish).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, passed.findViewById(R.id.pb).getVisibility());
        View failed = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals(R.drawable.wifi_cha,
                shadowOf(failed.findViewById(R.id.isFinish).getBackground()).getCreatedFromResId());
        View running = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals(View.VISIBLE, running.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.isFinish).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.white),
                ((TextView) running.findViewById(R.id.name)).getCurrentTextColor());
    }
}
