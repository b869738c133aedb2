/*
 * Stores one count of days per row in the "estimatesvalidity" table, with the same schema, write
 * and read helpers as the other entities: getContentValues writes validDays, and createFromCursor
 * reads id and validDays from columns 0 and 1.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class EstimatesValidity implements DbEntity {

    public static final String TABLE_NAME = "estimatesvalidity";

    private static final String TAG = "EstimatesValidity";

    private long id;

    /**
     * Primitive, so a new object or a row with NULL here holds 0.
     */
    private long validDays;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return new String[]{"id", "validDays"};
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "validDays INTEGER)";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues ret = new ContentValues();
        // id is left out, so an insert takes its key from AUTOINCREMENT.
        ret.put("validDays", validDays);
        return ret;
    }

    public static EstimatesValidity createFromCursor(Cursor c) {
        EstimatesValidity ret = new EstimatesValidity();
        int col = 0;
        // Unguarded: a NULL or non-numeric id throws NumberFormatException out of this method.
        ret.id = Long.parseLong(c.getString(col++));

        try {
            // The last column, read without advancing col; unparsable text is logged and leaves
            // validDays at 0.
            String s = c.getString(col);
            if (s != null) ret.validDays = Long.parseLong(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "EstimatesValidity{" +
                "id=" + id +
                ", validDays=" + validDays +
                '}';
    }

    @Override
    public long getId() {
        return id;
    }

    public long getValidDays() {
        return validDays;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValidDays(long validDays) {
        this.validDays = validDays;
    }
}
