/*
 * Maps one row of the settings table, a generated id and four text values, to and from SQLite.
 * createTable, getColumns and createFromCursor share the order id, copyMe, copyAccountant,
 * copyOther, issuer, and the cursor is read by position. Only the four text columns go into
 * getContentValues, so SQLite always supplies the key on insert. No value is parsed apart from the
 * id, so NULL text columns simply become null fields.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class Settings implements DbEntity {
    public final static String TABLE_NAME = "settings";

    private long id;
    /**
     * All four values are stored and read back as raw text, with no format checks in this class.
     */
    private String copyMe, copyAccountant, copyOther, issuer;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        // createFromCursor relies on this order: index 1 is copyMe and index 4 is issuer.
        return new String[] {
                "id", "copyMe", "copyAccountant", "copyOther", "issuer"
        };
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", copyMe TEXT"
                + ", copyAccountant TEXT"
                + ", copyOther TEXT"
                + ", issuer TEXT"
                + ")";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public ContentValues getContentValues() {
        // id is omitted, so an update driven by these values cannot change the key. Null strings
        // are stored as SQL NULL.
        final ContentValues values = new ContentValues();
        values.put("copyMe", copyMe);
        values.put("copyAccountant", copyAccountant);
        values.put("copyOther", copyOther);
        values.put("issuer", issuer);
        return values;
    }

    public static Settings createFromCursor(final Cursor cursor) {
        final Settings ret = new Settings();
        int i = 0;
        // This is the only parse in the class. It is unguarded, so a NULL or non-numeric id throws
        // NumberFormatException to the caller.
        ret.id = Long.parseLong(cursor.getString(i++));
        // The text columns are read in order, one index each, and a NULL column gives a null
        // field.
        ret.copyMe = cursor.getString(i++);
        ret.copyAccountant = cursor.getString(i++);
        ret.copyOther = cursor.getString(i++);
        ret.issuer = cursor.getString(i++);
        return ret;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Text values are single-quoted, so an empty string shows as '' while a null shows as
        // 'null'.
        sb.append("Settings{");
        sb.append("id=").append(id);
        sb.append(", copyMe='").append(copyMe).append('\'');
        sb.append(", copyAccountant='").append(copyAccountant).append('\'');
        sb.append(", copyOther='").append(copyOther).append('\'');
        sb.append(", issuer='").append(issuer).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public String getCopyMe() {
        return copyMe;
    }

    public String getCopyAccountant() {
        return copyAccountant;
    }

    public String getCopyOther() {
        return copyOther;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setCopyMe(final String copyMe) {
        this.copyMe = copyMe;
    }

    public void setCopyAccountant(final String copyAccountant) {
        this.copyAccountant = copyAccountant;
    }

    public void setCopyOther(final String copyOther) {
        this.copyOther = copyOther;
    }

    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }
}
