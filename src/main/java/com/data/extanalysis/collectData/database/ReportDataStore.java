/*
 * SQLite store for queued analytics events. It has one table per event name, created on first use,
 * plus fail_report, which is created with the database. Every method first runs CREATE TABLE IF
 * NOT EXISTS through createTable, so callers can use any table name without creating the table
 * first. The public methods synchronize on the single instance, so an insert cannot interleave
 * with a drain or a delete.
 */
package com.data.extanalysis.collectData.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.data.extanalysis.MobAnalysisClient;

import java.util.ArrayList;

/**
 * Events waiting for upload: one table per event type and fail_report for batches whose upload
 * failed, each row holding its JSON in the content column.
 */
public class ReportDataStore extends SQLiteOpenHelper {

    /**
     * Built on first use with the context held by MobAnalysisClient.
     */
    private static ReportDataStore instance;

    private ReportDataStore(Context context) {
        // The schema is at version 1 and onUpgrade is empty, so raising the version would leave
        // the existing tables as they are.
        super(context, "ext_data_analysis.db", null, 1);
    }

    public static synchronized ReportDataStore getInstance() {
        if (instance == null) {
            instance = new ReportDataStore(MobAnalysisClient.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "fail_report");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String createTable(SQLiteDatabase db, String table) {
        // The table name is wrapped in double quotes, so event names with spaces or dashes are
        // valid SQL identifiers. The quoted form is returned for use in later statements.
        String name = "\"" + table + "\"";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        return name;
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public synchronized long insertRecord(String table, String content) {
        // For example, insertRecord("click", json) creates table "click" on first use and returns
        // 1 for its first row.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", content);
        return db.insert(createTable(db, table), null, values);
    }

    /**
     * Reads every row's column, oldest first, and empties the table.
     */
    public synchronized ArrayList<String> drainTable(String table, String column) {
        ArrayList<String> rows = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        String name = createTable(db, table);
        // The read and the delete commit together. If the query throws, endTransaction rolls back
        // and no row is deleted.
        db.beginTransaction();
        try {
            // Ordering by _id returns the rows oldest first, since _id is an autoincrement key.
            Cursor cursor = db.query(name, new String[]{column}, null, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    rows.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            db.delete(name, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    public synchronized int deleteLike(String table, String column, String value) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows deleted. value is a bound argument, so any % or _ in it acts
        // as a LIKE wildcard, while column is placed in the SQL text as given.
        return db.delete(createTable(db, table), column + " LIKE ?", new String[]{value});
    }
}
