/*
 * Tells subscribers which language to rebuild the tools bar for; the short name is the only field
 * and crosses processes as one parceled string.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app language changed; carries the new language's short name so the tools bar can be rebuilt.
 */
public class EventRefreshToolsBar implements Parcelable {

    public String language;

    public EventRefreshToolsBar(String language) {
        this.language = language;
    }

    protected EventRefreshToolsBar(Parcel in) {
        // Reads the string that writeToParcel wrote; a null name comes back as null.
        language = in.readString();
    }

    public static final Creator<EventRefreshToolsBar> CREATOR = new Creator<EventRefreshToolsBar>() {
        @Override
        public EventRefreshToolsBar createFromParcel(Parcel in) {
            return new EventRefreshToolsBar(in);
        }

        @Override
        public EventRefreshToolsBar[] newArray(int size) {
            return new EventRefreshToolsBar[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
    }
}
