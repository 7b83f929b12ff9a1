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
     * Starts the installed app str through its launch intent, otherwise opens str2 as a VIEW URI.
     * NEW_TASK is set because context need not be an Activity.
     */
    public static void switchJumpApp(Context context, String str, String str2) {
        if (AppUtils.isAppInstalled(context, str)) {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(str);
            if (launchIntentForPackage != null) {
                launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntentForPackage);
                return;
            }
        }
        try {
            // If nothing can handle the URI, the exception is swallowed and the click does
            // nothing.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str2));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The whole view opens the ad's package or URL on click. The three child views show its image,
     * title and description.
     */
    public static void inflateLionAd(final Context context, View view, ImageView imageView, TextView textView, TextView textView2, AdInfo adInfo) {
        AQuery viewFinder = new AQuery(view);
        final String str = adInfo.packageName;
        final String str2 = adInfo.url;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AdClickHelper.switchJumpApp(context, str, str2);
            }
        });
        ((AQuery) viewFinder.id(imageView)).image(adInfo.image);
        ((AQuery) viewFinder.id(textView)).text(adInfo.title);
        ((AQuery) viewFinder.id(textView2)).text(adInfo.description);
    }
}
