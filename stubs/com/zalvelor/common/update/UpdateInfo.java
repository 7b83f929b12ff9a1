/*
 * Stand-in for the update SDK: the update descriptor that UpdateManager.getUpdateInfo returns,
 * read from the JSON descriptor (see UpdateManager).
 */
package com.zalvelor.common.update;

public class UpdateInfo {
    int versionCode;
    String versionName;
    String url;
    String title;
    String description;
    boolean forceUpdate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
