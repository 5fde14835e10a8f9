/*
 * Adapts a WCDB Cursor to the DbCursor interface by forwarding each call straight to the wrapped
 * cursor. The cursor is not null-checked, so a null one fails at the first call. Callers position
 * the cursor with moveToFirst or moveToNext before reading columns by index.
 */
package imsdk.storage.wcdb;

import com.tencent.wcdb.Cursor;

import app.msg.index.db.DbCursor;

public class CursorWrapper implements DbCursor{
    public Cursor cursor;
    public CursorWrapper(Cursor cursor){
        this.cursor = cursor;
    }

    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Column indexes from here feed the typed getters below.
        return cursor.getColumnIndex(columnName);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    public boolean moveToNext() {
        return cursor.moveToNext();
    }
}
