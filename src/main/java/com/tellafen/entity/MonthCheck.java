/*
 * Maps one row of the monthcheck table, which holds only a generated id and a numeric month, to
 * and from SQLite. getColumns, createTable and createFromCursor share the order id then month, and
 * createFromCursor reads by position. getContentValues writes only month, so inserts get their key
 * from AUTOINCREMENT.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class MonthCheck implements DbEntity {
    public static final String TABLE_NAME = "monthcheck";
    private static final String TAG = "MonthCheck";

    /**
     * month is a primitive long, so a NULL or unparsable column leaves it at 0.
     */
    private long id, month;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return new String[] {
                "id", "month"
        };
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", month INTEGER"
                + ")";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put("month", month);
        return values;
    }

    public static MonthCheck createFromCursor(final Cursor cursor) {
        final MonthCheck ret = new MonthCheck();
        int i = 0;
        // The id parse is unguarded, so a NULL id throws out of the method.
        ret.id = Long.parseLong(cursor.getString(i++));

        try {
            final String month = cursor.getString(i++);
            // A NULL month is skipped without logging; only non-numeric text is caught and logged.
            if (month != null) ret.month = Long.parseLong(month);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        return ret;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Validity{");
        sb.append("id=").append(id);
        sb.append(", month=").append(month);
        sb.append('}');
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public long getMonth() {
        return month;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setMonth(final long month) {
        this.month = month;
    }
}
