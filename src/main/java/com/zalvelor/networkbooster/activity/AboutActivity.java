/*
 * Builds the about screen. It reads this package's version name, formats it into the version text,
 * and sends taps on the back row to finish and taps on the privacy row to BrowserActivity.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.utils.StatusBarUtils;

/**
 * About screen, opened from the drawer. Shows the version and opens the privacy policy in
 * BrowserActivity through the fromAboutUsURL / fromAboutUsTitle extras.
 */
public class AboutActivity extends ForegroundActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils.translucentStatusBar(this);

        // Starts empty, so if the package lookup fails the version line is formatted with an empty
        // name rather than null.
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, versionName));

        // Both rows share this activity as their listener, so onClick tells them apart by view id.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_privacy_policy:
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("fromAboutUsURL", BrowserActivity.privacyPolicyUrl());
                intent.putExtra("fromAboutUsTitle", getString(R.string.about_privacy_policy));
                startActivity(intent);
                break;
        }
    }
}
