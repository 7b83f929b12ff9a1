package com.zalvelor.networkbooster.utils;

/**
 * Every method is empty, so calls here log nothing. error, debug and printJson are the names most
 * callers use for e, d and js.
 */
public final class AppLog {
    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void js(String msg) {
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void printJson(String msg) {
        js(msg);
    }
}
