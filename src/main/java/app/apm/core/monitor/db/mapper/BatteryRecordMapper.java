package app.apm.core.monitor.db.mapper;

import android.content.ContentValues;

import app.battery.log.BatteryLogEntity;
import app.monitor.db.BaseTableDao;

import java.util.List;

/**
 * The battery log table: maps BatteryLogEntity to and from its rows.
 */
public class BatteryRecordMapper extends BaseTableDao<BatteryLogEntity> implements BaseTableDao.RowMapper<BatteryLogEntity> {
    public static volatile BatteryRecordMapper instance;

    public static final String[] COLUMNS = {"_id", "front", "type", "timestamp", "accumulation", "version_id",
            "source", "status", "scene", "main_process", "process_name", "start_uuid", "delete_flag"};

    public BatteryLogEntity mapRow(BaseTableDao.CachedCursor cursor) {
        BatteryLogEntity entity = new BatteryLogEntity(cursor.getLong("front") == 1, cursor.getLong("timestamp"),
                cursor.getString("type"), cursor.getLong("status") == 1, cursor.getString("scene"),
                cursor.getLong("accumulation"), cursor.getString("source"));
        entity.id = cursor.getLong("_id");
        entity.versionId = cursor.getLong("version_id");
        entity.mainProcess = cursor.getLong("main_process") == 1;
        entity.processName = cursor.getString("process_name");
        entity.startUuid = cursor.getString("start_uuid");
        return entity;
    }

    public List<BatteryLogEntity> query(String whereClause, String[] whereArgs, String orderBy,
            BaseTableDao.RowMapper<BatteryLogEntity> mapper) {
        return query2(whereClause, whereArgs, orderBy, mapper);
    }

    public long insert(BatteryLogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("front", entity.front ? 1 : 0);
        values.put("type", entity.type);
        values.put("timestamp", entity.time);
        values.put("accumulation", entity.accumulation);
        values.put("version_id", entity.versionId);
        values.put("source", entity.source);
        values.put("status", entity.status ? 1 : 0);
        values.put("scene", entity.scene);
        values.put("main_process", entity.mainProcess ? 1 : 0);
        values.put("process_name", entity.processName);
        values.put("start_uuid", entity.startUuid);
        values.put("delete_flag", 0);
        return insert2(values);
    }

    /** Deletes the rows up to and including row id; the number deleted, or -1 on failure. */
    public int deleteUntil(long id) {
        try {
            return context.getContentResolver().delete(getUri(), "_id <= ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            return -1;
        }
    }
}
