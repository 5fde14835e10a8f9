package app.plugin.runtime.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A content provider whose only use is to hand its binder to other processes: call() answers with a
 * Bundle holding the binder under "binder". It serves no rows.
 */
public abstract class BinderProvider extends ContentProvider {
    public static final String KEY_BINDER = "binder";

    private IBinder binder;

    public abstract IBinder createBinder();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        synchronized (this) {
            if (binder == null) {
                binder = createBinder();
            }
        }
        Bundle result = new Bundle();
        result.putBinder(KEY_BINDER, binder);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
