/*
 * Serves inserts and queries from an in-memory SQLite database, with one table per first path
 * segment. The table is created on the first insert with the same fixed columns for both contact
 * data and bookmarks. Delete and update change nothing, and getType returns null.
 */
package com.aldanix;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test stand-in for the phone's contacts and browser bookmarks providers: one SQLite table per
 * first path segment ("data", "bookmarks"); a trailing id picks one row.
 */
public class HostProvider extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // Passing null to create gives an in-memory database, so the rows last only as long as
        // this provider instance.
        database = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        // Runs on every insert, and "if not exists" makes repeats harmless. Any column outside
        // this list makes the insert fail.
        database.execSQL("create table if not exists " + table
                + " (_id integer primary key, display_name, data1, data4, favicon, title, url)");
        return ContentUris.withAppendedId(uri, database.insert(table, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI with an id, such as data/1, replaces the caller's selection and arguments with
        // "_id = ?" and "1".
        if (uri.getPathSegments().size() > 1) {
            selection = "_id = ?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        return database.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
