package app.msg.index.db;

/**
 * A result cursor of the IM database, independent of the database engine behind it.
 */
public interface DbCursor {
    int getColumnIndex(String columnName);

    int getCount();

    int getInt(int columnIndex);

    long getLong(int columnIndex);

    String getString(int columnIndex);

    boolean moveToNext();
}
