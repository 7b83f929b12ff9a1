/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.zalvelor.networkbooster.eventbus.message;

public class EventBase {
}
