package com.zalvelor.networkbooster.eventbus.message;

/**
 * Empty
 */
public final class EventEmpty {
    
}
