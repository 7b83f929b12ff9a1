/*
 * Mutable event with type, count, start and end times, each zero until set; setType chains.
 */
package com.zalvelor.networkbooster.eventbus.message;

/**
 * 执行结果事件
 */
public final class EventTaskStats {
    public int type;
    public int count = 0;
    public long startTime = 0L;
    public long endTime = 0L;

    public final EventTaskStats setType(int type){
        this.type = type;
        return  this;
    }
}
