package com.zalvelor.networkbooster.utils;

/**
 * Every method is empty, so calls here log nothing.
 */
public final class AppLog {
    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void js(String msg) {
    }
}
