/*
 * Contract shared by the table-backed entities: a numeric key with getter and setter, the table
 * name, its column list and the values to write.
 */
package com.tellafen.entity;

import android.content.ContentValues;

import java.io.Serializable;

public interface DbEntity extends Serializable, Cloneable {

    long getId();

    String getTableName();

    String[] getColumns();

    ContentValues getContentValues();

    void setId(long id);

}
