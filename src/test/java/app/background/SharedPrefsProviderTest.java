package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ss.android.common.util.MultiProcessSharedProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's multi-process preferences provider keeps what one process writes for every reader. */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsProviderTest {

    private static Object read(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return cursor.getType(0) == Cursor.FIELD_TYPE_STRING ? cursor.getString(0) : (Object) cursor.getLong(0);
        }
    }

    @Test
    public void valuesWrittenThroughTheUriAreReadBackAndRemoved() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri name = MultiProcessSharedProvider.buildUri(RuntimeEnvironment.getApplication(), "channel", "string");
        Uri flag = MultiProcessSharedProvider.buildUri(RuntimeEnvironment.getApplication(), "shown", "boolean");
        assertEquals("com.bytedance.android.pi.MultiProcessSharedProvider", name.getAuthority());
        ContentValues values = new ContentValues();
        values.put("channel", "beta");
        values.put("shown", true);
        resolver.insert(name, values);

        assertEquals("beta", read(name));
        assertEquals(1L, read(flag));
        assertEquals("beta", RuntimeEnvironment.getApplication()
                .getSharedPreferences("multi_process_config", 0).getString("channel", null));
        ContentValues removal = new ContentValues();
        removal.putNull("channel");
        resolver.insert(name, removal);
        assertNull(read(name));
    }

    @Test
    public void aBatchWithAValueOfAnUnsupportedTypeIsRefusedWhole() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri nickname = MultiProcessSharedProvider.buildUri(RuntimeEnvironment.getApplication(), "nickname", "string");
        ContentValues values = new ContentValues();
        values.put("nickname", "Ann");
        values.put("ratio", 1.5d);
        try {
            resolver.insert(nickname, values);
            fail("preferences hold no Double");
        } catch (IllegalArgumentException expected) {
        }
        // no part of the batch is kept, so readers see what the file holds
        assertNull(read(nickname));
    }
}
