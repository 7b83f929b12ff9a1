/*
 * Drives the main screen's drawer under Robolectric. A click on the close item must move the pager
 * to page 2. The About item's started intent is then replayed into AboutActivity, whose privacy
 * row starts BrowserActivity. The privacy URL comes from a system property that the test sets
 * first and the @After method clears, so the browser's last loaded URL can be compared with it.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's drawer, as the splash screen opens MainActivity: the data usage item and About,
 * whose privacy policy opens in the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends ScreenTestBase {

    /**
     * Runs even when an assertion fails, so the property cannot leak into later tests in the same
     * JVM.
     */
    @After
    public void clear() {
        System.clearProperty("networkbooster.privacy.url");
    }

    @Test
    public void drawerItemsSwitchToDataUsageAndOpenAboutAndItsPrivacyPolicy() {
        System.setProperty("networkbooster.privacy.url", "http://127.0.0.1:1/privacy.html");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Navigator.getMainIntent(app, -1, false)).setup().get();

        main.findViewById(R.id.close_item).performClick();
        assertEquals(2, main.getViewpager().getCurrentItem());

        main.findViewById(R.id.menu_about).performClick();
        // Robolectric records started activities but does not launch them, so each hop takes the
        // next started intent and builds the target activity from it.
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        about.findViewById(R.id.ll_privacy_policy).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(browser.getString(R.string.about_privacy_policy), ((TextView) browser.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("http://127.0.0.1:1/privacy.html", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
