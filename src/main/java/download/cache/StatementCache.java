/*
 * Builds and caches compiled SQLite statements for one table from its column names and key
 * columns. Each getter composes the SQL on first use, with the table and columns in double quotes,
 * and compiles it. It then publishes the first compiled statement under a lock; a thread that
 * loses the race closes its own copy. Column order fixes the bind indexes: for insert the columns
 * bind from 1; for update the SET columns come first, then the keys; delete binds only the keys.
 * Every caller gets the same statement object.
 */
package download.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.util.CommonUtils;
import app.util.device.AppUtils;

public class StatementCache {

    public SQLiteStatement deleteStatement;

    public SQLiteStatement insertStatement;

    public SQLiteStatement updateStatement;

    public SQLiteStatement countStatement;

    /** INSERT OR REPLACE over all columns, compiled once by its first user. */
    public SQLiteStatement replaceStatement;

    public final SQLiteDatabase database;

    public final String tableName;

    /**
     * Order here defines the bind indexes for insert and the update SET clause.
     */
    public final String[] columnNames;

    /**
     * If null or empty, no WHERE clause is built, so delete and update then apply to every row.
     */
    public final String[] keyColumns;

    public StatementCache(SQLiteDatabase database, String table, String[] columnNames, String[] keys) {
        this.database = database;
        tableName = table;
        this.columnNames = columnNames;
        keyColumns = keys;
    }

    /**
     * Bind only key values, in keyColumns order, starting at index 1.
     */
    public SQLiteStatement getDeleteStatement() {
        if (deleteStatement == null) {
            String table = tableName;
            String[] ids = keyColumns;
            String quotedTable = "\"" + table + "\"";
            StringBuilder sb = CommonUtils.newBuilderWithString("DELETE FROM ", quotedTable);
            if (ids != null && ids.length > 0) {
                sb.append(" WHERE ");
                AppUtils.appendEqualsPlaceholders(sb, quotedTable, ids);
            }
            String deleteTemplate = sb.toString();
            SQLiteStatement statement =
                    database.compileStatement(deleteTemplate);
            // The unsynchronized null check above can let two threads compile; the lock keeps
            // exactly one winner.
            synchronized (this) {
                if (deleteStatement == null) {
                    deleteStatement = statement;
                }
            }
            // The losing copy is closed so its compiled program is released.
            if (deleteStatement != statement) {
                statement.close();
            }
        }
        return deleteStatement;
    }

    public SQLiteStatement getInsertStatement() {
        if (insertStatement == null) {
            String table = tableName;
            String[] columns = columnNames;

            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ");
            sb.append('\"');
            sb.append(table);
            sb.append('\"');
            sb.append(" (");

            AppUtils.appendQuotedArray(sb, columns);
            sb.append(") VALUES (");

            // One placeholder per column, so a table with 3 columns binds indexes 1 to 3.
            AppUtils.appendPlaceholders(sb, columns.length);
            sb.append(')');
            String insertTemplate = sb.toString();

            SQLiteStatement statement =
                    database.compileStatement(insertTemplate);
            synchronized (this) {
                if (insertStatement == null) {
                    insertStatement = statement;
                }
            }
            if (insertStatement != statement) {
                statement.close();
            }
        }
        return insertStatement;
    }

    public SQLiteStatement getUpdateStatement() {
        if (updateStatement == null) {
            String table = tableName;
            String[] columns = columnNames;
            String[] ids = keyColumns;
            String quotedTable = "\"" + table + "\"";
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ");
            sb.append(quotedTable);
            sb.append(" SET ");

            // With columns {"a","b"} this appends "a"=?,"b"=?, with no comma after the last.
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                sb.append('"');
                sb.append(column);
                sb.append('"');
                sb.append("=?");
                if (i < columns.length - 1) {
                    sb.append(',');
                }
            }
            // Key placeholders follow the SET placeholders, so with 2 columns and 1 key the key
            // binds at index 3.
            if (ids != null && ids.length > 0) {
                sb.append(" WHERE ");
                AppUtils.appendEqualsPlaceholders(sb, quotedTable, ids);
            }
            String updateTemplate = sb.toString();
            SQLiteStatement statement =
                    database.compileStatement(updateTemplate);
            synchronized (this) {
                if (updateStatement == null) {
                    updateStatement = statement;
                }
            }
            if (updateStatement != statement) {
                statement.close();
            }
        }
        return updateStatement;
    }
}
