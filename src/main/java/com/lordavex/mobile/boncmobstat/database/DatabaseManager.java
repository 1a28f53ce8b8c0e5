/*
 * Shares one SQLiteDatabase across callers by counting references. initializeInstance2 must run
 * first, or getInstance throws IllegalStateException. Each openDatabase must be paired with one
 * closeDatabase: the first open gets the writable database from the helper, and the close that
 * brings the count back to zero closes it.
 */
package com.lordavex.mobile.boncmobstat.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private AtomicInteger refCount = new AtomicInteger();
    private static DatabaseManager instance;
    /**
     * Static and set only by the first initializeInstance2 call, so every later openDatabase uses
     * that first helper.
     */
    private static StatDbHelper dbHelper;
    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Only the first call creates the instance. Later calls return without storing their helper,
     * so a different helper passed afterwards is ignored.
     */
    public static synchronized void initializeInstance2(StatDbHelper dbHelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.dbHelper = dbHelper;
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the 0→1 transition opens the database. Nested opens (count 2, 3, …) return the same
        // object already held in database.
        if (refCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // The database is closed only when the count returns to exactly 0. A close that leaves it
        // at 2→1 keeps the connection open for the other holder.
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
