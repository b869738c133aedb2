/*
 * Holds one guid string per row in the "identity" table, with the same create, drop, write and
 * read helpers as the other entities. It has no logging tag, as no column goes through a guarded
 * parse; createFromCursor expects id at column 0 and guid at column 1.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class Identity implements DbEntity {

    public static final String TABLE_NAME = "identity";

    private long id;

    private String guid;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return new String[]{"id", "guid"};
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "guid TEXT)";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues ret = new ContentValues();
        // Only guid is written; the key comes from AUTOINCREMENT on insert.
        ret.put("guid", guid);
        return ret;
    }

    public static Identity createFromCursor(Cursor c) {
        Identity ret = new Identity();
        int col = 0;
        // A NULL or non-numeric id throws NumberFormatException out of this method; nothing
        // catches it.
        ret.id = Long.parseLong(c.getString(col++));
        // guid is copied as is from the last column, a NULL becoming null.
        ret.guid = c.getString(col);
        return ret;
    }

    @Override
    public String toString() {
        return "Identity{" +
                "id=" + id +
                ", guid='" + guid + '\'' +
                '}';
    }

    public long getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
