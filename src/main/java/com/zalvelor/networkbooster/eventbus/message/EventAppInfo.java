/*
 * Event carrying a name, a string-to-long map and an int type; setAppInfo and setType return this
 * so calls chain.
 */
package com.zalvelor.networkbooster.eventbus.message;

import java.util.HashMap;

public final class EventAppInfo {
    public String name;
    public HashMap<String, Long> appInfo;
    public int type;
    public final EventAppInfo setAppInfo(HashMap<String, Long> appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public final EventAppInfo setType(int type) {
        this.type = type;
        return this;
    }
}
