/*
 * Event carrying one title string, taken from the constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

public final class EventTitle {
    public String title = "";

    public EventTitle(String title){
        this.title = title;
    }
}
