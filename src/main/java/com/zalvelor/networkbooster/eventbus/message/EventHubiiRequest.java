/*
 * Builds and parcels article list requests. Code creates one only through createListRequest, which
 * fixes the type to TYPE_LIST; the Parcel constructor rebuilds a received request, and getLog
 * formats its fields for logging. Fields travel as type, country, language, requestCode, in the
 * same order in writeToParcel and the Parcel constructor.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to the news manager of the remote process. Type 1 asks for the article list of a
 * country and language; the answer is an EventHubiiListResponse with the same requestCode.
 */
public class EventHubiiRequest implements Parcelable {

    public static final int TYPE_LIST = 1;

    private int type;
    public String country;
    public String language;
    public int requestCode;

    /**
     * Private, so outside this class a type can only come from the factory or from a parcel.
     */
    private EventHubiiRequest(int type) {
        this.type = type;
    }

    public static EventHubiiRequest createListRequest(String country, String language, int requestCode) {
        EventHubiiRequest request = new EventHubiiRequest(TYPE_LIST);
        request.country = country;
        request.language = language;
        request.requestCode = requestCode;
        return request;
    }

    public int getType() {
        return type;
    }

    /**
     * For country "US", language "en" and code 7 this gives "type=1, country=US, language=en,
     * requestCode=7"; null fields print as "null".
     */
    public String getLog() {
        return "type=" + type + ", country=" + country + ", language=" + language + ", requestCode=" + requestCode;
    }

    protected EventHubiiRequest(Parcel in) {
        type = in.readInt();
        country = in.readString();
        language = in.readString();
        requestCode = in.readInt();
    }

    public static final Creator<EventHubiiRequest> CREATOR = new Creator<EventHubiiRequest>() {
        @Override
        public EventHubiiRequest createFromParcel(Parcel in) {
            return new EventHubiiRequest(in);
        }

        @Override
        public EventHubiiRequest[] newArray(int size) {
            return new EventHubiiRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(country);
        dest.writeString(language);
        dest.writeInt(requestCode);
    }
}
