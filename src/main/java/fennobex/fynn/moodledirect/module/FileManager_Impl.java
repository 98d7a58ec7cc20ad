/*
 * Keeps download records in the downloadedFile table of a Room database, behind the FileManager
 * base class. The constructor builds two statements once: a delete keyed on url and a delete of
 * every row. Each read acquires a pooled query, binds its arguments, and maps each cursor row's
 * eight columns into a new DownloadedFile. It then closes the cursor and releases the query in a
 * finally block. Each write runs between beginTransaction, setTransactionSuccessful and
 * endTransaction, in that order, so an exception ends the transaction without marking it
 * successful and rolls it back.
 */
package fennobex.fynn.moodledirect.module;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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

public final class FileManager_Impl extends FileManager {
    /**
     * This instance is used here only for parseUri, which turns the stored location text back into
     * the location field's type.
     */
    private final DownloadedFile __converter = new DownloadedFile();
    /**
     * The database that every query runs on and whose transaction calls bracket each write.
     */
    private final RoomDatabase __db;
    /**
     * Binds only the entity's url, so a removal deletes every row with that url whatever its other
     * fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<DownloadedFile> __deletionAdapterOfDownloadedFile;
    /**
     * Compiled once and shared: callers must pair acquire with release, as clear does, or the
     * statement stays checked out.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public FileManager_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__deletionAdapterOfDownloadedFile = new EntityDeletionOrUpdateAdapter<DownloadedFile>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement statement, DownloadedFile entity) {
                // A null url binds SQL NULL, and `url = NULL` never matches in SQL, so removing an
                // entry whose url is null deletes nothing and returns 0.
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
        this.__preparedStmtOfClear = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloadedFile";
            }
        };
    }

    @Override
    protected int remove(DownloadedFile file) {
        // Fails fast when called inside a suspending transaction, where this blocking write is not
        // allowed.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows deleted. For example, it is 1 when one stored row
            // had the entry's url and 0 when none did.
            int removedCount = this.__deletionAdapterOfDownloadedFile.handle(file);
            // Must come before endTransaction; without it endTransaction rolls the delete back
            // even though no exception was thrown.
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
            // together, or is rolled back together if it throws.
            super.addDownloadStatus(fileList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Void clear() {
        this.__db.assertNotSuspendingTransaction();
        // The release sits in the outer finally so the shared statement is handed back even when
        // the transaction or the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfClear.acquire();
        try {
            this.__db.beginTransaction();
            try {
                // Deletes every row of the table; the affected-row count is discarded.
                statement.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                // The declared return type is Void, so null is the only value there is to return.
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
        DownloadedFile downloadedFile;
        // Takes a pooled query with one argument slot; it must go back to the pool through
        // release, which the finally below does.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM downloadedFile WHERE url = ?", 1);
        // A null url binds NULL, which matches no row, so the method then returns null.
        if (url == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, url);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor into memory and without a cancellation signal.
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // Column indexes are looked up once by name rather than assumed by position, and the
            // lookup throws if the table lacks one of these columns.
            int cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "filename");
            int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "timeModified");
            int cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(cursor, "mimetype");
            int cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(cursor, "reference");
            int cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumber");
            // Only the first matching row is read; further rows with the same url are ignored, and
            // no row at all gives a null result.
            if (cursor.moveToFirst()) {
                downloadedFile = new DownloadedFile();
                downloadedFile.location = this.__converter.parseUri(cursor.isNull(cursorIndexOfLocation) ? null : cursor.getString(cursorIndexOfLocation));
                if (cursor.isNull(cursorIndexOfFilename)) {
                    downloadedFile.filename = null;
                } else {
                    downloadedFile.filename = cursor.getString(cursorIndexOfFilename);
                }
                // size, timeModified and orderNumber fill primitive fields, so unlike the text
                // columns they get no null check.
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
            } else {
                downloadedFile = null;
            }
            return downloadedFile;
        } finally {
            // Closing the cursor and then releasing the query happens on every path, including
            // when mapping a row throws.
            cursor.close();
            statement.release();
        }
    }

    @Override
    protected List<DownloadedFile> findFiles(List<String> urls) {
        // Builds "SELECT * FROM downloadedFile WHERE url IN (...)" with one placeholder per url;
        // for example, three urls give "IN (?,?,?)", bound in order at positions 1 to 3.
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT ");
        stringBuilder.append("*");
        stringBuilder.append(" FROM ");
        stringBuilder.append("downloadedFile");
        stringBuilder.append(" WHERE ");
        stringBuilder.append("url");
        stringBuilder.append(" IN (");
        int argIndex = 1;
        // A null list still gets one placeholder, bound to NULL below; it matches no row, so the
        // result is an empty list.
        int size = urls == null ? 1 : urls.size();
        StringUtil.appendPlaceholders(stringBuilder, size);
        stringBuilder.append(")");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), size);
        if (urls == null) {
            statement.bindNull(1);
        } else {
            // argIndex starts at 1 because SQL parameter positions are 1-based, and it advances
            // once per url, null or not.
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
            // Sized to the row count so the list does not grow while the rows are added.
            ArrayList<DownloadedFile> result = new ArrayList<>(cursor.getCount());
            // Rows come back in whatever order SQLite returns them, not in the order of urls. A
            // url repeated in the list does not repeat its row, since IN only tests membership.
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
        // No arguments are bound, so every row of the table is returned, or an empty list when the
        // table is empty.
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
            // Each row is mapped column by column into a fresh DownloadedFile, with SQL NULL in a
            // text column giving a null field.
            ArrayList<DownloadedFile> result = new ArrayList<>(cursor.getCount());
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
     * Returns no converter classes; location text is converted directly through __converter
     * instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
