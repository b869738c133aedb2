/*
 * Maps rows of the "actual" table to objects holding a nullable supplier id and a nick, and back.
 * createTable and dropTable give the schema statements, getContentValues gives the values to
 * write, and createFromCursor rebuilds an object from a row whose columns come in the getColumns
 * order.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class Actual implements DbEntity {

    public static final String TABLE_NAME = "actual";

    private static final String TAG = "Actual";

    private long id;

    private Long supplierId;

    private String nick;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        // A new array on each call; its order must match the positions createFromCursor reads: id
        // 0, supplierId 1, nick 2.
        return new String[]{"id", "supplierId", "nick"};
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "supplierId INTEGER, " +
                "nick TEXT)";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        // id is not put, so an insert leaves the key to AUTOINCREMENT; a null supplierId or nick
        // is written as SQL NULL.
        ContentValues ret = new ContentValues();
        ret.put("supplierId", supplierId);
        ret.put("nick", nick);
        return ret;
    }

    public static Actual createFromCursor(Cursor c) {
        Actual ret = new Actual();
        int col = 0;
        // Parsed without a guard: Long.parseLong throws NumberFormatException on a NULL or
        // non-numeric id, and it leaves this method.
        ret.id = Long.parseLong(c.getString(col++));

        try {
            String s = c.getString(col++);
            // A NULL supplierId stays null; unparsable text is logged and also leaves it null,
            // while col has already moved on to nick.
            if (s != null) ret.supplierId = Long.parseLong(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.nick = c.getString(col++);
        return ret;
    }

    @Override
    public String toString() {
        return "Actual{" +
                "id=" + id +
                ", supplierId=" + supplierId +
                ", nick='" + nick + '\'' +
                '}';
    }

    public long getId() {
        return id;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public String getNick() {
        return nick;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
