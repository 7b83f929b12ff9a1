/*
 * Builds the Play Store details-page Uri for a package name, so com.example gives
 * ...details?id=com.example; null gives null.
 */
package com.zalvelor.networkbooster.utils.share;

import android.net.Uri;

public final class GooglePlayLinks {
    public static Uri getGooglePlay(String str) {
        Uri uri = null;
        if (str != null) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + str);
        }
        return uri;
    }
}
