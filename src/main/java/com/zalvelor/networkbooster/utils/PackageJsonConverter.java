/*
 * Turns a list of package records into a JSON object whose "package" key holds each getPackagsname
 * value in list order; two records named a and b give {"package":["a","b"]}, and a null list gives
 * null. If building fails, a message is printed and whatever the object holds so far is still
 * returned.
 */
package com.zalvelor.networkbooster.utils;

import java.util.List;

import com.zalvelor.networkbooster.database.PackageInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PackageJsonConverter {
    public final String getJsonString(List<PackageInfo2> list) {
        String json = null;
        if (list != null) {
            JSONObject object = new JSONObject();
            try {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    arr.put(list.get(i).getPackagsname());
                }
                object.put("package", arr);
            } catch (Exception e) {
                System.out.println("JSON\u8f6c\u6362\u51fa\u9519");
            }
            System.out.println("JSON" + object.toString());
            json = object.toString();
        }else {
            json = null;
        }
        return json;
    }
}
