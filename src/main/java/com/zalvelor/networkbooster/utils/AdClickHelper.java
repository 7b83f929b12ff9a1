/*
 * Binds an AdInfo's image, title and description onto views the caller supplies and makes the
 * whole ad view clickable. A click opens the advertised app if it is installed and launchable, and
 * otherwise opens the ad's url, so switchJumpApp alone decides between launching and browsing.
 */
package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.ads.core.AdInfo;
import com.androidquery.AQuery;

public final class AdClickHelper {
    /**
     * Starts the installed app packageName through its launch intent, otherwise opens url as a VIEW
     * URI. NEW_TASK is set because context need not be an Activity.
     */
    public static void switchJumpApp(Context context, String packageName, String url) {
        if (AppUtils.isAppInstalled(context, packageName)) {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // that case drops through to the url branch.
            if (launchIntentForPackage != null) {
                launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntentForPackage);
                return;
            }
        }
        // A null url makes Uri.parse throw, and an unhandled url makes startActivity throw; both
        // are swallowed, so the click then does nothing.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void inflateLionAd(final Context context, View view, ImageView imageView, TextView textView, TextView textView2, AdInfo adInfo) {
        AQuery viewFinder = new AQuery(view);
        // The package name and url are copied into finals when the ad is bound, so the listener
        // keeps these values even if adInfo's fields change later.
        final String packageName = adInfo.packageName;
        final String url = adInfo.url;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AdClickHelper.switchJumpApp(context, packageName, url);
            }
        });
        viewFinder.id(imageView).image(adInfo.image);
        viewFinder.id(textView).text(adInfo.title);
        viewFinder.id(textView2).text(adInfo.description);
    }
}
