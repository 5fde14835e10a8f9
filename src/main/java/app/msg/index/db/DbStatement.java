package app.msg.index.db;

/**
 * A compiled statement of the IM database, independent of the database engine behind it.
 */
public interface DbStatement {
}
