/*
 * Carries a request for past days' mobile traffic and, in the nested class, the answer. The
 * request parcels its day offsets with writeList; the answer wraps everything in a Bundle, so the
 * serializable list of per-day maps travels as one value.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the remote side for the mobile traffic of past days (0 = today, 1 = yesterday, ...). The
 * answer is an EventTrafficHisReportsResult.
 */
public class EventTrafficHisReports implements Parcelable {

    public List<Integer> days;

    public EventTrafficHisReports(List<Integer> days) {
        // The list is kept as passed, not copied, so changes the caller makes before parceling
        // show up in what is sent.
        this.days = days;
    }

    protected EventTrafficHisReports(Parcel in) {
        // readList fills an existing list, so a fresh one is made first; a null days list written
        // by writeList arrives here as an empty list, not null.
        days = new ArrayList<Integer>();
        in.readList(days, Integer.class.getClassLoader());
    }

    public static final Creator<EventTrafficHisReports> CREATOR = new Creator<EventTrafficHisReports>() {
        @Override
        public EventTrafficHisReports createFromParcel(Parcel in) {
            return new EventTrafficHisReports(in);
        }

        @Override
        public EventTrafficHisReports[] newArray(int size) {
            return new EventTrafficHisReports[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(days);
    }

    /**
     * extras holds under "resultList" a Serializable ArrayList of Map&lt;String, Long&gt;, one map
     * per requested day in request order, from package name to mobile bytes.
     */
    public static class EventTrafficHisReportsResult implements Parcelable {

        public Bundle extras;

        public EventTrafficHisReportsResult(Bundle extras) {
            this.extras = extras;
        }

        protected EventTrafficHisReportsResult(Parcel in) {
            // Passing this class's loader lets objects inside the Bundle be rebuilt when it is
            // unparceled in the receiving process.
            extras = in.readBundle(EventTrafficHisReportsResult.class.getClassLoader());
        }

        public static final Creator<EventTrafficHisReportsResult> CREATOR = new Creator<EventTrafficHisReportsResult>() {
            @Override
            public EventTrafficHisReportsResult createFromParcel(Parcel in) {
                return new EventTrafficHisReportsResult(in);
            }

            @Override
            public EventTrafficHisReportsResult[] newArray(int size) {
                return new EventTrafficHisReportsResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null extras is written as a null Bundle and reads back as null.
            dest.writeBundle(extras);
        }
    }
}
