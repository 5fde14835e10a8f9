/*
 * Wraps a compiled WCDB SQLiteStatement as a DbStatement, forwarding insert and update-or-delete
 * execution and returning their results unchanged.
 */
package imsdk.storage.wcdb;

import com.tencent.wcdb.database.SQLiteStatement;

import app.msg.index.db.DbStatement;

public class SQLiteStatementWrapper implements DbStatement {

    public SQLiteStatement statement;

    public SQLiteStatementWrapper(SQLiteStatement statement){
        this.statement = statement;
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
