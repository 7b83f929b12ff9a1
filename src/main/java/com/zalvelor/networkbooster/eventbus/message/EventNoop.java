package com.zalvelor.networkbooster.eventbus.message;

/**
 * 无数据-空事件
 */
public final class EventNoop {
}
