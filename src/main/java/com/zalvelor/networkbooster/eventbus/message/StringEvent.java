/*
 * Event carrying one mutable string value, set by the constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

public final class StringEvent {
    public String value;
    public StringEvent(String value) {
        this.value = value;
    }
}
