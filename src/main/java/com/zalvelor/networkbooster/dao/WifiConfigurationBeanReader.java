/*
 * Reads Wi-Fi records through the app's content provider rather than a DAO session.
 * queryWifiConfigurationBean asks the URI built from the table name for rows matching the
 * selection and arguments from a SelectionBuilder. readWifiConfigurationBean then turns each row
 * into a WifiRecord using the same 17-column order as the DAO.
 */
package com.zalvelor.networkbooster.dao;

import android.content.Context;
import android.database.Cursor;

import com.zalvelor.networkbooster.domain.CoreContentProvider;
import com.zalvelor.networkbooster.domain.WifiRecord;

import java.util.ArrayList;
import java.util.List;

public final class WifiConfigurationBeanReader {

    public static WifiRecord readWifiConfigurationBean(Cursor cursor, int offset) {
        // Positions must match WIFI_CONFIGURATION_BEAN's column order; a SQL NULL gives a null
        // field, and a non-zero IS_COMMON_WIFI gives true.
        WifiRecord wifiConfigurationBean = new WifiRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0,
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16)
        );
        return wifiConfigurationBean;
    }

    public static List<WifiRecord> queryWifiConfigurationBean(Context context, SelectionBuilder queryBuilder) {
        // A null projection asks the provider for all columns, and each row is parsed from offset
        // 0 in table order.
        Cursor cursor = context.getContentResolver().query(CoreContentProvider.getContentUri(WifiConfigurationBeanDao.TABLENAME), null, queryBuilder.getSelection(), queryBuilder.getSelectionArgs(), null);
        List<WifiRecord> wifiConfigurationBeanList = new ArrayList<WifiRecord>();
        try {
            // A null cursor gives an empty list; an exception while reading is printed, and the
            // rows read so far are still returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    wifiConfigurationBeanList.add(readWifiConfigurationBean(cursor, 0));
                }
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        } finally {
            // The cursor is closed whether reading ends normally or not.
            if(cursor != null) {
                cursor.close();
            }
        }
        return wifiConfigurationBeanList;
    }
}
