package app.msg.index.db;

/**
 * An open IM database, independent of the database engine behind it.
 */
public interface DbConnection {
    /**
     * Runs one SQL statement that returns no rows.
     */
    void execSQL(String sql);
}
