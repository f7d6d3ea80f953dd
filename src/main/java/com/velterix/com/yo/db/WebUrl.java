/*
 * Defines the SQLite schema for one URL table: the nested class names the table and its columns,
 * and the two SQL strings built from those names create and drop that table.
 */
package com.velterix.com.yo.db;

import android.provider.BaseColumns;

public class WebUrl {
    /**
     * Implementing BaseColumns supplies the _ID column name, which serves as the primary key next
     * to a separate text "id" column.
     */
    public static abstract class URLENTRY implements BaseColumns {
        public static final String TABLE_NAME = "URL";
        public static final String COLUMN_NAME_BOOKMARK = "isBookmark";
        public static final String COLUMN_NAME_ENTRY_ID = "id";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";

    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Because _ID is declared INTEGER PRIMARY KEY, SQLite makes it an alias of the rowid and
     * assigns it automatically when an insert omits it.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + URLENTRY.TABLE_NAME + " (" +
                    URLENTRY._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    URLENTRY.COLUMN_NAME_ENTRY_ID + TEXT_TYPE + COMMA_SEP +
                    URLENTRY.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    URLENTRY.COLUMN_NAME_BOOKMARK + INT_TYPE + COMMA_SEP +
                    URLENTRY.COLUMN_NAME_URL + TEXT_TYPE + " )";


    /**
     * IF EXISTS keeps this from failing when the table is absent, so running it and then
     * SQL_CREATE_ENTRIES rebuilds the table empty.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + URLENTRY.TABLE_NAME;


}
