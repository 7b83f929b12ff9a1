/*
 * Event carrying one int position, set at construction and read through getPosstion.
 */
package com.zalvelor.networkbooster.eventbus.message;

public final class EventPosition {

    private int position;

    public EventPosition(int position){
        this.position = position;
    }

    public final int getPosstion(){
        return position;
    }
}
