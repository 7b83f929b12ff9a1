package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelor.networkbooster.domain.TrafficRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the remote side for today's per-app traffic ranking. needTotal is true when the asker also
 * shows the usage totals (the data usage page), false when it needs only the ranking (clean
 * history). The answer is an EventQueryTrafficRankInfoResult.
 */
public class EventQueryTrafficRankInfo implements Parcelable {

    public boolean needTotal;

    public EventQueryTrafficRankInfo(boolean needTotal) {
        this.needTotal = needTotal;
    }

    protected EventQueryTrafficRankInfo(Parcel in) {
        needTotal = in.readByte() != 0;
    }

    public static final Creator<EventQueryTrafficRankInfo> CREATOR = new Creator<EventQueryTrafficRankInfo>() {
        @Override
        public EventQueryTrafficRankInfo createFromParcel(Parcel in) {
            return new EventQueryTrafficRankInfo(in);
        }

        @Override
        public EventQueryTrafficRankInfo[] newArray(int size) {
            return new EventQueryTrafficRankInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (needTotal ? 1 : 0));
    }

    /**
     * The ranking rows plus the mobile traffic totals in bytes of today, this week and this month
     * (0 when not known).
     */
    public static class EventQueryTrafficRankInfoResult implements Parcelable {

        private List<TrafficRankInfo> result;
        public long todayFlow;
        public long weekFlow;
        public long monthFlow;

        public EventQueryTrafficRankInfoResult(List<TrafficRankInfo> result) {
            this.result = result != null ? result : new ArrayList<TrafficRankInfo>();
        }

        public List<TrafficRankInfo> getResult() {
            return result;
        }

        protected EventQueryTrafficRankInfoResult(Parcel in) {
            result = in.createTypedArrayList(TrafficRankInfo.CREATOR);
            todayFlow = in.readLong();
            weekFlow = in.readLong();
            monthFlow = in.readLong();
        }

        public static final Creator<EventQueryTrafficRankInfoResult> CREATOR = new Creator<EventQueryTrafficRankInfoResult>() {
            @Override
            public EventQueryTrafficRankInfoResult createFromParcel(Parcel in) {
                return new EventQueryTrafficRankInfoResult(in);
            }

            @Override
            public EventQueryTrafficRankInfoResult[] newArray(int size) {
                return new EventQueryTrafficRankInfoResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(result);
            dest.writeLong(todayFlow);
            dest.writeLong(weekFlow);
            dest.writeLong(monthFlow);
        }
    }
}
