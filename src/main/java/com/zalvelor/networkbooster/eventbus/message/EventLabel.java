/*
 * Event carrying one label string, replaced by the constructor argument.
 */
package com.zalvelor.networkbooster.eventbus.message;

public final class EventLabel {
    public String label = "";

    public EventLabel(String string){
        label = string;
    }
}
