/*
 * Holds a traffic record keyed by pname that can travel between Android components as a
 * Parcelable. Its three series, dots, hours and days, are stored as "|"-separated strings of
 * longs. The static helpers turn those strings into lists and back, pick entries counted from the
 * end, total the dots and hours series, and index a list of records by pname. Parsing an entry
 * never throws: a value that cannot be parsed counts as 0.
 */
package com.zalvelor.networkbooster.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficInfo implements Parcelable {

    private String pname;
    private long preTime;
    private long preValue;
    private int dotNum;
    /**
     * Serialized series such as "120|0|45"; dataAsList and listAsData read and write this form.
     */
    private String dots;
    private String hours;
    private String days;

    public TrafficInfo() {

    }

    public TrafficInfo(String pname) {
        this.pname = pname;
    }

    public TrafficInfo(String pname, long preTime, long preValue, int dotNum,
                       String dots, String hours, String days) {

        this.pname = pname;
        this.preTime = preTime;
        this.preValue = preValue;

        this.dotNum = dotNum;
        this.dots = dots;
        this.hours = hours;
        this.days = days;
    }

    public String getPname() {
        return pname;
    }

    public long getPreTime() {
        return preTime;
    }

    public void setPreTime(long preTime) {
        this.preTime = preTime;
    }

    public long getPreValue() {
        return preValue;
    }

    public void setPreValue(long preValue) {
        this.preValue = preValue;
    }

    public int getDotNum() {
        return dotNum;
    }

    public void setDotNum(int dotNum) {
        this.dotNum = dotNum;
    }

    public String getDots() {
        return dots;
    }

    public void setDots(String dots) {
        this.dots = dots;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Entries are counted back from the end: for "5|7|9", nDay 1 gives 9 and nDay 2 gives 7. An
     * nDay above the entry count or outside 0..31, or an entry that cannot be parsed, yields 0.
     */
    public static long dataForDay(String days, int nDay) {
        if (nDay < 0 || nDay > 31)
            return 0L;

        long ret = 0L;
        String[] t = days.split("\\|");

        if (t == null || t.length < nDay)
            return ret;
        try {
            ret = Long.valueOf(t[t.length - nDay]);
        } catch (Exception ex) {
            ret = 0;
        }

        return ret;
    }

    /**
     * Walks backward from the last entry while i stays above length minus nDay, newest first: for
     * "1|2|3|4" with nDay 3 it gives [4, 3]. Entries that cannot be parsed become 0.
     */
    public static List<Long> dataForWeek(String days, int nDay) {
        List<Long> list = new ArrayList<Long>();

        String t[] = days.split("\\|");
        for (int i = t.length - 1; i > t.length - nDay; i--) {
            if (t.length >= i) {
                try {
                    list.add(Long.valueOf(t[i]));
                } catch (Exception e) {
                    list.add(0L);
                }
            } else {
                list.add(0L);
            }
        }
        return list;
    }

    /**
     * For non-null data it always returns exactly amount entries, padding with 0: "3|x" with
     * amount 3 gives [3, 0, 0]. Null data gives an empty list.
     */
    public static List<Long> dataAsList(String data, int amount) {
        List<Long> list = new ArrayList<Long>(amount);

        if (data == null)
            return list;

        String[] t = data.split("\\|");
        for (int i = 0; i < amount; i++) {
            if (t.length > i) {
                try {
                    list.add(Long.valueOf(t[i]));
                } catch (Exception e) {
                    list.add(0L);
                }
            } else {
                list.add(0L);
            }
        }

        return list;
    }

    /**
     * Sums the first 120 dots entries and the first 24 hours entries. The days series is not
     * included, and a null series adds nothing.
     */
    public static long dataForDeleteApp(TrafficInfo info) {
        long bytes = 0;
        List<Long> dots = TrafficInfo.dataAsList(info.getDots(), 120);
        for (Long b : dots) bytes += b;

        List<Long> hours = TrafficInfo.dataAsList(info.getHours(), 24);
        for (Long b : hours) bytes += b;

        return bytes;
    }

    /**
     * Inverse of dataAsList: [3, 0, 5] becomes "3|0|5" with no trailing separator, and an empty
     * list gives "". The initial capacity is only a size hint.
     */
    public static String listAsData(List<Long> list) {
        StringBuilder sb = new StringBuilder(list.size() * 8);
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1)
                sb.append("|");
        }

        return sb.toString();
    }

    /**
     * When two records share a pname, the later one in the list overwrites the earlier.
     */
    public static Map<String, TrafficInfo> listAsMap(List<TrafficInfo> list) {
        Map<String, TrafficInfo> ret = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            TrafficInfo info = list.get(i);
            ret.put(info.getPname(), info);
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pname);
        dest.writeLong(this.preTime);
        dest.writeLong(this.preValue);
        dest.writeInt(this.dotNum);
        dest.writeString(this.dots);
        dest.writeString(this.hours);
        dest.writeString(this.days);
    }

    protected TrafficInfo(Parcel in) {
        this.pname = in.readString();
        this.preTime = in.readLong();
        this.preValue = in.readLong();
        this.dotNum = in.readInt();
        this.dots = in.readString();
        this.hours = in.readString();
        this.days = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<TrafficInfo> CREATOR = new Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel source) {
            return new TrafficInfo(source);
        }

        @Override
        public TrafficInfo[] newArray(int size) {
            return new TrafficInfo[size];
        }
    };
}
