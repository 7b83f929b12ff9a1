/*
 * Names an installed package for subscribers; the name is the only field, so the parcel is one
 * string, written by writeToParcel and read back by the Parcel constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package was installed. Posted both locally and through RemoteEvent.
 */
public class EventPackageAdd implements Parcelable {

    public String packageName;

    public EventPackageAdd(String packageName) {
        this.packageName = packageName;
    }

    protected EventPackageAdd(Parcel in) {
        // A null name is written as a null string and reads back as null.
        packageName = in.readString();
    }

    public static final Creator<EventPackageAdd> CREATOR = new Creator<EventPackageAdd>() {
        @Override
        public EventPackageAdd createFromParcel(Parcel in) {
            return new EventPackageAdd(in);
        }

        @Override
        public EventPackageAdd[] newArray(int size) {
            return new EventPackageAdd[size];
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
