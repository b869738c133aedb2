package com.tellafen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tellafen.entity.DbEntity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * CRUD operations for any entity providing its table name, columns, content values
 * and a static <code>createFromCursor</code> method.
 */
public abstract class DatabaseCrud extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseCrud";

    protected DatabaseCrud(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Create and insert the given DB entity in database.
     *
     * @param dbEntity the DB entity
     * @return id of new entity
     */
    public long create(final DbEntity dbEntity) {

        // try-with-resources closes the database after every call.
        try (SQLiteDatabase db = this.getWritableDatabase()) {

            // insert returns -1 on failure, and that -1 is then stored as the entity's id.
            long idDbEntity = db.insert(dbEntity.getTableName(), null, dbEntity.getContentValues());

            dbEntity.setId(idDbEntity);

            Log.i(TAG, ".......... CREATED: " + dbEntity);

            return idDbEntity;
        }
    }

    /**
     * Read DB entity from database.
     *
     * @param dbEntity the DB entity - fields used for search:<ul>
     *                 <li>table name</li>
     *                 <li>column names</li>
     *                 <li>id of the entity</li>
     *                 </ul>
     * @return the new entity
     */
    public DbEntity read(final DbEntity dbEntity) {

        // Query on DB table for suitable entity
        try (SQLiteDatabase db = this.getWritableDatabase();
             Cursor cursor = db.query(dbEntity.getTableName(), dbEntity.getColumns(), "id = ?",
                    new String[] {String.valueOf(dbEntity.getId())}, null, null, null, null)) {

            // The result of moveToFirst is ignored, so createFromCursor must cope with a cursor
            // that has no row.
            if (cursor != null) {
                cursor.moveToFirst();
            }

            // Create corresponding subject
            try {
                // The first public method named createFromCursor is invoked with a null receiver.
                // It must be static and take a single Cursor. Returns null if none is found or the
                // call fails.
                for (Method method : dbEntity.getClass().getMethods()) {
                    if ("createFromCursor".equals(method.getName())) {
                        // The cursor and the database close after this return, so the entity
                        // must read everything from the cursor during the call.
                        return (DbEntity) method.invoke(null, cursor);
                    }
                }

            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }

        return null;
    }

    /**
     * Update the given DB entity in database.
     *
     * @param dbEntity the DB entity
     * @return the number of rows affected
     */
    public int update(final DbEntity dbEntity) {

        try (SQLiteDatabase db = this.getWritableDatabase()) {

            // Holds the number of rows changed; 0 when no row has this id.
            int rowsAffected = db.update(dbEntity.getTableName(), dbEntity.getContentValues(),
                    "id = ?", new String[]{String.valueOf(dbEntity.getId())});

            Log.i(TAG, ".......... UPDATED: " + dbEntity);

            return rowsAffected;
        }
    }

    /**
     * Delete the given entity from database.
     *
     * @param dbEntity the DB entity
     */
    public void delete(final DbEntity dbEntity) {

        try (SQLiteDatabase db = this.getWritableDatabase()) {

            // A missing id deletes nothing and raises no error.
            db.delete(dbEntity.getTableName(), "id = ?",
                    new String[]{String.valueOf(dbEntity.getId())});

            Log.i(TAG, ".......... DELETED: " + dbEntity);
        }
    }
}
