package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language chosen in the settings ("zh" or "en"), kept in preferences and applied to the
 * application's Resources. With no choice saved the system language is used.
 */
public final class LanguageManager {
    private static LanguageManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private LanguageManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context.getApplicationContext());
        }
    }

    public static LanguageManager get() {
        return instance;
    }

    public Locale getLocale() {
        String language = prefs.getString("language", null);
        if ("zh".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if ("en".equals(language)) {
            return Locale.ENGLISH;
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    public void saveLanguage(String shortName) {
        prefs.edit().putString("language", shortName).commit();
    }

    /** Applies getLocale() to the application's Resources. */
    @SuppressWarnings("deprecation")
    public void refreshLanguage() {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = getLocale();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
