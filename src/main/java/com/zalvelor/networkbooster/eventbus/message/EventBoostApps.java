/*
 * Wraps the labels of the stopped apps so the event can be posted and, as a Parcelable, rebuilt
 * elsewhere from a single string list.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Sent when a boost session ends, with the labels of the apps it stopped.
 */
public class EventBoostApps implements Parcelable {

    public List<String> pkgNames;

    public EventBoostApps(List<String> pkgNames) {
        this.pkgNames = pkgNames;
    }

    protected EventBoostApps(Parcel in) {
        // Builds a new ArrayList, so a received event owns its own list. A null list written by
        // writeStringList comes back as null.
        pkgNames = in.createStringArrayList();
    }

    public static final Creator<EventBoostApps> CREATOR = new Creator<EventBoostApps>() {
        @Override
        public EventBoostApps createFromParcel(Parcel in) {
            return new EventBoostApps(in);
        }

        @Override
        public EventBoostApps[] newArray(int size) {
            return new EventBoostApps[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(pkgNames);
    }
}
