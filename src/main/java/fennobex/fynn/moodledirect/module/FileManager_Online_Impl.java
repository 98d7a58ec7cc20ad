/*
 * Keeps download records in the downloadedFile table of a Room database, behind the
 * FileManager.Online base class. Unlike FileManager_Impl, this class can also insert records. The
 * constructor builds three statements once: an insert-or-replace of all eight columns, a delete
 * keyed on url, and a delete of every row. Reads acquire a pooled query, map each cursor row into
 * a new DownloadedFile, and close the cursor and release the query in a finally block. Writes
 * begin a transaction, mark it successful, then end it, so a thrown exception rolls the write
 * back. Location is stored as text through __converter: fromUri when writing and parseUri when
 * reading.
 */
package fennobex.fynn.moodledirect.module;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.file.DownloadedFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileManager_Online_Impl extends FileManager.Online {
    /**
     * Used as a converter in both directions: fromUri produces the text bound for location on
     * insert, and parseUri rebuilds the field from that text on read.
     */
    private final DownloadedFile __converter = new DownloadedFile();
    /**
     * The database every statement runs on; its transaction calls bracket each write.
     */
    private final RoomDatabase __db;
    /**
     * Binds all eight fields of an entity for the insert statement defined below.
     */
    private final EntityInsertionAdapter<DownloadedFile> __insertionAdapterOfDownloadedFile;
    private final EntityDeletionOrUpdateAdapter<DownloadedFile> __deletionAdapterOfDownloadedFile;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public FileManager_Online_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfDownloadedFile = new EntityInsertionAdapter<DownloadedFile>(roomDatabase) {
            // Bind positions must follow the column list of the insert statement: 1 location, 2
            // filename, 3 size, 4 url, 5 timeModified, 6 mimetype, 7 reference, 8 orderNumber.
            // Reordering either side silently stores values in the wrong columns.
            @Override
            protected void bind(SupportSQLiteStatement statement, DownloadedFile entity) {
                // The converted location text, not the field itself, is checked for null; a null
                // result is stored as SQL NULL.
                String location = FileManager_Online_Impl.this.__converter.fromUri(entity.location);
                if (location == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, location);
                }
                if (entity.filename == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.filename);
                }
                // size, timeModified and orderNumber are primitive fields, so they are always
                // bound as numbers and never as NULL.
                statement.bindLong(3, entity.size);
                if (entity.url == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.url);
                }
                statement.bindLong(5, entity.timeModified);
                if (entity.mimetype == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.mimetype);
                }
                if (entity.reference == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.reference);
                }
                statement.bindLong(8, entity.orderNumber);
            }

            @Override
            protected String createQuery() {
                // If the new row collides with an existing one on a unique or primary key, OR
                // REPLACE deletes the old row and writes the new one. Inserting an entry again
                // therefore overwrites the stored record instead of failing.
                return "INSERT OR REPLACE INTO `downloadedFile` (`location`,`filename`,`size`,`url`,`timeModified`,`mimetype`,`reference`,`orderNumber`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Binds only the url, so a removal deletes every row sharing that url whatever its other
        // fields hold.
        this.__deletionAdapterOfDownloadedFile = new EntityDeletionOrUpdateAdapter<DownloadedFile>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement statement, DownloadedFile entity) {
                // A null url binds NULL; `url = NULL` never matches in SQL, so nothing is deleted
                // and the count is 0.
                if (entity.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.url);
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `downloadedFile` WHERE `url` = ?";
            }
        };
        // Compiled once and shared between calls; clear checks it out with acquire and must hand
        // it back with release.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloadedFile";
            }
        };
    }

    @Override
    public void insert(DownloadedFile entry) {
        // Fails fast when called inside a suspending transaction, where this blocking write is not
        // allowed.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The row id the insert produces is not returned to the caller.
            this.__insertionAdapterOfDownloadedFile.insert(entry);
            // Without this mark, endTransaction in the finally would roll the insert back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    protected int remove(DownloadedFile file) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns how many rows were deleted, for example 0 when no stored row has that
            // url.
            int removedCount = this.__deletionAdapterOfDownloadedFile.handle(file);
            this.__db.setTransactionSuccessful();
            return removedCount;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void addDownloadStatus(List<File> fileList) {
        this.__db.beginTransaction();
        try {
            // Whatever database work the inherited addDownloadStatus does on this database commits
            // as one unit, or is rolled back together if it throws.
            super.addDownloadStatus(fileList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Void clear() {
        this.__db.assertNotSuspendingTransaction();
        // The outer finally returns the shared statement to its owner even if the transaction or
        // the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfClear.acquire();
        try {
            this.__db.beginTransaction();
            try {
                // Deletes every row; the affected-row count is not used.
                statement.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                // Void as the return type leaves null as the only possible value.
                return null;
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfClear.release(statement);
        }
    }

    @Override
    protected DownloadedFile getLocation(String url) {
        // A pooled query with one argument slot; it goes back to the pool in the finally below.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM downloadedFile WHERE url = ?", 1);
        // A null url binds NULL, which no row matches, so the lookup yields null.
        if (url == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, url);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor into memory and without a cancellation signal.
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // Columns are found by name, so the mapping does not depend on column order, and a
            // missing column throws here.
            int cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "filename");
            int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "timeModified");
            int cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(cursor, "mimetype");
            int cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(cursor, "reference");
            int cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumber");
            // Starting at null makes the no-row case return null without a separate branch.
            DownloadedFile downloadedFile = null;
            // Only the first matching row is mapped; any later rows with the same url are ignored.
            if (cursor.moveToFirst()) {
                downloadedFile = new DownloadedFile();
                downloadedFile.location = this.__converter.parseUri(cursor.isNull(cursorIndexOfLocation) ? null : cursor.getString(cursorIndexOfLocation));
                if (cursor.isNull(cursorIndexOfFilename)) {
                    downloadedFile.filename = null;
                } else {
                    downloadedFile.filename = cursor.getString(cursorIndexOfFilename);
                }
                downloadedFile.size = cursor.getInt(cursorIndexOfSize);
                if (cursor.isNull(cursorIndexOfUrl)) {
                    downloadedFile.url = null;
                } else {
                    downloadedFile.url = cursor.getString(cursorIndexOfUrl);
                }
                downloadedFile.timeModified = cursor.getLong(cursorIndexOfTimeModified);
                if (cursor.isNull(cursorIndexOfMimetype)) {
                    downloadedFile.mimetype = null;
                } else {
                    downloadedFile.mimetype = cursor.getString(cursorIndexOfMimetype);
                }
                if (cursor.isNull(cursorIndexOfReference)) {
                    downloadedFile.reference = null;
                } else {
                    downloadedFile.reference = cursor.getString(cursorIndexOfReference);
                }
                downloadedFile.orderNumber = cursor.getInt(cursorIndexOfOrderNumber);
            }
            return downloadedFile;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    protected List<DownloadedFile> findFiles(List<String> urls) {
        // Builds "SELECT * FROM downloadedFile WHERE url IN (...)" with one placeholder per url;
        // for example, two urls give "IN (?,?)" bound at positions 1 and 2.
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT ");
        stringBuilder.append("*");
        stringBuilder.append(" FROM ");
        stringBuilder.append("downloadedFile");
        stringBuilder.append(" WHERE ");
        stringBuilder.append("url");
        stringBuilder.append(" IN (");
        int argIndex = 1;
        // A null list still needs one slot, which is bound to NULL and matches nothing, so the
        // result is an empty list.
        int size = urls == null ? 1 : urls.size();
        StringUtil.appendPlaceholders(stringBuilder, size);
        stringBuilder.append(")");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), size);
        if (urls == null) {
            statement.bindNull(1);
        } else {
            // Positions start at 1 because SQL parameters are 1-based, and each url, null
            // included, takes the next position.
            for (String url : urls) {
                if (url == null) {
                    statement.bindNull(argIndex);
                } else {
                    statement.bindString(argIndex, url);
                }
                argIndex++;
            }
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "filename");
            int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "timeModified");
            int cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(cursor, "mimetype");
            int cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(cursor, "reference");
            int cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumber");
            // Pre-sized to the number of rows the cursor reports.
            ArrayList<DownloadedFile> result = new ArrayList<>(cursor.getCount());
            // Result order is whatever SQLite returns, not the order of urls, and a url listed
            // twice still yields its row only once.
            while (cursor.moveToNext()) {
                DownloadedFile downloadedFile = new DownloadedFile();
                downloadedFile.location = this.__converter.parseUri(cursor.isNull(cursorIndexOfLocation) ? null : cursor.getString(cursorIndexOfLocation));
                if (cursor.isNull(cursorIndexOfFilename)) {
                    downloadedFile.filename = null;
                } else {
                    downloadedFile.filename = cursor.getString(cursorIndexOfFilename);
                }
                downloadedFile.size = cursor.getInt(cursorIndexOfSize);
                if (cursor.isNull(cursorIndexOfUrl)) {
                    downloadedFile.url = null;
                } else {
                    downloadedFile.url = cursor.getString(cursorIndexOfUrl);
                }
                downloadedFile.timeModified = cursor.getLong(cursorIndexOfTimeModified);
                if (cursor.isNull(cursorIndexOfMimetype)) {
                    downloadedFile.mimetype = null;
                } else {
                    downloadedFile.mimetype = cursor.getString(cursorIndexOfMimetype);
                }
                if (cursor.isNull(cursorIndexOfReference)) {
                    downloadedFile.reference = null;
                } else {
                    downloadedFile.reference = cursor.getString(cursorIndexOfReference);
                }
                downloadedFile.orderNumber = cursor.getInt(cursorIndexOfOrderNumber);
                result.add(downloadedFile);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<DownloadedFile> getAllFiles() {
        // With no arguments to bind, the query returns the whole table, or an empty list when it
        // has no rows.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM downloadedFile", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "filename");
            int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "timeModified");
            int cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(cursor, "mimetype");
            int cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(cursor, "reference");
            int cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumber");
            // Pre-sized to the number of rows the cursor reports.
            ArrayList<DownloadedFile> result = new ArrayList<>(cursor.getCount());
            // Each row becomes a fresh DownloadedFile, with SQL NULL in a text column becoming a
            // null field.
            while (cursor.moveToNext()) {
                DownloadedFile downloadedFile = new DownloadedFile();
                downloadedFile.location = this.__converter.parseUri(cursor.isNull(cursorIndexOfLocation) ? null : cursor.getString(cursorIndexOfLocation));
                if (cursor.isNull(cursorIndexOfFilename)) {
                    downloadedFile.filename = null;
                } else {
                    downloadedFile.filename = cursor.getString(cursorIndexOfFilename);
                }
                downloadedFile.size = cursor.getInt(cursorIndexOfSize);
                if (cursor.isNull(cursorIndexOfUrl)) {
                    downloadedFile.url = null;
                } else {
                    downloadedFile.url = cursor.getString(cursorIndexOfUrl);
                }
                downloadedFile.timeModified = cursor.getLong(cursorIndexOfTimeModified);
                if (cursor.isNull(cursorIndexOfMimetype)) {
                    downloadedFile.mimetype = null;
                } else {
                    downloadedFile.mimetype = cursor.getString(cursorIndexOfMimetype);
                }
                if (cursor.isNull(cursorIndexOfReference)) {
                    downloadedFile.reference = null;
                } else {
                    downloadedFile.reference = cursor.getString(cursorIndexOfReference);
                }
                downloadedFile.orderNumber = cursor.getInt(cursorIndexOfOrderNumber);
                result.add(downloadedFile);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * No converter classes are registered; location conversion goes directly through __converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
