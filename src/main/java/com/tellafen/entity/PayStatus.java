/*
 * Maps one row of the paystatus table, a generated id and a free-text status, to and from SQLite.
 * createFromCursor reads column 0 as id and column 1 as status, which matches getColumns and
 * createTable. getContentValues writes only status, so the key is always left to AUTOINCREMENT.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class PayStatus implements DbEntity {
    public static final String TABLE_NAME = "paystatus";

    private long id;
    private String status;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return new String[] {
                "id", "status"
        };
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", status TEXT"
                + ")";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put("status", status);
        return values;
    }

    public static PayStatus createFromCursor(final Cursor cursor) {
        final PayStatus ret = new PayStatus();
        int i = 0;
        // Nothing guards this parse, so a NULL or non-numeric id throws NumberFormatException to
        // the caller.
        ret.id = Long.parseLong(cursor.getString(i++));
        // status is copied as is, so a NULL column gives a null status.
        ret.status = cursor.getString(i++);
        return ret;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PayStatus{");
        sb.append("id=").append(id);
        sb.append(", status='").append(status).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
