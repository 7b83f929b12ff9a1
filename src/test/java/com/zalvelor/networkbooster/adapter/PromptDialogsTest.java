/*
 * Exercises four device prompts, each built on a bare Activity with a listener that appends a tag
 * to a shared list. The test shows each prompt and clicks its buttons. The order of tags records
 * both which callbacks ran and in what sequence, and isShowing tells whether a button dismissed
 * the prompt. Update prompts stay open after their buttons, both settings guides close, and the
 * temperature dialog reports the unit given through setData.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.devicedialogs.DownloadCancelListener;
import com.zalvelor.networkbooster.devicedialogs.PopupWindowListener;
import com.zalvelor.networkbooster.devicedialogs.SettingGuildDialog;
import com.zalvelor.networkbooster.devicedialogs.SettingGuildListener;
import com.zalvelor.networkbooster.devicedialogs.SettingGuildPopupDialog;
import com.zalvelor.networkbooster.devicedialogs.TempConfirmListener;
import com.zalvelor.networkbooster.devicedialogs.TemperatureDialog;
import com.zalvelor.networkbooster.devicedialogs.UpdateDialog;
import com.zalvelor.networkbooster.devicedialogs.UpdateDownloadDialog;
import com.zalvelor.networkbooster.devicedialogs.UpdateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The small prompts: update, update download, the two settings guides and the temperature unit.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptDialogsTest {

    @Test
    public void updatePromptsReportTheirButtonsAndStayOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is final so the anonymous listeners can append to it. One list spans both
        // update prompts, so the final string checks call order across them.
        final List<String> calls = new ArrayList<>();
        UpdateDialog prompt = new UpdateDialog(activity);
        prompt.setTitle("Version 2.0");
        prompt.setDescription("Faster scans");
        prompt.setOnUpdateListener(new UpdateListener() {
            public void updateApp() {
                calls.add("update");
            }

            public void CancleupdateApp() {
                calls.add("cancel");
            }
        });
        prompt.show();
        assertEquals("Version 2.0", ((TextView) prompt.findViewById(R.id.update_titile)).getText().toString());
        // The ok tap and then the cancel tap each append one tag. The prompt is still showing
        // after both, so neither button dismisses it.
        prompt.findViewById(R.id.update_ok).performClick();
        prompt.findViewById(R.id.update_cancel).performClick();
        assertTrue(prompt.isShowing());

        UpdateDownloadDialog download = new UpdateDownloadDialog(activity);
        download.setOnUpdateDownloadListener(new DownloadCancelListener() {
            public void cancleDoenload() {
                calls.add("stop download");
            }
        });
        download.show();
        // Progress is set before the cancel tap, but only the cancel callback is checked here.
        download.setProgress(40);
        download.findViewById(R.id.update_cancle_dowanload).performClick();
        // ArrayList.toString joins the tags, so the expected string holds all three callbacks in
        // order.
        assertEquals("[update, cancel, stop download]", calls.toString());
    }

    @Test
    public void settingGuidesOpenTheSettingOnOkAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        SettingGuildDialog usageAccess = new SettingGuildDialog(activity);
        usageAccess.setListener(new SettingGuildListener() {
            public void opensystemsting() {
                calls.add("usage access");
            }
        });
        usageAccess.show();
        // Ok runs opensystemsting, which appends "usage access", and then dismisses the guide.
        usageAccess.findViewById(R.id.ok_button).performClick();
        assertFalse(usageAccess.isShowing());

        SettingGuildPopupDialog overlay = new SettingGuildPopupDialog(activity);
        overlay.setListener(new PopupWindowListener() {
            public void openPopupWindow() {
                calls.add("overlay");
            }
        });
        overlay.show();
        // Cancel on the overlay guide dismisses it without calling openPopupWindow, which is why
        // "overlay" never reaches the list.
        overlay.findViewById(R.id.cancel_button).performClick();
        assertFalse(overlay.isShowing());
        assertEquals("[usage access]", calls.toString());
    }

    @Test
    public void temperatureDialogConfirmsTheCheckedUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> confirmed = new ArrayList<>();
        TemperatureDialog dialog = new TemperatureDialog(activity, new TempConfirmListener() {
            public void onTempConfirm(boolean celsius) {
                confirmed.add(celsius);
            }
        });
        // The same dialog is shown twice. Each setData before show sets the checked unit, and
        // confirm passes it as the celsius argument, giving true then false.
        dialog.setData(true);
        dialog.show();
        dialog.findViewById(R.id.btn_confirm).performClick();
        dialog.setData(false);
        dialog.show();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("[true, false]", confirmed.toString());
        // The dialog is closed after the second confirm.
        assertFalse(dialog.isShowing());
    }
}
