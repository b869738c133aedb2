/*
 * Maps a record holding one validTo timestamp to and from a row of the validity table:
 * getContentValues writes validTo and leaves id to AUTOINCREMENT, and createFromCursor reads id
 * and validTo back by position in getColumns order.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class Validity implements DbEntity {

	private long id;
	/**
	 * Primitive long, so it defaults to 0 and stays 0 when the column is NULL or does not parse.
	 */
	private long validTo; // valid to timestamp
	
	private final static String TAG = "Validity";
	public final static String TABLE_NAME = "validity";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getColumns() {
		return new String[]{
			"id",
			"validTo"
		};
	}

	public static String createTable() {
		return "CREATE TABLE validity (id INTEGER PRIMARY KEY AUTOINCREMENT, validTo INTEGER)";
	}

	public static String dropTable() {
		return "DROP TABLE IF EXISTS validity";
	}

	@Override
	public ContentValues getContentValues() {
		   ContentValues values = new ContentValues();
		   values.put("validTo", validTo);
		return values;
	}

	/**
	 * @param cursor
	 * @return validity created from database
	 */
	public static Validity createFromCursor(Cursor cursor) {
		int col = 0;
		Validity validity = new Validity();
		// Unguarded: a NULL or non-numeric id throws NumberFormatException.
		validity.id = Long.parseLong(cursor.getString(col++));
		try {
			// col++ runs before parsing, and a bad value is logged rather than thrown.
			String validTo = cursor.getString(col++); 
			if (validTo != null) validity.validTo = Long.parseLong(validTo);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		return validity;
	}

	@Override
	public String toString() {
		return "Validity{" +
			"id=" + id +
			", validTo=" + validTo +
		'}';
	}

	@Override
	public long getId() {
		return id;
	}

	public long getValidTo() {
		return validTo;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setValidTo(long validTo) {
		this.validTo = validTo;
	}
}
