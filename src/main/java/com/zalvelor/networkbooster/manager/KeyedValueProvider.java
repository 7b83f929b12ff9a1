/*
 * Abstract source of one long value per TrafficSnapshot; getKey appends getDimensionality to a
 * base key, so "total" plus "Day" gives "totalDay".
 */
package com.zalvelor.networkbooster.manager;

import com.zalvelor.networkbooster.utils.TrafficSnapshot;

public abstract class KeyedValueProvider {
    public  abstract long getValue(TrafficSnapshot snapshot);
    public abstract  String getDimensionality();
    public String getKey(String key){
        return key+getDimensionality();
    }
}
