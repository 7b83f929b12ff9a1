/*
 * Builds a Play Store details URI from a package name; null input gives null.
 */
package com.zalvelor.networkbooster.rating;

import android.net.Uri;

final class PlayStoreLinks {

    static Uri buildStoreUri(final String pkgName) {
        return (pkgName == null) ? null : Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", pkgName));
    }
}
