/*
 * Parcels a notification-setting change as a type and a visibility flag; getType() tells which
 * setting changed, and isShow() carries a value only for type 0.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification setting changed. Type 0 is the tools bar and carries its new visibility; types 1
 * (Wi-Fi check) and 2 (Wi-Fi signal) carry only the type.
 */
public class EventToosBarIsShow implements Parcelable {

    private int type;
    private boolean show;

    public EventToosBarIsShow(int type, boolean show) {
        this.type = type;
        this.show = show;
    }

    /**
     * Leaves show false, so a type 1 or 2 event still parcels a 0 byte and reads back with
     * isShow() false.
     */
    public EventToosBarIsShow(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    protected EventToosBarIsShow(Parcel in) {
        type = in.readInt();
        show = in.readByte() != 0;
    }

    public static final Creator<EventToosBarIsShow> CREATOR = new Creator<EventToosBarIsShow>() {
        @Override
        public EventToosBarIsShow createFromParcel(Parcel in) {
            return new EventToosBarIsShow(in);
        }

        @Override
        public EventToosBarIsShow[] newArray(int size) {
            return new EventToosBarIsShow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type first, then the show byte, matching the read order in the Parcel constructor; the
        // byte is written for every type.
        dest.writeInt(type);
        dest.writeByte((byte) (show ? 1 : 0));
    }
}
