/*
 * Field-less tick event; only its class carries any meaning.
 */
package com.zalvelor.networkbooster.eventbus.message;

/**
 * Tick事件
 */
public final class EventTick {
    public EventTick() {
    }
}
