/*
 * Follows a language change through settings. The language row opens a dialog listing two
 * languages. Picking one stores it in LanguageManager, finishes the screen, starts it again with
 * the "langchanged" extra and posts one EventNoop. Back from the reopened screen starts
 * MainActivity, whose home label is then read in the new language.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventNoop;
import com.zalvelor.networkbooster.utils.LanguageManager;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, opened as the drawer's settings item opens it (Navigator.toSetting).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ScreenTestBase {

    /**
     * Collects EventNoop posts. EventBus finds the handler by its public onEvent name, so the
     * method must keep that name and signature.
     */
    public static class NoopCatcher {
        final List<EventNoop> events = new ArrayList<>();
        public void onEvent(EventNoop e) { events.add(e); }
    }

    @Test
    public void pickingChineseSavesItAndTheReopenedScreensShowChinese() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.toSetting(app, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        NoopCatcher catcher = new NoopCatcher();
        // Registered only after setup, so posts made while the activity starts are not counted; it
        // is unregistered once the single post is checked.
        EventBus.getDefault().register(catcher);

        activity.findViewById(R.id.ll_Language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list_language);
        assertEquals(2, list.getAdapter().getCount());
        // The device runs in English, so position 0 (中文) is the other language.
        list.performItemClick(null, 0, 0);

        assertEquals("zh", LanguageManager.get().getLocale().getLanguage());
        assertTrue(activity.isFinishing());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getBooleanExtra("langchanged", false));
        assertEquals(1, catcher.events.size());
        EventBus.getDefault().unregister(catcher);

        // Back from the reopened settings opens the main screen anew, now in Chinese.
        SettingActivity reopenedSettings = Robolectric.buildActivity(SettingActivity.class, reopened).setup().get();
        // With the langchanged extra set, back is expected to start MainActivity, which is read
        // here as the next started intent.
        reopenedSettings.onBackPressed();
        Intent main = shadowOf(reopenedSettings).getNextStartedActivity();
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("首页", ((TextView) mainActivity.findViewById(R.id.txt_home)).getText().toString());
    }
}
