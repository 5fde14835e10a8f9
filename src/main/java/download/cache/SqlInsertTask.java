package download.cache;

import android.database.sqlite.SQLiteStatement;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Inserts a task's row into "downloader" on the database pool (SqliteDownloadStore.insertInfo
 * for a task not stored yet). Failures are swallowed, like the store's other writes.
 */
public class SqlInsertTask implements Runnable {
    public final SqliteDownloadStore store;
    public final DownloadInfo info;

    public SqlInsertTask(SqliteDownloadStore store, DownloadInfo info) {
        this.store = store;
        this.info = info;
    }

    @Override
    public void run() {
        StatementCache table = this.store.infoTable;
        if (this.info == null || table == null) {
            return;
        }
        try {
            SQLiteStatement insertStatement = table.getInsertStatement();
            if (insertStatement == null) {
                return;
            }
            synchronized (insertStatement) {
                this.info.bindValues(insertStatement);
                insertStatement.executeInsert();
            }
        } catch (Throwable ignored) {
        }
    }
}
