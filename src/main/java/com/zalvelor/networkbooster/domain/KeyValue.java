/*
 * Pairs a string key with a string value; both fields are public and mutable, so holders can
 * change either after construction.
 */
package com.zalvelor.networkbooster.domain;

/**
 * 键值对Bean
 */
public final class KeyValue {

    /**
     * 键
     */
    public String key;
    /**
     * 值
     */
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
