/*
 * Checks WebUrl's schema strings on an in-memory SQLite database: the create statement gives a
 * table whose _ID is filled on insert and whose columns keep the values written, and the drop
 * statement runs twice without error, leaving no such table.
 */
package com.velterix.com.yo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WebUrlTest {
    @Test
    public void schemaCreatesFillsIdAndDropsTwice() {
        // A null path opens a memory-only database that is gone once closed, so nothing carries
        // over between tests.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(WebUrl.SQL_CREATE_ENTRIES);
        ContentValues values = new ContentValues();
        values.put(WebUrl.URLENTRY.COLUMN_NAME_ENTRY_ID, "x1");
        values.put(WebUrl.URLENTRY.COLUMN_NAME_TITLE, "Java");
        values.put(WebUrl.URLENTRY.COLUMN_NAME_BOOKMARK, 1);
        values.put(WebUrl.URLENTRY.COLUMN_NAME_URL, "http://example.com/");
        long rowId = db.insert(WebUrl.URLENTRY.TABLE_NAME, null, values);
        Cursor cursor = db.query(WebUrl.URLENTRY.TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        assertEquals(rowId, cursor.getLong(cursor.getColumnIndexOrThrow(WebUrl.URLENTRY._ID)));
        assertEquals("x1", cursor.getString(cursor.getColumnIndexOrThrow(WebUrl.URLENTRY.COLUMN_NAME_ENTRY_ID)));
        cursor.close();
        db.execSQL(WebUrl.SQL_DELETE_ENTRIES);
        // The second drop runs on a table that no longer exists; execSQL throws on a failing
        // statement, so passing here shows the statement tolerates that case.
        db.execSQL(WebUrl.SQL_DELETE_ENTRIES);
        // sqlite_master lists every table, so zero rows with this name means the table is gone.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[] {WebUrl.URLENTRY.TABLE_NAME}));
    }
}
