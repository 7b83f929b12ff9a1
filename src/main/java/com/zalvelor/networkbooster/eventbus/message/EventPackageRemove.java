/*
 * Names a removed package; the one string field is all the parcel carries, so a new field must be
 * written in writeToParcel and read at the same position in the Parcel constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package was removed (not replaced). Posted both locally and through RemoteEvent.
 */
public class EventPackageRemove implements Parcelable {

    public String packageName;

    public EventPackageRemove(String packageName) {
        this.packageName = packageName;
    }

    protected EventPackageRemove(Parcel in) {
        // readString gives back null when null was written, so a missing name survives the trip.
        packageName = in.readString();
    }

    public static final Creator<EventPackageRemove> CREATOR = new Creator<EventPackageRemove>() {
        @Override
        public EventPackageRemove createFromParcel(Parcel in) {
            return new EventPackageRemove(in);
        }

        @Override
        public EventPackageRemove[] newArray(int size) {
            return new EventPackageRemove[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }
}
