package app.login.store.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.info.AppUtil;
import app.login.store.record.LoginRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's saved logins, one row of login_info each (uid, sec_uid, type, info, time).
 */
public class LoginDatabase extends SQLiteOpenHelper {

    public static final class InstanceHolder {
        public static final LoginDatabase INSTANCE = new LoginDatabase(AppUtil.getContext());
    }

    /** The open database; null when it could not be opened. */
    public SQLiteDatabase db;

    private LoginDatabase(Context context) {
        super(context, "login_info.db", null, 1);
        try {
            db = getWritableDatabase();
        } catch (RuntimeException e) {
            db = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS login_info (uid TEXT, sec_uid TEXT, type INTEGER, "
                + "info TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isAvailable() {
        return db != null && db.isOpen();
    }

    /**
     * True when at least one row was removed.
     */
    public boolean deleteAll() {
        return isAvailable() && db.delete("login_info", "1", null) != 0;
    }

    /**
     * The newest saved login matching the query, or null. operation 1 takes the newest row,
     * 4 the rows of loginType, 5 the rows whose info is maskedInfo; a non-empty uid or secUid
     * narrows any of them. With operation 4 and a maskedInfo such as "+44***789", only rows whose
     * info shows the mask's visible parts in order, the last one at the end, match.
     */
    public LoginRecord queryRecord(int operation, String uid, int loginType, String maskedInfo, String secUid) {
        if (!isAvailable()) {
            return null;
        }
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        if (operation == 4) {
            where.add("type = ?");
            args.add(String.valueOf(loginType));
        } else if (operation == 5) {
            where.add("info = ?");
            args.add(maskedInfo == null ? "" : maskedInfo);
        } else if (operation != 1) {
            return null;
        }
        if (!TextUtils.isEmpty(uid)) {
            where.add("uid = ?");
            args.add(uid);
        }
        if (!TextUtils.isEmpty(secUid)) {
            where.add("sec_uid = ?");
            args.add(secUid);
        }
        try (Cursor cursor = db.query("login_info", null,
                where.isEmpty() ? null : TextUtils.join(" AND ", where),
                args.toArray(new String[0]), null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                String info = cursor.getString(cursor.getColumnIndexOrThrow("info"));
                if (operation == 4 && !TextUtils.isEmpty(maskedInfo) && !matchesMask(info, maskedInfo)) {
                    continue;
                }
                LoginRecord record = new LoginRecord();
                record.uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                record.secUid = cursor.getString(cursor.getColumnIndexOrThrow("sec_uid"));
                record.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                record.value = info;
                record.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                return record;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static boolean matchesMask(String info, String mask) {
        if (info == null) {
            return false;
        }
        String[] parts = mask.split("\\*+");
        int from = 0;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            int at = info.indexOf(part, from);
            if (at < 0) {
                return false;
            }
            from = at + part.length();
        }
        return mask.endsWith("*") || parts.length == 0 || info.endsWith(parts[parts.length - 1]);
    }
}
