/*
 * Field-less event whose meaning lies only in its class.
 */
package com.zalvelor.networkbooster.eventbus.message;

public final class EventIdle {
}
