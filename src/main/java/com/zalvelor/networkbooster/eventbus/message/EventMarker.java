/*
 * Field-less event; an instance signals only by its class.
 */
package com.zalvelor.networkbooster.eventbus.message;

/**
 * 标记事件
 */
public final class EventMarker {
    public EventMarker() {
    }
}
