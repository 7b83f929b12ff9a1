package com.zalvelor.networkbooster.dao;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.WhereCondition;

/**
 * Turns greenDAO where-conditions into a ContentResolver selection, e.g. "'SSID'=?" with its
 * argument. The conditions are joined with AND. Without conditions, the selection and the
 * arguments are null, so a query returns every row. build() must run before the getters.
 */
public final class SelectionBuilder {

    private final List<WhereCondition> conditions = new ArrayList<WhereCondition>();
    private String selection;
    private String[] selectionArgs;

    public SelectionBuilder() {
    }

    public SelectionBuilder add(WhereCondition condition) {
        conditions.add(condition);
        return this;
    }

    public SelectionBuilder build() {
        if (conditions.isEmpty()) {
            selection = null;
            selectionArgs = null;
            return this;
        }
        StringBuilder sb = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (WhereCondition condition : conditions) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            condition.appendTo(sb, null);
            condition.appendValuesTo(values);
        }
        selection = sb.toString();
        selectionArgs = new String[values.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(values.get(i));
        }
        return this;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
