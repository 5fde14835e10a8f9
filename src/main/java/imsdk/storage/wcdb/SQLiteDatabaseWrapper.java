/*
 * Exposes a WCDB SQLiteDatabase through DbConnection, forwarding transaction checks and raw SQL
 * execution.
 */
package imsdk.storage.wcdb;

import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.msg.index.db.DbConnection;
import im.link.LinkLog;

public class SQLiteDatabaseWrapper implements DbConnection {

    public SQLiteDatabase database = null;

    public SQLiteDatabaseWrapper(SQLiteDatabase database){
        this.database = database;
    }

    public boolean inTransaction(){
        return database.inTransaction();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        // Logging before execution means a statement that throws SQLException still shows up in
        // the debug log.
        LinkLog.logDebug("imsdkdb" + sql);
        database.execSQL(sql);
    }
}
