package app.monitor.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import j.g.monitor.ApmConfig;
import app.apm.core.monitor.db.mapper.BatteryRecordMapper;
import app.util.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads and writes go through the app's own ContentResolver, and every failure becomes a sentinel
 * value or an empty list instead of an exception.
 */
public abstract class BaseTableDao<T> {

    public interface RowMapper<T> {
    }

    /**
     * Shared by every CachedCursor this DAO creates. This works because query2 always requests the
     * same projection, so each name keeps its index.
     */
    public final HashMap<String, Integer> columnIndexCache = new HashMap<String, Integer>();
    public final Context context = ApmConfig.appContext;
    public Uri uri;
    public final String apmAuthority = CommonUtils.appendPackageName(context, new StringBuilder(), ".apm");

    public static class CachedCursor {
        public Cursor cursor;
        public final HashMap<String, Integer> columnIndexes;

        private CachedCursor(Cursor cursor, HashMap<String, Integer> columnIndexes) {
            this.cursor = cursor;
            this.columnIndexes = columnIndexes;
        }


        /**
         * A miss is cached too, stored as -1 when the lookup throws, so each name is resolved only
         * once.
         */
        public final int getColumnIndex(String columnName) {
            Integer columnObject = columnIndexes.get(columnName);

            if (columnObject == null) {
                try {
                    columnObject = cursor.getColumnIndex(columnName);
                } catch (Throwable e) {
                    columnObject = -1;
                }

                columnIndexes.put(columnName, columnObject);
            }

            return columnObject;
        }

        /**
         * Returns -1 on any failure, including a missing column.
         */
        public long getLong(String columnName) {
            try {
                return cursor.getLong(getColumnIndex(columnName));
            } catch (Throwable e) {
                return -1;
            }
        }

        /**
         * Returns an empty string when the read throws.
         */
        public String getString(String columnName) {
            try {
                return cursor.getString(getColumnIndex(columnName));
            } catch (Throwable e) {
                return "";
            }
        }

    }

    public Uri getUri() {
        if (uri == null) {
            StringBuilder builder = CommonUtils.newBuilderWithText("content://");
            CommonUtils.appendFour(builder, apmAuthority, "/", "apm_monitor_t1.db", "/");
            String builderString = builder.append("t_battery").toString();
            uri = Uri.parse(builderString);

        }

        return uri;
    }


    /**
     * Returns -1 if insert throws or yields no URI. Otherwise it returns the row id from the last
     * path segment, or 1 if that segment is not a number.
     */
    public synchronized <I extends T> long insert2(ContentValues contentValues) {
        long res = -1;
        Uri uri;
        try {
            uri = ApmConfig.appContext.getContentResolver().insert(getUri(), contentValues);
        } catch (Exception e) {
            return res;
        }
        if (uri == null) {
            return res;
        }
        try {
            res = Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            res = 1;
        }
        return res;
    }



    /**
     * The mapper must be a BatteryRecordMapper. Any failure, including an unparsable LIMIT, gives
     * an immutable empty list. Otherwise the result is a new LinkedList.
     */
    public List<T> query2(String whereClause, String[] whereArgs, String orderBy, BaseTableDao.RowMapper<T> mapper) {
        Cursor cursor = null;
        List<T> result = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(getUri(), BatteryRecordMapper.COLUMNS, whereClause, whereArgs, orderBy);

            if (cursor != null && cursor.getCount() > 0) {
                // the number of rows read is capped by a LIMIT clause in the sort order
                int maxSize = Integer.MAX_VALUE;
                // For example, "time DESC LIMIT 10 OFFSET 5" caps the result at 10, the text
                // between LIMIT and OFF.
                if (!TextUtils.isEmpty(orderBy)) {
                    String limitFlag = "LIMIT";
                    int limitIndex = orderBy.indexOf(limitFlag);
                    if (limitIndex > 0) {
                        int offIndex = orderBy.indexOf("OFF");
                        if (offIndex > 0) {
                            maxSize = Integer.valueOf(orderBy.substring(limitIndex + limitFlag.length(), offIndex).trim());
                        } else {
                            maxSize = Integer.valueOf(orderBy.substring(limitIndex + limitFlag.length()).trim());
                        }
                    }
                }

                result = new LinkedList<T>();
                int count = 0;
                while (cursor.moveToNext() && count < maxSize) {
                    BaseTableDao.CachedCursor cachedCursor = new BaseTableDao.CachedCursor(cursor, columnIndexCache);
                    BatteryRecordMapper recordMapper = (BatteryRecordMapper) mapper;
                    result.add((T) recordMapper.mapRow(cachedCursor));
                    count++;
                }
            } else {
                result = Collections.emptyList();
            }
        } catch (Throwable e) {
            result = Collections.emptyList();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Accepts null and never throws, so it can sit in a finally block.
     */
    public static void closeCursor(final Cursor cursor) {
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
    }

}
